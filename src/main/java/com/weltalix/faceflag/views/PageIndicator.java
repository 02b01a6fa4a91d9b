/*
 * Draws one dot per ViewPager page, centred horizontally, with the current page's dot opaque over
 * semi-transparent ones. initialize must run after the pager's adapter is set; it reads the page
 * count once and derives dot size and spacing from the screen width. A scroll-state listener
 * refreshes the selected index, and onDraw lays out the dots.
 */
package com.weltalix.faceflag.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageIndicator extends View {
    public int mCurrentId = 0;

    private int mHalfWidthScreen;
    private int mSkinLength;
    private int mDiameter;
    private int mRadius;
    private int mPadding;
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For a 1080 px screen, this gives a radius of 10, a diameter of 20 and padding of 21. The
     * page count is not re-read if the adapter changes later.
     */
    public void initialize(final ViewPager viewPager, int screenWidth) {
        mHalfWidthScreen = screenWidth / 2;
        mRadius = screenWidth / 100;
        mDiameter = mRadius * 2;
        mPadding = screenWidth / 50;

        mPaintUnselected.setStyle(Paint.Style.FILL);
        mPaintUnselected.setColor(Color.argb(128, 255, 255, 255));

        mPaintSelected.setStyle(Paint.Style.FILL);
        mPaintSelected.setColor(Color.argb(255, 255, 255, 255));

        mSkinLength = viewPager.getAdapter().getCount();
        mCurrentId = viewPager.getCurrentItem();

        invalidate();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The highlight moves once a drag is released and the pager starts settling, and
                // again when it goes idle, but not during the drag.
                if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING) {
                    mCurrentId = viewPager.getCurrentItem();
                    invalidate();
                }
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx;

        // Draws skin indicators
        float startX = mHalfWidthScreen - (mRadius * mSkinLength + mPadding * mSkinLength / 2);

        for (int i = 0; i < mSkinLength; ++i) {
            cx = startX + mDiameter * (i + 1) + i * mPadding;

            canvas.drawCircle(cx, mRadius + mPadding, mRadius, mPaintUnselected);
        }

        cx = startX + mDiameter * (mCurrentId + 1) + mCurrentId * mPadding;

        // Drawn last, so the opaque dot covers the faded one at the same position.
        canvas.drawCircle(cx, mRadius + mPadding, mRadius, mPaintSelected);
    }
}
