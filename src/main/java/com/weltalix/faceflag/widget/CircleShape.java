/*
 * Draws a filled, anti-aliased circle and always measures itself as its diameter, ignoring the
 * parent's specs. CircleButton sizes and colors it as the ring behind its image.
 */
package com.weltalix.faceflag.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CircleShape extends View {

    private int mColor = Color.WHITE;
    private int mRadius = 0;
    private Paint mPaint;

    public CircleShape(Context context) {
        super(context);

        initialize();
    }

    public void setColor(int color) {

        mColor = color;
        mPaint.setColor(mColor);

        invalidate();
    }

    /**
     * Only invalidates; the new size takes effect at the next measure pass.
     */
    public void setRadius(int radius) {
        mRadius = radius;

        invalidate();
    }

    private void initialize() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(mRadius + mRadius, mRadius + mRadius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centering at (radius, radius) fills the 2r by 2r bounds exactly; a radius of 0 measures
        // 0 by 0 and draws nothing.
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
    }

}
