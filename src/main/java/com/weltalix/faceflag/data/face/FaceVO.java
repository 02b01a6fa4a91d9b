/*
 * Holds the measurements of one detected face: confidence, eye distance, eye midpoint, three pose
 * angles and a bounding rectangle. It can be passed through a Parcel. writeToParcel writes a
 * version int and then the fields in a fixed order. readFromParcel, reached through CREATOR and
 * the Parcel constructor, reads them back in that same order, so the two methods must change
 * together.
 */
package com.weltalix.faceflag.data.face;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class FaceVO implements Parcelable
{
    private float mConfidence;  //!< Confidence factor.
    private float mEyesDistance; //!< Eyes distance.
    private PointF mMidPoint; //!< Position of the mid point between the eyes.
    private float mPoseX; //!< Face's estimated X pose angle.
    private float mPoseY; //!< Face's estimated Y pose angle.
    private float mPoseZ; //!< Face's estimated Z pose angle.
    private RectF mFaceRect;

    /**
     * A null Parcel leaves every float at 0 and both PointF and RectF at null.
     */
    public FaceVO(Parcel in)
    {
        if (in != null) readFromParcel(in);
    }

    public FaceVO(float confidence, float eyesDistance, PointF midPoint, float poseX, float poseY, float poseZ, RectF faceRect)
    {
        mConfidence = confidence;
        mEyesDistance = eyesDistance;
        mMidPoint = midPoint;
        mPoseX = poseX;
        mPoseY = poseY;
        mPoseZ = poseZ;
        mFaceRect = faceRect;
    }

    public float getConfidence()
    {
        return mConfidence;
    }

    public float getEyesDistance()
    {
        return mEyesDistance;
    }

    public PointF getMidPoint()
    {
        // Returns the stored PointF itself, so changes made through it alter this face.
        return mMidPoint;
    }

    public float getPoseX()
    {
        return mPoseX;
    }

    public float getPoseY()
    {
        return mPoseY;
    }

    public float getPoseZ()
    {
        return mPoseZ;
    }

    public RectF getFaceRect()
    {
        // Returns the stored RectF itself, not a copy.
        return mFaceRect;
    }

    @Override
    public String toString()
    {
        return "[ FaceVO confidence: " + mConfidence
                + ", eyesDistance: " + mEyesDistance
                + ", midPoint: " + mMidPoint
                + ", poseX: " + mPoseX
                + ", poseY: " + mPoseY
                + ", poseZ: " + mPoseZ
                + ", faceRect: " + mFaceRect
                + "]";
    }



    //
    // PARCELABLE
    //
    private static final int VERSION = 1;
    /**
     * The Android framework needs this static CREATOR field to rebuild FaceVO objects from a
     * Parcel.
     */
    public static final Creator<FaceVO> CREATOR = new Creator<FaceVO>()
    {
        @Override
        public FaceVO createFromParcel(Parcel in) {
            return new FaceVO(in);
        }

        @Override
        public FaceVO[] newArray(int size) {
            return new FaceVO[size];
        }
    };

    private void readFromParcel(Parcel in)
    {
        int version = in.readInt();

        // If the stored version differs from VERSION, nothing more is read and the fields keep
        // their defaults. The rest of that parcel's data is also left unread.
        if(version == VERSION)
        {
            mConfidence = in.readFloat();
            mEyesDistance = in.readFloat();
            // readParcelable needs a class loader that can find PointF. A null written by
            // writeParcelable comes back as null.
            mMidPoint = in.readParcelable(PointF.class.getClassLoader());
            mPoseX = in.readFloat();
            mPoseY = in.readFloat();
            mPoseZ = in.readFloat();
            mFaceRect = in.readParcelable(RectF.class.getClassLoader());
        }
    }
    @Override
    public int describeContents()
    {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The version must come first because readFromParcel checks it before reading any field.
        dest.writeInt(VERSION);     // version

        dest.writeFloat(mConfidence);
        dest.writeFloat(mEyesDistance);
        dest.writeParcelable(mMidPoint, flags);
        dest.writeFloat(mPoseX);
        dest.writeFloat(mPoseY);
        dest.writeFloat(mPoseZ);
        dest.writeParcelable(mFaceRect, flags);
    }
}
