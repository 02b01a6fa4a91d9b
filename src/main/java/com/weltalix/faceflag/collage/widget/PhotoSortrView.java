/*
 * Holds one bitmap and one matrix. fit resets the matrix to cover the view whenever the bitmap or
 * the view size changes, and each touch move adds a translation or a pinch scale to it. onDraw
 * draws the bitmap through that matrix, so gestures change only the matrix, never the bitmap.
 */
package com.weltalix.faceflag.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Photo holder of the collage. The photo starts scaled to cover the view and centred; one finger
 * moves it, two fingers pinch-zoom it. Drawing is clipped to the view. An empty holder draws only
 * its background and lets touches pass.
 */
public class PhotoSortrView extends View {

    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;
    /**
     * Last focal point and, with two fingers, last finger spacing; each move applies the change
     * since these.
     */
    private float mLastX, mLastY, mLastDist;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows bitmap (null shows nothing). The flag has no effect.
     */
    public void loadImages(Context context, Bitmap bitmap, boolean flag) {
        mBitmap = bitmap;
        fit();
        invalidate();
    }

    public void removeAllImages() {
        mBitmap = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        mMatrix.reset();
        // Without a bitmap, or before the view has a size, the matrix stays identity;
        // onSizeChanged calls fit again once the size is known.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The larger ratio makes the bitmap cover the view and crops the rest; a 400x300 view and
        // an 800x800 bitmap give scale 0.5, a 400x400 image moved up by 50.
        float scale = Math.max((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // Returning false on the down lets the touch pass to the views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // With two fingers the tracked point becomes their midpoint, so the next move does
                // not jump.
                mLastX = (event.getX(0) + event.getX(1)) / 2;
                mLastY = (event.getY(0) + event.getY(1)) / 2;
                mLastDist = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving the photo.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first two pointers count: the midpoint pans and the zoom about it
                // follows the spacing ratio, so a spacing going from 100 to 150 pixels scales by
                // 1.5.
                if (event.getPointerCount() > 1) {
                    float x = (event.getX(0) + event.getX(1)) / 2;
                    float y = (event.getY(0) + event.getY(1)) / 2;
                    float dist = distance(event);
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    // A zero spacing, with both fingers on one spot, would divide by zero, so
                    // zooming waits until the spacing is above zero.
                    if (mLastDist > 0 && dist > 0) {
                        mMatrix.postScale(dist / mLastDist, dist / mLastDist, x, y);
                    }
                    mLastX = x;
                    mLastY = y;
                    mLastDist = dist;
                } else {
                    // One finger pans by the distance moved since the last event.
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                invalidate();
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
