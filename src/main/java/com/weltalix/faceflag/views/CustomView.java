/*
 * Base class that wraps an existing inflated View with the screen size, display metrics and an
 * optional Rebound spring system. The constructor calls the abstract initialize, so subclasses run
 * their setup before their own constructor body and must not rely on their own field initializers.
 * release stops every spring in the system.
 */
package com.weltalix.faceflag.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

import java.util.List;

public abstract class CustomView {
    protected SpringSystem mSpringSystem;

    protected int mScreenWidth;
    protected int mScreenHeight;

    protected View mView;
    protected DisplayMetrics mDisplayMetrics;

    public CustomView(View view, int screenWidth, int screenHeight) {
        mView = view;

        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;

        mDisplayMetrics = view.getResources().getDisplayMetrics();

        initialize();
    }

    public Context getContext() {
        return mView.getContext();
    }

    public Resources getResources() {
        return mView.getResources();
    }

    public void initializeSpringSystem() {
        mSpringSystem = SpringSystem.create();
    }

    /**
     * Converts a dip value to pixels using the view's density, truncated to an int; with density
     * 2.0, 40 becomes 80.
     */
    public int toDP(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, mDisplayMetrics);
    }

    public void release() {
        releaseSpringSystem();
    }

    /**
     * Does nothing until initializeSpringSystem has run. Otherwise it detaches listeners and
     * destroys every spring the system holds.
     */
    public void releaseSpringSystem() {
        if (mSpringSystem == null) {
            return;
        }

        mSpringSystem.removeAllListeners();

        List<Spring> springList = mSpringSystem.getAllSprings();
        int size = springList.size();

        for (int i = 0; i < size; ++i) {
            Spring spring = springList.get(i);
            spring.removeAllListeners();
            spring.destroy();
        }
    }

    public interface AnimationListener {
        void onAnimationEnd();
    }

    public abstract void initialize();
}
