/*
 * Draws in layers each frame: the fill circle, then the image clipped to the same circle, then the
 * border ring on top. The centre and radius come from the current view size on every draw.
 */
package com.weltalix.faceflag.collage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.weltalix.faceflag.R;

/**
 * Image view drawn inside the largest centred circle, on civ_fill_color and ringed by a border
 * of civ_border_width in civ_border_color. With civ_border_overlay the border lies over the image,
 * otherwise the image stays inside it.
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mBorderWidth;
    private final boolean mBorderOverlay;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK));
        mFillPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side; a 200 by 120 view gives radius 60, centred at 100,
        // 60.
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Without overlay the image circle shrinks by the border width so the ring sits outside
        // the image; with overlay the ring covers the image's outer edge.
        float inner = mBorderOverlay ? radius : radius - mBorderWidth;
        canvas.drawCircle(cx, cy, inner, mFillPaint);
        mPath.reset();
        mPath.addCircle(cx, cy, inner, Path.Direction.CW);
        // save and restore limit the clip to the image, so the border drawn after it is not
        // clipped.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            // A stroke is centred on its path, so radius minus half the width puts the ring's
            // outer edge on the circle.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
