/*
 * Subclasses get a click guard and a pending action restored in onViewCreated, screen size in
 * pixels read in onAttach, and a navigateTo that broadcasts a NavigationEvent through
 * BroadcastManager. Two helpers toggle the window background between none and the
 * window_background color.
 */
package com.weltalix.faceflag.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.events.NavigationEvent;
import com.weltalix.faceflag.managers.BroadcastManager;

/**
 * Base fragment: holds the click guard, the pending navigation action and the screen size, and
 * keeps the first two across state saves; onAttach measures the screen again.
 */
public abstract class CustomFragment extends Fragment implements View.OnClickListener {
    
    protected boolean mIsClickable = true;
    protected String mNavigateToAction;
    private int mScreenWidth;
    private int mScreenHeight;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // The keys must match those written in onSaveInstanceState; subclasses that restore
            // their own fields call this first through super.
            mIsClickable = savedInstanceState.getBoolean("mIsClickable");
            mNavigateToAction = savedInstanceState.getString("mNavigateToAction");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("mIsClickable", mIsClickable);
        outState.putString("mNavigateToAction", mNavigateToAction);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Default implementation
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }
    
    public void navigateTo(String action) {
        // getClass() gives the runtime subclass, so the event carries, for example,
        // CameraFragment's name as its sender.
        BroadcastManager.sendBroadcast(new NavigationEvent(action, getClass().getName()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Measured from the default display at each attach, so both getters return 0 until
        // onAttach has run.
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
    }

    public void setClickable(boolean isClickable) {
        mIsClickable = isClickable;
    }

    public void setWindowOpaque() {
        // Removing the window drawable leaves the fragment's own views to fill the screen;
        // CameraFragment does this on create and resume, and calls setWindowColor on pause.
        requireActivity().getWindow().setBackgroundDrawable(null);
    }

    public void setWindowColor() {
        requireActivity().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.window_background)));
    }
}
