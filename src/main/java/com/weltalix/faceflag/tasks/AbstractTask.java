/*
 * Wraps AsyncTask so that a subclass implements only onBackground and gets start, exception and
 * completion callbacks, each sent to an overridable hook and to an optional listener. onPreExecute
 * marks the task started and fires the start callbacks. doInBackground runs onBackground and
 * stores any exception it throws. onPostExecute then takes the exception path if an exception was
 * stored, and otherwise the completion path. An abort or a cancellation suppresses every callback,
 * and release detaches the listener.
 */
package com.weltalix.faceflag.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public abstract class AbstractTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private onTaskListener<Result> mOnTaskListener;

    private boolean mIsAborted;
    private boolean mIsComplete;
    private boolean mIsStarted;

    private Exception mException;

    public AbstractTask() {
        super();
        mIsAborted = false;
        mIsComplete = false;
        mIsStarted = false;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        mIsStarted = true;
        mIsComplete = false;
        // Here the subclass hook runs before the listener; in onPostExecute the listener is
        // notified first.
        if (!isCancelled() && !mIsAborted) {
            onStart();
            if (mOnTaskListener != null) {
                mOnTaskListener.onStart();
            }
        }
    }

    abstract public Result onBackground();

    public void onStart() {}
    public void onException(Exception e) {}
    public void onComplete(Result result) {}

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
        mIsStarted = false;
        mIsComplete = true;
        // Because mIsComplete is set before this check, an aborted task still reports isComplete
        // as true.
        if (!isCancelled() && !mIsAborted) {
            // A stored exception takes priority, so the result, which is null in that case, is
            // never delivered as a completion.
            if (mException != null) {
                if (mOnTaskListener != null) {
                    mOnTaskListener.onException(mException);
                }
                onException(mException);
            } else {
                if (mOnTaskListener != null) {
                    mOnTaskListener.onComplete(result);
                }
                onComplete(result);
            }
        }
    }

    @Override
    public Result doInBackground(Params... params) {
        if (!isCancelled() && !mIsAborted) {
            try {
                return onBackground();
            } catch (Exception e) {
                e.printStackTrace();
                mException = e;
            }
        }
        // Null is returned both when the task was stopped before starting work and when
        // onBackground threw.
        return null;
    }

    @SuppressLint("NewApi")
    public void runInParallel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, plain execute runs tasks one after another, so the thread pool
            // executor is used to let this task run alongside others.
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Params[]) null);
        } else {
            this.execute();
        }
    }

    // Public
    public void release() {
        // mIsStarted is cleared in onPostExecute, so only a task that is still running is aborted.
        if (mIsStarted) abort();
        mOnTaskListener = null;
        mException = null;
    }

    public void abort() {
        mIsAborted = true;
        // Setting the flag first means the callbacks stay suppressed even while cancel(true) is
        // still interrupting the background thread.
        cancel(true);
    }

    public void setOnTaskListener(onTaskListener<Result> listener) {
        mOnTaskListener = listener;
    }

    public boolean isAborted() {
        return mIsAborted;
    }
    public boolean isComplete() {
        return mIsComplete;
    }

    public interface onTaskListener<Result> {
        void onStart();
        void onException(Exception e);
        void onComplete(Result result);
    }
}
