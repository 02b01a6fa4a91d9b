/*
 * Animates the main screen's logo with a single spring that drives the logo's Y position.
 * initialize measures the logo and the two grass images, pushes the grass outward and parks the
 * logo just above the top. showLogo springs it down over the top grass after a delay, and hideLogo
 * springs it back out.
 */
package com.weltalix.faceflag.views;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.weltalix.faceflag.R;

public class MainFragmentView extends CustomView {
    private ImageView mGrassTop;
    ImageView mGrassBottom;

    public TextView mLogoTop;
    public Spring mLogoTopSpring;
    public boolean mIsLogoHidden;

    public MainFragmentView(View view, int screenWidth, int screenHeight) {
        super(view, screenWidth, screenHeight);
    }

    @Override
    public void initialize() {
        initializeSpringSystem();

        mLogoTop = mView.findViewById(R.id.logo_top);
        mGrassTop = mView.findViewById(R.id.grass_top);
        mGrassBottom = mView.findViewById(R.id.grass_bottom);

        mLogoTopSpring = mSpringSystem.createSpring();
        mLogoTopSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();

                mLogoTop.setY(value);
            }
        });

        mLogoTop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mGrassTop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mGrassBottom.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        final int deviation = toDP(40);

        mGrassTop.setY(-deviation);
        mGrassBottom.setY(mGrassBottom.getY() + deviation);
        mLogoTop.setY(-mLogoTop.getMeasuredHeight());

        // Syncing the spring to the parked position makes the first animation start from there
        // rather than from 0.
        mLogoTopSpring.setCurrentValue(mLogoTop.getY());
    }

    /**
     * Centres the logo vertically over the top grass. With the grass at Y -80 and 300 px tall and
     * a 100 px logo, the target is -80 + 100 = 20. The 500 ms delay is skipped if hideLogo or
     * release runs first, and new Handler() needs a thread with a Looper.
     */
    public void showLogo() {
        final int y = (int) mGrassTop.getY() + ((mGrassTop.getMeasuredHeight() - mLogoTop.getMeasuredHeight()) >> 1);

        mIsLogoHidden = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsLogoHidden && mLogoTopSpring != null) {
                    mLogoTopSpring.setEndValue(y);
                }
            }
        }, 500);
    }


    /**
     * Must not be called after release, which sets the spring to null.
     */
    public void hideLogo() {
        mIsLogoHidden = true;
        mLogoTopSpring.setEndValue(-mLogoTop.getMeasuredHeight());
    }

    @Override
    public void release() {
        // The superclass already destroys this spring through the spring system. Setting the field
        // to null is what makes a pending showLogo runnable skip.
        super.release();

        if (mLogoTopSpring != null) {
            mLogoTopSpring.removeAllListeners();
            mLogoTopSpring.destroy();
            mLogoTopSpring = null;
        }
    }
}
