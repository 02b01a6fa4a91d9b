/*
 * One Matrix holds the sticker's whole placement, and every other step reads or changes it.
 * place() sets it once the view has a size, drawing and hit tests turn it into screen points
 * through mapPoints(), and drags post translations, scales and rotations onto it. mPoints is a
 * scratch copy of those mapped points, so it has to be refreshed from the matrix before it is
 * read. A gesture picks its mode on the down event, move events act on that mode against the
 * previous finger position, and up or cancel clears it.
 */
package com.weltalix.faceflag.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Sticker layer that fills its parent and draws one bitmap under its own matrix, first centred.
 * In edit mode it adds a border and three handles: delete (top left), bring to top (top right)
 * and resize/rotate around the centre (bottom right). Dragging the bitmap moves it; touching it
 * out of edit mode asks for editing. Touches outside the bitmap and handles are not taken.
 */
public class StickerView extends View {

    /**
     * Raised from ACTION_DOWN: delete and bring-to-top when their handles are hit in edit mode,
     * onEdit when the bitmap is touched outside edit mode; onDeleteClick is the one callback that
     * gets no view argument.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Drag modes: chosen on ACTION_DOWN, read on ACTION_MOVE, set back to NONE on up or cancel.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;

    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * x,y pairs of the four corners (top left, top right, bottom right, bottom left) at indices 0
     * to 7, then the centre at 8 and 9; the handle indices 0, 2 and 4 used below are offsets into
     * this array.
     */
    private final float[] mPoints = new float[10];
    private final float mRadius;
    private Bitmap mBitmap;
    /**
     * mPlaced stops place() from centring the bitmap again on later size changes, so the position
     * the user dragged to is kept.
     */
    private boolean mInEdit, mPlaced;
    private OperationListener mListener;
    private int mMode = NONE;
    private float mLastX, mLastY;

    public StickerView(Context context) {
        super(context);
        // Handle radius of 12 dp in pixels, for example 36 px at density 3; labels are drawn 1.4
        // times that size and centred horizontally by the CENTER alignment.
        mRadius = 12 * getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mRadius * 1.4f);
    }

    public void setBitmap(Bitmap bitmap) {
        // Clearing mPlaced lets the new bitmap be centred; if the view has no size yet, place()
        // returns and onSizeChanged places it later.
        mBitmap = bitmap;
        mPlaced = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * Centres the bitmap once the size is known, shrunk to half the view when it is larger.
     */
    private void place() {
        if (mPlaced || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits the longer bitmap side into half the shorter view side, but never enlarges: a
        // 1080x1080 view and an 800x400 bitmap give min(1, 540/800) = 0.675, and the translation
        // then centres the 540x270 result at (270, 405).
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(mBitmap.getWidth(), mBitmap.getHeight()));
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        mPlaced = true;
    }

    /**
     * Maps the corners (top left, top right, bottom right, bottom left) and the centre.
     */
    private void mapPoints() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        mMatrix.mapPoints(mPoints, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        if (mInEdit) {
            mapPoints();
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(2);
            // Steps i = 0, 2, 4, 6 over the corner pairs; the modulo joins the last corner (6, 7)
            // back to the first (0, 1), closing the border.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(mPoints[i], mPoints[i + 1], mPoints[(i + 2) % 8], mPoints[(i + 3) % 8], mPaint);
            }
            drawHandle(canvas, 0, Color.RED, "X");
            drawHandle(canvas, 2, Color.BLUE, "T");
            drawHandle(canvas, 4, Color.rgb(0, 150, 0), "R");
        }
    }

    private void drawHandle(Canvas canvas, int i, int color, String label) {
        mPaint.setColor(color);
        canvas.drawCircle(mPoints[i], mPoints[i + 1], mRadius, mPaint);
        mPaint.setColor(Color.WHITE);
        // Moves the baseline by minus half of ascent plus descent so the glyph box sits centred on
        // the handle: with ascent -40 and descent 10 the baseline goes 15 px below the centre.
        canvas.drawText(label, mPoints[i], mPoints[i + 1] - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }

    private boolean onHandle(int i, float x, float y) {
        // Hit area is 1.5 times the drawn radius, 54 px at density 3, so a handle can be hit
        // slightly outside its circle.
        return Math.hypot(x - mPoints[i], y - mPoints[i + 1]) <= mRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        // Maps the touch back into bitmap pixels through the inverse matrix, so the test follows
        // any scale and rotation: under a scale-2 matrix a touch at (100, 60) becomes (50, 30) and
        // is checked against the bitmap's own width and height.
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mBitmap == null) {
                    return false;
                }
                // Points are mapped again because moves may have changed the matrix since the last
                // draw; the handles are tested in the order delete, top, resize, so on a small
                // sticker whose handles overlap, delete is the one that fires.
                mapPoints();
                if (mInEdit && onHandle(0, x, y)) {
                    if (mListener != null) {
                        mListener.onDeleteClick();
                    }
                    // The delete and bring-to-top handles consume the down event without setting a
                    // mode, so the moves that follow do nothing.
                    return true;
                }
                if (mInEdit && onHandle(2, x, y)) {
                    if (mListener != null) {
                        mListener.onTop(this);
                    }
                    return true;
                }
                if (mInEdit && onHandle(4, x, y)) {
                    mMode = RESIZE;
                } else if (onBitmap(x, y)) {
                    mMode = MOVE;
                    if (!mInEdit && mListener != null) {
                        mListener.onEdit(this);
                    }
                } else {
                    // Returning false on the down event lets views underneath receive the gesture,
                    // since this view covers its whole parent.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MOVE) {
                    // The delta is measured from the position stored at the end of the previous
                    // event.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == RESIZE) {
                    mapPoints();
                    float cx = mPoints[8], cy = mPoints[9];
                    double oldDist = Math.hypot(mLastX - cx, mLastY - cy);
                    double newDist = Math.hypot(x - cx, y - cy);
                    // Scales by the ratio of finger distances from the centre and turns by the
                    // change in angle, both around the centre so it stays fixed. With the centre
                    // at (100, 100), the last touch at (150, 100) and the new touch at (100, 200),
                    // the distances are 50 and 100, giving scale 2, and the angles are 0 and 90,
                    // giving a 90 degree turn. A zero distance would divide by zero, so that move
                    // is skipped.
                    if (oldDist > 0 && newDist > 0) {
                        float scale = (float) (newDist / oldDist);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(mLastY - cy, mLastX - cx));
                        mMatrix.postScale(scale, scale, cx, cy);
                        mMatrix.postRotate(degrees, cx, cy);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                break;
        }
        // Stored after every event that gets this far, including the down event, so the first move
        // is measured from the point where the finger went down.
        mLastX = x;
        mLastY = y;
        return true;
    }
}
