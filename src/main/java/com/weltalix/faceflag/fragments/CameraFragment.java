/*
 * Shows a live camera preview with team, gallery, switch-camera and shutter buttons, then rotates,
 * crops and saves the captured photo before moving on to the face-painting step. The team name
 * comes from saved state, then the fragment arguments, then Settings, and picks a drawable by name
 * for the team and gallery buttons. A shutter press stops face detection and blocks clicks until
 * the picture callback either fails, which re-enables clicks and shows a toast, or saves the JPEG,
 * refreshes the gallery thumbnail and hides the view before navigating. Public accessors expose
 * the processed bitmap and the camera view's face rectangle.
 */
package com.weltalix.faceflag.fragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.events.NavigationEvent;
import com.weltalix.faceflag.settings.Settings;
import com.weltalix.faceflag.utils.DialogUtils;
import com.weltalix.faceflag.utils.PhotoUtils;
import com.weltalix.faceflag.views.CameraFragmentView;
import com.weltalix.faceflag.views.CameraView;
import com.weltalix.faceflag.views.CustomView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CameraFragment extends CustomFragment {

    private static final String TAG = "CameraFragment";
    private static final String ARG_YOUR_TEAM = "your_team";
    
    public CameraFragmentView mView;
    public CameraView mCameraView;
    public Bitmap mLastUsedThumbnail;
    public Bitmap mSourceBitmap;
    private String mYourTeam;
    /**
     * Static, so the chosen camera outlives this instance; -1 is passed only until a CameraView
     * has reported its id.
     */
    private static int mCameraID = -1;

    private View mRootView;

    /**
     * The team goes into the arguments so a fragment the framework recreates still has it.
     */
    public static CameraFragment newInstance(String yourTeam) {
        CameraFragment cameraFragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putString(ARG_YOUR_TEAM, yourTeam);
        cameraFragment.setArguments(args);
        return cameraFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mYourTeam = getArguments().getString(ARG_YOUR_TEAM);
        }
        // Falls back to the stored team when no argument was given or it was null.
        if (mYourTeam == null) {
            mYourTeam = Settings.getYourTeam();
        }
        setWindowOpaque();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_YOUR_TEAM, mYourTeam);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_camera, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A saved team overrides the argument; a null saved value falls back to Settings again.
        if (savedInstanceState != null) {
            mYourTeam = savedInstanceState.getString(ARG_YOUR_TEAM);
        }
        if (mYourTeam == null) {
            mYourTeam = Settings.getYourTeam();
        }
        
        mRootView.findViewById(R.id.button_switch_camera).setOnClickListener(this);
        mRootView.findViewById(R.id.button_take_picture).setOnClickListener(this);

        // Must run before the switch-camera check below, which reads mCameraView.
        createCameraView((FrameLayout) mRootView.findViewById(R.id.camera_preview));
        mView = new CameraFragmentView(mRootView, getScreenWidth(), getScreenHeight());
        // The gallery button first gets the team drawable and is hidden; a thumbnail of the last
        // saved photo replaces that image below if one exists.
        mView.setYourTeamView(getYourTeamImageResource());
        mView.setGalleryView(getYourTeamImageResource());
        mView.hideGalleryView();
        mView.setCanSwitchCamera(mCameraView.hasFrontCamera() && mCameraView.hasBackCamera());
        
        // A thumbnail kept from an earlier view of this instance is reused; otherwise it is
        // decoded at gallery size from the last used file, if Settings has one.
        if (mLastUsedThumbnail == null) {
            File lastUsedFile = Settings.getFileLastUsed();
            if (lastUsedFile != null) {
                mLastUsedThumbnail = MainFragment.getBitmapFromFile(lastUsedFile, mView.getGalleryBitmapWidth(), mView.getGalleryBitmapHeight());
                mView.setGalleryView(mLastUsedThumbnail);
            }
        } else {
            mView.setGalleryView(mLastUsedThumbnail);
        }

        mRootView.findViewById(R.id.button_your_team).setOnClickListener(this);
        mRootView.findViewById(R.id.button_gallery).setOnClickListener(this);

        setRetainInstance(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setWindowOpaque();
        if (mCameraView != null) {
            mCameraView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setWindowColor();
        if (mCameraView != null) {
            mCameraView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Nulling the fields makes the null checks in onResume, onPause and stopFaceDetection skip
     * views that were released.
     */
    private void release() {
        if (mCameraView != null) {
            mCameraView.release();
            mCameraView = null;
        }
        if (mView != null) {
            mView.release();
            mView = null;
        }
    }

    private void createCameraView(FrameLayout frameLayout) {
        // Passes the remembered id, then stores the id the view reports, which may differ from the
        // one passed.
        mCameraView = new CameraView(requireContext(), getScreenWidth(), getScreenHeight(), mCameraID);
        mCameraID = mCameraView.getCameraID();
        frameLayout.addView(mCameraView);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while a capture or a navigation is pending.
        if (!mIsClickable) {
            return;
        }

        switch (view.getId()) {
            case R.id.button_take_picture:
                onButtonTakePictureClick();
                break;
            case R.id.button_your_team:
                onButtonYourTeamClick();
                break;
            case R.id.button_gallery:
                onButtonGalleryClick();
                break;
            case R.id.button_switch_camera:
                onButtonSwitchCameraClick();
                break;
        }
    }
    
    /**
     * Looks up a drawable whose resource name equals the team string; getIdentifier returns 0 when
     * none matches.
     */
    private int getYourTeamImageResource() {
        return getResources().getIdentifier(
                mYourTeam,
                "drawable",
                requireActivity().getPackageName()
        );
    }

    private void onButtonTakePictureClick() {
        // Too many faces blocks the shot with a toast; with no face found, the shot still goes
        // ahead if canTakePicture allows it.
        if (mCameraView.hasFaceDetected()) {
            if (mCameraView.hasTooManyFacesDetected()) {
                DialogUtils.showToast(getActivity(), getString(R.string.error_too_many_faces_detected));
                return;
            }
        }
        if (mCameraView.canTakePicture()) {
            mCameraView.stopFaceDetection();
            // Clicks are blocked only when the camera accepted the request, so a refused request
            // leaves the buttons usable.
            if (mCameraView.takePicture(mPictureCallback)) {
                mIsClickable = false;
            }
        }
    }
    
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Each failure path re-enables clicks, since the hide-animation path that would
            // otherwise do so is never reached.
            if (data == null) {
                mIsClickable = true;
                showPictureTakenError();
                return;
            }
            if (mSourceBitmap != null) {
                mSourceBitmap.recycle();
            }
            // Decoded against the screen size and replaces the previous capture, which was
            // recycled just above.
            mSourceBitmap = MainFragment.getBitmapFromByteArray(data, getScreenWidth(), getScreenHeight());
            if (mSourceBitmap == null) {
                mIsClickable = true;
                showPictureTakenError();
                return;
            }
            
            Matrix matrix = new Matrix();
            // The back camera rotates by the display orientation only. The front camera adds 180
            // degrees and then multiplies x by -1, flipping the image across its vertical axis;
            // with an orientation of 90, it rotates 270 and then mirrors.
            if (!mCameraView.isFrontCamera()) {
                matrix.postRotate(mCameraView.getCameraDisplayOrientation());
            } else {
                matrix.postRotate(mCameraView.getCameraDisplayOrientation() + 180);
                Matrix mirrorHorizontally = new Matrix();
                mirrorHorizontally.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
                matrix.postConcat(mirrorHorizontally);
            }
            
            mSourceBitmap = Bitmap.createBitmap(mSourceBitmap, 0, 0, mSourceBitmap.getWidth(), mSourceBitmap.getHeight(), matrix, true);

            int w = mSourceBitmap.getWidth();
            int h = mSourceBitmap.getHeight();
            // Center-crops to a 4:5 width-to-height ratio. For 1080x1920, nh is 1350, hmin is 285
            // and rows 285 to 1634 are kept. An image with nh not below h, such as 1080x1200, is
            // left uncropped.
            int nh = (int) (w * 1.25F);
            if (nh < h) {
                int hmin = (h - nh) / 2;
                int hmax = hmin + nh;
                try {
                    if (hmax > mSourceBitmap.getHeight()) {
                        nh = mSourceBitmap.getHeight() - hmin;
                    }
                    mSourceBitmap = Bitmap.createBitmap(mSourceBitmap, 0, hmin, w, nh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // With no output file, or when any step below throws, nothing is recorded, but the
            // flow still navigates to painting.
            File outputMediaFile = MainFragment.getCameraOutputMediaFile(getContext());
            if (outputMediaFile != null) {
                try (FileOutputStream fos = new FileOutputStream(outputMediaFile)) {
                    ByteArrayOutputStream streamOut = new ByteArrayOutputStream();
                    // Full-quality JPEG is buffered in memory, then written in one call.
                    mSourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, streamOut);
                    fos.write(streamOut.toByteArray());
                    fos.close();
                    // Only after a successful write is the file stored as last used, added to the
                    // gallery and shown as the new thumbnail.
                    Settings.setFileLastUsed(outputMediaFile);
                    PhotoUtils.addToGallery(getActivity(), outputMediaFile);
                    mLastUsedThumbnail = MainFragment.getBitmapFromFile(outputMediaFile, mView.getGalleryBitmapWidth(), mView.getGalleryBitmapHeight());
                    mView.setGalleryView(mLastUsedThumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clicks stay blocked through the hide animation; its end callback re-enables them and
            // navigates.
            mIsClickable = false;
            mNavigateToAction = NavigationEvent.ACTION_PAINTING_FACE;

            mView.hide(new CustomView.AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    onAnimationEndImpl();
                }
            });
        }
    };
    
    public void showPictureTakenError() {
        DialogUtils.showToast(getActivity(), getString(R.string.error_picture_taken));
    }
    
    /**
     * Navigates at once, with no hide animation, unlike the capture path.
     */
    private void onButtonGalleryClick() {
        mIsClickable = false;
        mNavigateToAction = NavigationEvent.ACTION_GALLERY;
        onAnimationEndImpl();
    }

    private void onButtonSwitchCameraClick() {
        // The id is stored only on a successful switch, so later instances reopen the camera that
        // was switched to.
        if (mCameraView.switchCamera()) {
            mCameraID = mCameraView.getCameraID();
        }
    }

    private void onButtonYourTeamClick() {
        mIsClickable = false;
        mNavigateToAction = NavigationEvent.ACTION_YOUR_TEAM;
        onAnimationEndImpl();
    }

    /**
     * Shared end point of all three navigations: re-enables clicks and broadcasts the stored
     * action.
     */
    public void onAnimationEndImpl() {
        mIsClickable = true;
        navigateTo(mNavigateToAction);
    }

    public Bitmap getBitmap() {
        return mSourceBitmap;
    }

    public RectF getFaceRect() {
        return mCameraView.getFaceRect();
    }

    public void stopFaceDetection() {
        if (mCameraView != null) {
            mCameraView.stopFaceDetection();
        }
    }
}
