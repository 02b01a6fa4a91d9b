/*
 * Base image view that paints its bitmap through a BitmapShader instead of the normal ImageView
 * drawing. setImageBitmap builds the shader and paint, and onDraw runs applyShader only once they
 * exist. applyShader stretches the bitmap to the view bounds, then subclasses draw a shape with
 * the paint. release clears that state, so drawing stops until another bitmap is set.
 */
package com.weltalix.faceflag.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class ImageViewWithShader extends AppCompatImageView {

    protected BitmapShader mBitmapShader;
    protected Paint mBitmapShaderPaint;
    protected RectF mBitmapRect, mBitmapShaderRect;
    protected Matrix mBitmapShaderMatrix;

    public ImageViewWithShader(Context context) {
        super(context);

        initialize();
    }

    public ImageViewWithShader(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public ImageViewWithShader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    /**
     * Empty hook called from every constructor.
     */
    public void initialize() {


    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        createShader(bm);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is never called, so an image set only by resource or drawable, with no
        // earlier bitmap, draws nothing.
        if (mBitmapShader != null && mBitmapShaderPaint != null && mBitmapShaderRect != null) {
            applyShader(canvas);
        }
    }

    public void createShader(Bitmap bm) {
        // CLAMP repeats edge pixels outside the bitmap; the matrix in applyShader maps the bitmap
        // onto the whole view.
        mBitmapShader = new BitmapShader(bm, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        mBitmapShaderMatrix = new Matrix();

        if (mBitmapRect == null) {
            mBitmapRect = new RectF(0, 0, bm.getWidth(), bm.getHeight());

        } else {
            mBitmapRect.set(0, 0, bm.getWidth(), bm.getHeight());
        }

        if (mBitmapShaderPaint == null) {
            mBitmapShaderPaint = new Paint();
            mBitmapShaderPaint.setAntiAlias(true);
        }

        mBitmapShaderPaint.setShader(mBitmapShader);

        if (mBitmapShaderRect == null) {
            mBitmapShaderRect = new RectF(0, 0, 0, 0);
        }

    }

    /**
     * Only updates the shader matrix and draws nothing; subclasses call it first and then draw
     * with mBitmapShaderPaint.
     */
    public void applyShader(Canvas canvas) {
        mBitmapShaderRect.set(0, 0, getWidth(), getHeight());
        // FILL scales each axis separately, so the aspect ratio is not kept: a 200 by 100 bitmap
        // in a 100 by 100 view is scaled by 0.5 across and 1 down.
        mBitmapShaderMatrix.setRectToRect(mBitmapRect, mBitmapShaderRect, Matrix.ScaleToFit.FILL);
        mBitmapShader.setLocalMatrix(mBitmapShaderMatrix);
    }

    public void release(){
        mBitmapShaderPaint = null;
        mBitmapShader = null;
        mBitmapShaderRect = null;
    }

}
