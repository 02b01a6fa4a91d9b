/*
 * A fixed-size View that keeps a source bitmap, a face, masks and face geometry, and passes them
 * to a PaintFaceTask that runs in parallel and produces the painted bitmap. paintFace sets up all
 * of this state. updatePaintFaceSize and repaintFace reuse what it stored, so paintFace must be
 * called first. Each call releases the previous task and builds a new one. When the task
 * completes, its callback replaces the corners, eyes, flag rectangle and destination bitmap, then
 * notifies the Listener.
 */
package com.weltalix.faceflag.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.weltalix.faceflag.data.face.FaceVO;
import com.weltalix.faceflag.data.mask.MaskVO;
import com.weltalix.faceflag.tasks.AbstractTask;
import com.weltalix.faceflag.tasks.PaintFaceTask;

public class PaintFaceView extends View {
    @SuppressWarnings("unused")
    private static final String TAG = PaintFaceView.class.getSimpleName();

    /**
     * Must be non-null before any task runs, because all three task callbacks call it without a
     * null check.
     */
    public Listener mListener;

    /**
     * face flag rotation
     */
    // UI rotation
    private float mFaceRotation = 0;

    //
    // flag src /destination bitmap
    //
    private Bitmap mSourceBitmap;
    /**
     * Replaced by the task's result bitmap in onComplete; stays unchanged if the task fails.
     */
    public Bitmap mDestinationBitmap;

    /**
     * image resources
     */
    private FaceVO mFace;
    private MaskVO[] mMasks;
    private boolean mIsChicks;
    private RectF mFaceRect;

    //
    // flag task
    //
    public PaintFaceTask mPaintFaceTask;

    // face corners
    public PointF mFaceTL;
    /**
     * The four corners start as an axis-aligned rectangle, from the face rectangle in paintFace
     * and from the flag rectangle after completion; rotation is kept separately in mFaceRotation.
     */
    public PointF mFaceTR;
    public PointF mFaceBL;
    public PointF mFaceBR;

    // face bounds
    public RectF mFlagRect;

    // eyes
    public PointF mEyeL;
    public PointF mEyeR;

    /**
     * Fixed size given at construction; onMeasure reports it regardless of what the parent offers.
     */
    int mWidth;
    int mHeight;

    public PaintFaceView(Context context, int width, int height, Listener listener) {
        super(context);

        this.mWidth = width;
        this.mHeight = height;

        this.mListener = listener;

        initialize();
    }

    /**
     * get flag rotation
     */

    public float getFaceRotation() {
        return mFaceRotation;
    }

    /**
     * get flag bitmap
     */

    public Bitmap getDestinationBitmap() {
        return mDestinationBitmap;
    }

    /////////////////////////////////////////////////
    //
    // TOOLS : view
    //
    /////////////////////////////////////////////////

    private void initialize() {
        // draw with a software layer
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces the size computed by super, so a view built with 800 and 600 measures 800x600
        // whatever the measure specs say.
        this.setMeasuredDimension(mWidth, mHeight);
    }

    /////////////////////////////////////////////////
    //
    // TOOLS : task
    //
    /////////////////////////////////////////////////

