/*
 * Draws the bitmap as a round-cornered rectangle covering the whole view. The base class first
 * maps the shader onto the view bounds, then this class fills the rectangle with that paint. A
 * radius of half the width turns a square view into a circle.
 */
package com.weltalix.faceflag.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class ImageViewWithRoundRect extends ImageViewWithShader {


    private float mRadius = 0;

    public ImageViewWithRoundRect(Context context) {
        super(context);
    }

    public ImageViewWithRoundRect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewWithRoundRect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRadius(float radius) {
        mRadius = radius;

        invalidate();
    }

    @Override
    public void applyShader(Canvas canvas) {
        super.applyShader(canvas);

        canvas.drawRoundRect(mBitmapShaderRect, mRadius, mRadius, mBitmapShaderPaint);
    }

    public float getRadius() {
        return mRadius;
    }
}
