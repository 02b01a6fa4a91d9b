/*
 * Wraps one process-wide LocalBroadcastManager behind static methods so the app can send events
 * and register receivers. initializeWithApplicationContext must run first. Until then, and again
 * after release, every send, register and unregister call does nothing, and the sends return
 * false. The Context is held only through a weak reference.
 */
package com.weltalix.faceflag.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltalix.faceflag.events.Event;

import java.lang.ref.WeakReference;

public final class BroadcastManager {
    private static LocalBroadcastManager mBroadcaster;
    private static boolean mIsInitialized = false;
    private static WeakReference<Context> mContext;

    private BroadcastManager() {
    }

    /**
     * Only the first call with a non-null context takes effect, and later calls are ignored until
     * release resets the flag. A null context leaves the manager uninitialized.
     */
    public static void initializeWithApplicationContext(Context context) {
        if (mIsInitialized) {
            return;
        }
        if (context != null) {
            mIsInitialized = true;
            mContext = new WeakReference(context);
            mBroadcaster = LocalBroadcastManager.getInstance(context);
        }
    }

    public static void release() {
        mIsInitialized = false;
        if (mContext != null) {
            mContext.clear();
            mContext=null;
        }
        if (mBroadcaster != null) {
            mBroadcaster = null;
        }
    }

    public static boolean sendBroadcast(Intent intent) {
        if (mIsInitialized) {
            return mBroadcaster.sendBroadcast(intent);
        }
        return false;
    }

    /**
     * The event is turned into its Intent and sent like any other broadcast. False means the
     * manager is not initialized or no registered receiver matched.
     */
    public static boolean sendBroadcast(Event event) {
        if (mIsInitialized) {
            return mBroadcaster.sendBroadcast(event.getIntent());
        }
        return false;
    }

    public static void sendBroadcastSync(Intent intent) {
        if (mIsInitialized) {
            mBroadcaster.sendBroadcastSync(intent);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        if (mIsInitialized) {
            mBroadcaster.unregisterReceiver(receiver);
        }
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (mIsInitialized) {
            mBroadcaster.registerReceiver(receiver, intentFilter);
        }
    }

    private static Context getContext() {
        if (mContext == null) {
            return null;
        }
        return mContext.get();
    }
}
