/*
 * Shows a live camera preview on a SurfaceView and outlines detected faces on top of it, green for
 * one face and red for more than one. The surface callbacks drive the camera lifecycle:
 * surfaceCreated opens and configures the camera, surfaceChanged restarts the preview and resizes
 * the view, and surfaceDestroyed releases it. onFaceDetection stores the faces and the detection
 * flags, then triggers onDraw, which maps face coordinates onto the view with getConvertMatrix.
 * Callers read the flags, switch cameras or take a picture, and canTakePicture checks the preview
 * and surface state before any capture.
 */
package com.weltalix.faceflag.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraView extends SurfaceView implements Camera.FaceDetectionListener, SurfaceHolder.Callback {
    private static final String TAG = "CameraView";

    /**
     * Minimum Camera.Face score, on its 1 to 100 scale, for a face to count or be drawn; a face
     * scoring 49 is ignored.
     */
    private static final int CONFIDENCE = 50;
    /**
     * enableShutterSound exists only from API 17, so the call is guarded by this flag.
     */
    private static final boolean HAS_API_17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_270 = 270;
    int mScreenWidth;
    int mScreenHeight;
    private int mPreviewSizeWidth;
    private int mPreviewSizeHeight;

    private int mCurrentCameraID;
    private int mFrontCameraID;
    private int mBackCameraID;
    private boolean mHasFrontCamera;
    private boolean mHasBackCamera;

    private boolean mHasFaceDetected = false;
    private boolean mHasTooManyFacesDetected = false;

    private Camera mCamera;
    private boolean mIsFaceDetectionSupported = false;
    private boolean mIsFrontFacingCamera = true;
    private boolean mIsPreviewStarted = false;
    private boolean mIsSurfaceCreated = false;
    private boolean mIsSurfaceDestroyed = false;

    private SurfaceHolder mSurfaceHolder;
    /**
     * Latest faces from the detection callback, shared with onDraw; mFacesLength caches their
     * count.
     */
    private Camera.Face[] mFaces;
    private int mFacesLength;

    private Paint mFaceRectPaint;
    /**
     * Face-coordinate rectangle of the last qualifying face drawn, kept for getFaceRect.
     */
    private Rect mFaceRect;

    /**
     * A cameraID of -1 lets initialize pick the front camera, or the back one if there is no front
     * camera.
     */
    public CameraView(Context context, int screenWidth, int screenHeight, int cameraID) {
        super(context);

        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mCurrentCameraID = cameraID;

        initialize();
    }

    /**
     * Maps the stored rectangle's two corners through the same matrix onDraw uses, giving view
     * pixels; it returns null until onDraw has drawn a face.
     */
    public RectF getFaceRect() {
        if (mFaceRect == null) {
            return null;
        }

        float[] points = new float[] {
                mFaceRect.left, mFaceRect.top,
                mFaceRect.right, mFaceRect.bottom
        };

        getConvertMatrix().mapPoints(points);

        return new RectF(points[0], points[1], points[2], points[3]);
    }

    public boolean hasFrontCamera() {
        return mHasFrontCamera;
    }

    public boolean hasBackCamera() {
        return mHasBackCamera;
    }

    public boolean hasFaceDetected() {
        return mHasFaceDetected;
    }

    public boolean hasTooManyFacesDetected() {
        return mHasTooManyFacesDetected;
    }

    public int getCameraID() {
        return mCurrentCameraID;
    }

    /**
     * Camera IDs are resolved before the surface exists, since surfaceCreated opens
     * mCurrentCameraID.
     */
    private void initialize() {
        mFrontCameraID = getFrontCameraID();
        mBackCameraID = getBackCameraID();

        mHasFrontCamera = mFrontCameraID != -1;
        mHasBackCamera = mBackCameraID != -1;

        if (mCurrentCameraID == -1) {
            if (mHasFrontCamera) {
                mCurrentCameraID = mFrontCameraID;
            }
            else {
                // If neither camera exists, this leaves the ID at -1.
                mCurrentCameraID = mBackCameraID;
            }
        }

        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        // Opaque surface for the camera preview
        mSurfaceHolder.setFormat(PixelFormat.OPAQUE);

        mFaceRectPaint = new Paint();
        mFaceRectPaint.setStyle(Paint.Style.STROKE);
        mFaceRectPaint.setAntiAlias(true);
        mFaceRectPaint.setStrokeWidth(2);

        // SurfaceView skips onDraw by default; without this the face rectangles would never be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * Counts faces at or above CONFIDENCE. mHasTooManyFacesDetected changes only when at least one
     * face qualifies, so otherwise it keeps the previous result. For example, scores {80, 30} give
     * one face (green), and {80, 60} give two (red).
     */
    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        mFaces = faces;
        mFacesLength = mFaces.length;

        int faceCount = 0;

        if (mFacesLength > 0) {
            mHasFaceDetected = false;

            for (int i = 0; i < mFacesLength; ++i) {
                if (mFaces[i].score >= CONFIDENCE) {
                    mHasFaceDetected = true;
                    ++faceCount;
                }
            }
        }
        else {
            mHasFaceDetected = false;
        }

        if (mHasFaceDetected) {
            mHasTooManyFacesDetected = faceCount > 1;
        }

        invalidate();
    }

    /**
     * Builds the transform from face coordinates, which run from -1000 to 1000 on both axes, to
     * view pixels. It mirrors for the front camera, rotates by the display orientation, scales
     * 2000 units to the view size, then moves the origin to the centre. For a 1080x1440 view with
     * no mirror or rotation, (-1000,-1000) maps to (0,0) and (0,0) maps to (540,720).
     */
    private Matrix getConvertMatrix() {
        Matrix matrix = new Matrix();

        matrix.setScale(mIsFrontFacingCamera ? -1 : 1, 1);

        matrix.postRotate(getCameraDisplayOrientation());

        // Face coordinates span 2000 units, centred on the preview.
        matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);

        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);

        return matrix;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!mHasFaceDetected) {
            return;
        }

        // The canvas matrix is replaced, so face.rect can be drawn in raw face coordinates.
        canvas.setMatrix(getConvertMatrix());

        if (mHasTooManyFacesDetected) {
            mFaceRectPaint.setARGB(255, 255, 0, 0);
        }
        else {
            mFaceRectPaint.setARGB(255, 0, 255, 0);
        }

        if (mFacesLength > 0) {
            for (int i = 0; i < mFacesLength; ++i) {
                Camera.Face face = mFaces[i];

                if (face.score >= CONFIDENCE) {
                    // When several faces qualify, the last one in the array is kept.
                    mFaceRect = face.rect;

                    canvas.drawRect(face.rect, mFaceRectPaint);
                }
            }
        }
    }

    public void release() {
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsSurfaceCreated = true;
        mIsSurfaceDestroyed = false;
        initializeCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Make sure to stop the preview before resizing it.
        if (mSurfaceHolder.getSurface() == null){
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            mCamera.stopPreview();
            mIsPreviewStarted = false;
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
            e.printStackTrace();
        }

        calcPositionAndSize();

        // start preview with new settings
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            mIsPreviewStarted = true;
            startFaceDetection(mCamera);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Releasing here frees the camera whenever the surface goes away, for example when the view is
     * hidden.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsSurfaceCreated = false;
        mIsSurfaceDestroyed = true;
        releaseCamera();
    }

    /**
     * Releases any open camera first, so reopening the same or another ID does not fail while the
     * old one is still held. The preview size is set before startPreview, and the listener is
     * attached only if the camera reports face detection. If getCamera returns null, the first
     * call on it throws, the catch marks the preview as stopped, and mIsFrontFacingCamera keeps
     * its old value.
     */
    private void initializeCamera() {
        try {
            releaseCamera();

            mCamera = getCamera();
            if (HAS_API_17) {
                // Play the shutter sound when takePicture() is called.
                mCamera.enableShutterSound(true);
            }
            mCamera.setDisplayOrientation(getCameraDisplayOrientation());

            Camera.Parameters parameters = getCameraParameters(mCamera);
            mCamera.setParameters(parameters);

            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            mIsPreviewStarted = true;

            startFaceDetection(mCamera);

            if (mIsFaceDetectionSupported) {
                mCamera.setFaceDetectionListener(CameraView.this);
            }

            mIsFrontFacingCamera = isFrontCamera();
        } catch (Exception e) {
            mIsPreviewStarted = false;
            e.printStackTrace();
        }
    }

    /**
     * Combines the sensor mount angle with the screen rotation. Worked through the code: a front
     * camera mounted at 270 with the screen at rotation 0 gives (360 - 270) % 360 = 90, and a back
     * camera at 90 with the screen at rotation 90 gives (90 - 90 + 360) % 360 = 0.
     */
    public int getCameraDisplayOrientation() {
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCurrentCameraID, info);
        WindowManager wm = (WindowManager)getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // compensate the mirror
            return (360 - (degrees + info.orientation) % 360) % 360;
        }
        else {
            // back-facing
            return (info.orientation - degrees + 360) % 360;
        }
    }

    /**
     * Returns null if opening fails, for example when the camera is in use.
     */
    private Camera getCamera() {
        Camera camera = null;

        try {
            camera = Camera.open(mCurrentCameraID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return camera;
    }

    /**
     * Returns the lowest camera index facing front, or -1 if there is none. An index whose info
     * cannot be read is skipped.
     */
    private int getFrontCameraID() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        int camIdx = 0;
        while (camIdx < cameraCount) {
            try {
                Camera.getCameraInfo(camIdx, cameraInfo);

                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return camIdx;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ++camIdx;
        }

        return -1;
    }

    /**
     * Same scan as getFrontCameraID, but for the first back-facing index, or -1.
     */
    private int getBackCameraID() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        int camIdx = 0;
        while (camIdx < cameraCount) {
            try {
                Camera.getCameraInfo(camIdx, cameraInfo);

                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return camIdx;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ++camIdx;
        }

        return -1;
    }

    public boolean isFrontCamera() {
        return mCurrentCameraID == mFrontCameraID;
    }

    /**
     * Chooses preview and picture sizes and stores the preview size in fields that
     * calcPositionAndSize reads later. Any exception leaves the parameters with whatever was
     * already applied.
     */
    private Camera.Parameters getCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();

        try {
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            Camera.Size previewSize = getBestPreviewSize(supportedPreviewSizes);

            if (previewSize != null) {
                mPreviewSizeWidth = previewSize.width;
                mPreviewSizeHeight = previewSize.height;

                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }

            List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
            Camera.Size pictureSize = getBestPictureSize(supportedPictureSizes);

            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }

            // JPEG quality is on a 1 to 100 scale.
            parameters.setJpegQuality(90);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parameters;
    }

    /**
     * Sorts the camera's list in place by width, descending, and returns the first entry whose
     * width/4 equals its height/3 in integer division, otherwise the widest. For example, 1280x960
     * gives 320 == 320 and is chosen over a wider 1920x1080.
     */
    private Camera.Size getBestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.size() == 0) {
            return null;
        }

        Camera.Size widest = null;
        int sizeLength = sizes.size();

        if (sizeLength == 1) {
            return sizes.get(0);
        }

        // Sort by width, largest first
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size1, Camera.Size size2) {
                return Integer.compare(size2.width, size1.width);
            }
        });

        widest = sizes.get(0);

        // Largest size with a 4:3 aspect ratio
        for (int i = 0; i < sizeLength; ++i) {
            if (sizes.get(i).width / 4 == sizes.get(i).height / 3) {
                return sizes.get(i);
            }
        }

        return widest;
    }

    /**
     * Same selection as getBestPreviewSize, applied to picture sizes.
     */
    private Camera.Size getBestPictureSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.size() == 0) {
            return null;
        }

        Camera.Size widest = null;
        int sizeLength = sizes.size();

        if (sizeLength == 1) {
            return sizes.get(0);
        }

        // Sort by width, largest first
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size1, Camera.Size size2) {
                return Integer.compare(size2.width, size1.width);
            }
        });

        widest = sizes.get(0);

        // Largest size with a 4:3 aspect ratio
        for (int i = 0; i < sizeLength; ++i) {
            if (sizes.get(i).width / 4 == sizes.get(i).height / 3) {
                return sizes.get(i);
            }
        }

        return widest;
    }

    /**
     * Returns an exact match if one exists. Otherwise it returns the entry that improved both the
     * width and height difference over every earlier candidate, falling back to index 0.
     */
    private Camera.Size getClosestSize(List<Camera.Size> sizes, int width, int height) {
        int sizeLength = sizes.size();

        int leastWidth = Integer.MAX_VALUE;
        int leastHeight = Integer.MAX_VALUE;
        int size = -1;

        for (int i = 0; i < sizeLength; ++i) {
            Camera.Size s = sizes.get(i);

            // A perfect size
            if (s.width == width && s.height == height) {
                return s;
            }

            int diffWidth = Math.abs(width - s.width);
            int diffHeight = Math.abs(height - s.height);

            // A size whose width and height are both least than the rest
            if (diffWidth < leastWidth && diffHeight < leastHeight) {
                leastWidth = diffWidth;
                leastHeight = diffHeight;
                size = i;
            }
        }

        if (size == -1) {
            size = 0;
        }

        return sizes.get(size);
    }

    /**
     * Fills the screen width and derives the height from the preview aspect ratio, then centres
     * the view vertically. With a 640x480 preview (ratio 1.333) and a 1080x1920 screen, the height
     * is 1440 and the top is 240.
     */
    private void calcPositionAndSize() {
        if (mCamera != null) {
            float ratio = mPreviewSizeWidth / (float) mPreviewSizeHeight;

            int surfaceWidth = mScreenWidth;
            int surfaceHeight = (int) (surfaceWidth * ratio);

            int left = 0;
            int top = (mScreenHeight - surfaceHeight) / 2;

            setPositionAndSize(left, top, surfaceWidth, surfaceHeight);
        }
    }

    /**
     * The view must sit in a FrameLayout, or this cast fails.
     */
    private void setPositionAndSize(int left, int top, int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        setLayoutParams(layoutParams);
    }

    /**
     * A maximum of 0 detectable faces means face detection is unsupported.
     */
    private void startFaceDetection(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();

        mIsFaceDetectionSupported = parameters.getMaxNumDetectedFaces() > 0;

        if (mIsFaceDetectionSupported) {
            camera.startFaceDetection();
        }
    }

    /**
     * Sets mCamera to null, so repeated calls do nothing. release() still runs if stopping the
     * preview throws.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mIsPreviewStarted = false;

            try {
                mCamera.stopPreview();
                mCamera.setPreviewDisplay(null);
                mCamera.setFaceDetectionListener(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Relies on mIsFaceDetectionSupported from the last startFaceDetection call.
     */
    public void stopFaceDetection() {
        if (mCamera == null) {
            return;
        }

        if (mIsFaceDetectionSupported) {
            try {
                mCamera.stopFaceDetection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs both cameras, and toggles between them. Clearing the detection flag stops rectangles
     * from the previous camera being drawn until new faces arrive.
     */
    public boolean switchCamera() {
        if (!mHasFrontCamera || !mHasBackCamera) {
            return false;
        }

        mCurrentCameraID = (mCurrentCameraID == mFrontCameraID) ? mBackCameraID : mFrontCameraID;
        initializeCamera();

        mHasFaceDetected = false;
        invalidate();

        return true;
    }

    /**
     * True only when the preview is running and a surface currently exists.
     */
    public boolean canTakePicture() {
        return mIsPreviewStarted && mIsSurfaceCreated && !mIsSurfaceDestroyed && mSurfaceHolder.getSurface() != null;
    }

    public boolean takePicture(Camera.PictureCallback pictureCallback) {
        if (!canTakePicture()) {
            return false;
        }

        try {
            // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
            mCamera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Hiding a SurfaceView drops its surface, which reaches surfaceDestroyed and releases the
     * camera. resume shows it again, which goes through surfaceCreated and reopens the camera.
     */
    public void pause() {
        setVisibility(View.INVISIBLE);
    }

    public void resume() {
        setVisibility(View.VISIBLE);
    }
}