    private Bitmap createDestinationBitmap() {
        if(mDestinationBitmap != null) {
            mDestinationBitmap.recycle();
        }

        // Sized to the source bitmap at 4 bytes per pixel, so a 1000x800 source takes 3,200,000
        // bytes; the previous bitmap is recycled first.
        mDestinationBitmap = Bitmap.createBitmap(mSourceBitmap.getWidth(), mSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        return mDestinationBitmap;
    }

    private PaintFaceTask createPaintFaceTask() {
        // Releases the previously created task before replacing it, so only the newest task keeps
        // its listener registered here.
        if(mPaintFaceTask != null) {
            mPaintFaceTask.release();
        }

        mPaintFaceTask = new PaintFaceTask(mFace, mMasks, mIsChicks, mFaceRect);
        mPaintFaceTask.setContext(getContext());

        mPaintFaceTask.setSourceBitmap(mSourceBitmap);
        mPaintFaceTask.setOnTaskListener(new AbstractTask.onTaskListener<Bitmap>() {
            @Override
            public void onStart() {
                mListener.onDrawStarted();
            }

            @Override
            public void onComplete(Bitmap bitmap) {

                // Geometry is read back from the task only after it completes, so the getters
                // return the previous or caller-supplied values while a task is running.
                mFlagRect = mPaintFaceTask.getFlagRect();

                // Fresh PointF objects replace the old references, so a caller still holding the
                // old points does not see them change.
                mFaceTL = new PointF(mFlagRect.left, mFlagRect.top);
                mFaceTR = new PointF(mFlagRect.right, mFlagRect.top);
                mFaceBL = new PointF(mFlagRect.left, mFlagRect.bottom);
                mFaceBR = new PointF(mFlagRect.right, mFlagRect.bottom);

                mEyeL = mPaintFaceTask.getEyeL();
                mEyeR = mPaintFaceTask.getEyeR();

                // set result
                mDestinationBitmap = bitmap;

                // request user interface update
                mListener.onDrawComplete();
            }

            @Override
            public void onException(Exception e) {
                // A failure only notifies the listener; geometry and the destination bitmap keep
                // their earlier values.
                mListener.onDrawFailed();
            }
        });

        return mPaintFaceTask;
    }



    public RectF getFlagRect() {
        return mFlagRect;
    }

    public PointF getEyeL() {
        return mEyeL;
    }

    public PointF getEyeR() {
        return mEyeR;
    }

    /////////////////////////////////////////////////
    //
    // INTERFACE : draw listener
    //
    /////////////////////////////////////////////////

    public interface Listener {
        void onDrawStarted();
        void onDrawComplete();
        void onDrawFailed();
    }

    /////////////////////////////////////////////////
    //
    // INTERFACE : update the mask
    //
    /////////////////////////////////////////////////

    public void paintFace(Bitmap sourceBitmap, FaceVO face, MaskVO[] masks, boolean isChicks, RectF faceRect, PointF eyeL, PointF eyeR, float faceRotation) {
        // save parameters
        this.mFaceRotation = faceRotation;

        mSourceBitmap = sourceBitmap;

        mFace = face;
        mMasks = masks;
        mIsChicks = isChicks;

        mFaceRect = faceRect;

        mEyeL = eyeL;
        mEyeR = eyeR;

        // With a null faceRect the corners are not reset: they keep the values from an earlier
        // call, or stay null on the first call.
        if(faceRect != null) {
            mFaceTL = new PointF(faceRect.left, faceRect.top);
            mFaceTR = new PointF(faceRect.right, faceRect.top);
            mFaceBL = new PointF(faceRect.left, faceRect.bottom);
            mFaceBR = new PointF(faceRect.right, faceRect.bottom);
        }

        // create and run task
        PaintFaceTask paintFaceTask = createPaintFaceTask();

        // The rectangle is passed only when all six points exist; otherwise the task starts
        // without any geometry set here.
        if(mFaceTL != null && mFaceTR != null && mFaceBL != null && mFaceBR != null && mEyeL != null && mEyeR != null) {
            paintFaceTask.setFaceRectangle(mFaceTL, mFaceTR, mFaceBL, mFaceBR, mEyeL, mEyeR, mFaceRotation);
        }

        paintFaceTask.runInParallel();
    }

    /**
     * Needs every corner and eye field to be non-null from an earlier paintFace or completed task,
     * because set() copies into the existing objects. The task gets the caller's own points, not
     * these copies.
     */
    public void updatePaintFaceSize(final PointF faceTL, final PointF faceTR, final PointF faceBL, final PointF faceBR, final PointF eyeL, final PointF eyeR, final float faceRotation) {
        // flag rotation
        this.mFaceRotation = faceRotation;

        // copy points
        mFaceTL.set(faceTL);
        mFaceTR.set(faceTR);
        mFaceBL.set(faceBL);
        mFaceBR.set(faceBR);

        mEyeL.set(eyeL);
        mEyeR.set(eyeR);

        // create task
        PaintFaceTask paintFaceTask = createPaintFaceTask();
        paintFaceTask.setFaceRectangle(faceTL, faceTR, faceBL, faceBR, eyeL, eyeR, faceRotation);

        // run task
        paintFaceTask.runInParallel();
    }

    /**
     * Changes only the masks and reuses the stored source, face and geometry, so the last
     * completed task or paintFace call decides where the new masks are drawn.
     */
    public void repaintFace(MaskVO[] masks) {
        mMasks = masks;

        // create and run task
        PaintFaceTask paintFaceTask = createPaintFaceTask();
        paintFaceTask.setFaceRectangle(mFaceTL, mFaceTR, mFaceBL, mFaceBR, mEyeL, mEyeR, mFaceRotation);

        paintFaceTask.runInParallel();
    }

    /**
     * Drops the source, face and masks and releases the current task; the destination bitmap,
     * geometry and listener are kept.
     */
    public void release() {
        mSourceBitmap = null;
        mFace = null;
        mMasks = null;

        if(mPaintFaceTask != null) mPaintFaceTask.release();

        this.setOnTouchListener(null);
    }

    /////////////////////////////////////////////////
    //
    // INTERFACE : remove part of overlay
    //
    /////////////////////////////////////////////////

    public void startPathErase() {
    }

    public void deletePathErase() {
    }

    public void resetPathErase() {
    }

    public void erase(View view, MotionEvent event, float rotation) {
    }
}
