/*
 * Runs Android's FaceDetector on a background thread to find at most one face in a bitmap. It
 * turns each hit into a FaceVO with confidence, eye distance, midpoint, pose angles and a square
 * box. The source bitmap is copied to RGB_565, the only format findFaces accepts, and the source
 * reference is dropped so the task keeps no bitmap after it runs.
 */
package com.weltalix.faceflag.tasks;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.weltalix.faceflag.data.face.FaceVO;

public class DetectFaceTask extends AbstractTask<Void, Void, FaceVO[]> {

    private static final String TAG = "DetectFaceTask";

    private static final int MAX_FACES = 1;

    private Bitmap mSourceBitmap;

    public DetectFaceTask(Bitmap sourceBitmap) {
        super();
        this.mSourceBitmap = sourceBitmap;
    }

    @Override
    public FaceVO[] onBackground() {
        FaceVO[] faceVOs;
        Bitmap bitmap = mSourceBitmap.copy(Bitmap.Config.RGB_565, true);
        // The caller still owns the source bitmap; only the copy is recycled below.
        mSourceBitmap = null;

        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES);

        int numFaces = detector.findFaces(bitmap, faces);
        float confidence;
        float eyesDistance;
        PointF midPoint;
        float pitch;
        float roll;
        float yaw;
        RectF faceRect;

        // The array always has MAX_FACES slots, and slots past resultFaceCount stay null. When no
        // face is found, the result is a one-element array holding null, not an empty array.
        faceVOs = new FaceVO[MAX_FACES];
        int resultFaceCount = 0;
        for (int i = 0; i < numFaces; i++) {
            if (faces[i] != null) {
                midPoint = new PointF();
                faces[i].getMidPoint(midPoint);
                confidence = faces[i].confidence();
                eyesDistance = faces[i].eyesDistance();
                pitch = faces[i].pose(FaceDetector.Face.EULER_X);   //"up-down" nose direction
                yaw = faces[i].pose(FaceDetector.Face.EULER_Y);     //"left-right" nose direction
                roll = faces[i].pose(FaceDetector.Face.EULER_Z);    //"related to head on roller" nose direction
                faceRect = new RectF();
                // The box is a square whose side equals the eye distance. For example, midpoint
                // (100, 120) with eyesDistance 40 gives left 80, right 120, top 100 and bottom
                // 140.
                faceRect.left = midPoint.x - eyesDistance / 2.0f;
                faceRect.right = midPoint.x + eyesDistance / 2.0f;
                faceRect.top = midPoint.y - eyesDistance / 2.0f;
                faceRect.bottom = midPoint.y + eyesDistance / 2.0f;
                faceVOs[resultFaceCount++] = new FaceVO(confidence, eyesDistance, midPoint, pitch, yaw, roll, faceRect);
            }
        }

        if (bitmap != null) { bitmap.recycle();}

        return faceVOs;
    }
}
