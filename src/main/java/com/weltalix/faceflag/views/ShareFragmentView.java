/*
 * Lays out the share screen's thumbnail pager as a vertically centred square as wide as the screen
 * and places the page indicator just under it. When initialize runs, a single spring fades the
 * pager, the indicator and every share button in from transparent.
 */
package com.weltalix.faceflag.views;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.weltalix.faceflag.R;

public class ShareFragmentView extends CustomView
{
    public PageIndicator mPageIndicator;

    public ShareFragmentView(View view, int screenWidth, int screenHeight)
    {
        super(view, screenWidth, screenHeight);
    }

    @Override
    public void initialize()
    {
        initializeSpringSystem();

        final ViewPager flagAugmentedThumbnailViewPager = (ViewPager)mView.findViewById(R.id.pager);
        // Width and height are both the screen width, giving a square pager.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        flagAugmentedThumbnailViewPager.setLayoutParams(params);

        final View buttonNewPhoto = mView.findViewById(R.id.button_new_photo);
        final View buttonSave = mView.findViewById(R.id.button_save);
        final View buttonShare = mView.findViewById(R.id.button_share);
        final View buttonShareLeft = mView.findViewById(R.id.button_share_left);
        final View buttonShareRight = mView.findViewById(R.id.button_share_right);

        mPageIndicator = (PageIndicator)mView.findViewById(R.id.pageIndicator);
        mPageIndicator.initialize(flagAugmentedThumbnailViewPager, mScreenWidth);
        // (height + width) / 2 is the bottom edge of the centred square. With a 1920 by 1080
        // screen, the pager spans 420 to 1500, so the indicator's top sits at 1500. Its height is
        // 2.5% of the screen height, 48 px here.
        mPageIndicator.setY((mScreenHeight + mScreenWidth) / 2);
        mPageIndicator.getLayoutParams().height = (int)(mScreenHeight * 0.025f);

        final Spring start = mSpringSystem.createSpring();
        start.setOvershootClampingEnabled(false);
        start.addListener(new SimpleSpringListener()
        {
            @Override
            public void onSpringUpdate(Spring spring)
            {
                float progress = (float)spring.getCurrentValue();
                mPageIndicator.setAlpha(progress);
                flagAugmentedThumbnailViewPager.setAlpha(progress);
                buttonNewPhoto.setAlpha(progress);
                buttonSave.setAlpha(progress);
                buttonShare.setAlpha(progress);
                buttonShareLeft.setAlpha(progress);
                buttonShareRight.setAlpha(progress);
            }
        });
        // Going from 0 to 1 fades everything in. The listener sets all seven alphas from the same
        // value, so they move together.
        start.setCurrentValue(0);
        start.setEndValue(1);
    }

    @Override
    public void release()
    {

    }
}
