/*
 * Edit text that reports text changes and release of the Back key to a Listener. Each change
 * removes any pending callback and posts a new one, so several changes within one message-loop
 * turn produce a single later onChanged call. The handler and watcher are created only in
 * onFinishInflate, so only views inflated from XML report changes. Detaching the view removes both
 * and drops the runnable.
 */
package com.weltalix.faceflag.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    /**
     * Must be set before the first text change or Back release, because both paths call it without
     * a null check.
     */
    public Listener mListener;
    public Handler mHandler;
    private TextWatcher mTextWatcher;
    public Runnable mRunnable = new Runnable() {
        public void run() {
            mListener.onChanged();
        }
    };

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // A Handler built with no arguments binds to the calling thread's Looper, here the thread
        // doing the inflation.
        mHandler = new Handler();

        addTextChangedListener(mTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null after release, so edits made after detach post nothing.
                if (mHandler != null) {
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.post(mRunnable);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Back is reported once, on release, but not consumed, so the normal handling still
            // runs; a listener must be set.
            mListener.onIMEBack();
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        release();
    }

    private void release() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }

        mRunnable = null;
        // After this the view stops reporting changes, and attaching it again does not register
        // them again.
        removeTextChangedListener(mTextWatcher);
    }

    public interface Listener {
        void onChanged();

        void onIMEBack();
    }

}
