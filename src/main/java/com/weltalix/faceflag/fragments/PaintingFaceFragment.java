/*
 * Shows a photo, finds one face in it or lets the user place one by hand, and paints team masks
 * onto it. onCreate reads the arguments, picks the window style and starts loading an interstitial
 * ad. onViewCreated restores saved state, builds one button per paint type, scales the photo for
 * display and adds the tune-size view and the painting view. It then either paints at once or runs
 * DetectFaceTask. A detected face or an earlier paint (mFace, mHasPaintedFace) gates most buttons;
 * without one they open the manual tune tool. mScaleX and mScaleY convert between screen pixels
 * and source-bitmap pixels.
 */
package com.weltalix.faceflag.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.data.face.FaceVO;
import com.weltalix.faceflag.data.mask.MaskVO;
import com.weltalix.faceflag.events.NavigationEvent;
import com.weltalix.faceflag.model.ModelFacade;
import com.weltalix.faceflag.settings.Settings;
import com.weltalix.faceflag.tasks.AbstractTask;
import com.weltalix.faceflag.tasks.DetectFaceTask;
import com.weltalix.faceflag.utils.AdsUtils;
import com.weltalix.faceflag.utils.BitmapUtils;
import com.weltalix.faceflag.utils.DialogUtils;
import com.weltalix.faceflag.utils.FontUtils;
import com.weltalix.faceflag.views.CustomView;
import com.weltalix.faceflag.views.PaintFaceView;
import com.weltalix.faceflag.views.PaintTuneSizeView;
import com.weltalix.faceflag.views.PaintingFaceFragmentView;
import com.weltalix.faceflag.widget.CircleButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Inherits mIsClickable, mNavigateToAction, navigateTo and the screen-size and window helpers used
 * throughout from CustomFragment.
 */
public class PaintingFaceFragment extends CustomFragment {

    private static final String TAG = "PaintingFaceFragment";

    /**
     * These keys name both the fragment arguments and the saved-state bundle, so newInstance,
     * onCreate, onSaveInstanceState and onViewCreated all read and write the same layout.
     */
    private static final String ARG_BITMAP = "bitmap";
    private static final String ARG_RECT = "rect";
    private static final String ARG_EYE_L = "eye_l";
    private static final String ARG_EYE_R = "eye_r";
    private static final String ARG_YOUR_TEAM = "your_team";
    private static final String ARG_HAS_PAINTED_FACE = "has_painted_face";
    private static final String ARG_FACE_ROTATION = "rotation";
    private static final String ARG_FACE = "face";

    public ImageView mImageView;
    /**
     * Painted result taken from PaintFaceView when a draw completes, and returned by getBitmap;
     * null until the first draw finishes.
     */
    public Bitmap mDestinationBitmap;
    /**
     * Screen-width copy of whichever bitmap is on display; createViewBitmap recycles the previous
     * one each time it replaces it.
     */
    public Bitmap mViewBitmap;
    public PaintFaceView mPaintFaceView;
    public FaceVO mFace;
    public float mFaceRotation = 0.0f;

    /**
     * Taken from BitmapUtils.bitmapPaint in both onCreate and onViewCreated, never from a bundle.
     */
    Bitmap mSourceBitmap;

    private String mYourTeam;
    private DetectFaceTask mDetectFaceTask;
    private PaintingFaceFragmentView mView;
    private ProgressDialog mProgressDialog;

    private View mRootView;
    ViewGroup mPaintFaceContainer;
    private String[] mPaintTypes;
    private String[] mBlendingTypes;
    private String mPaintType;
    private String mBlendingType;
    private MaskVO[] mMasks;
    private int mPaintTypesLength;
    private int mBlendingTypeIndex = 0;
    /**
     * Index of the selected paint type; it also indexes mPaintingTypesButtons and equals the id of
     * the matching button.
     */
    private int mPaintingTypeIndex = 0;
    private CircleButton[] mPaintingTypesButtons;
    private boolean mHasPaintedFace = false;
    /**
     * On-screen position of the image view's top-left corner after centering, passed to the
     * tune-size view so it can map touches onto the picture.
     */
    int mOffsetX;
    int mOffsetY;

    private PaintTuneSizeView mPaintTuneSizeView;
    private PointF mEyeL;
    private PointF mEyeR;
    private RectF mFaceRect;
    /**
     * Source pixels per view pixel; a 2160-pixel-wide source on a 1080-wide screen gives 2.0.
     */
    private float mScaleX;
    private float mScaleY;

    /**
     * Only geometry and flags go into the arguments; the photo is read later from
     * BitmapUtils.bitmapPaint.
     */
    public static PaintingFaceFragment newInstance(String yourTeam, RectF faceRect, FaceVO face, PointF eyeL, PointF eyeR, boolean hasPaintedFace, float faceRotation) {
        PaintingFaceFragment fragment = new PaintingFaceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_YOUR_TEAM, yourTeam);
        args.putParcelable(ARG_RECT, faceRect);
        args.putParcelable(ARG_FACE, face);
        args.putParcelable(ARG_EYE_L, eyeL);
        args.putParcelable(ARG_EYE_R, eyeR);
        args.putBoolean(ARG_HAS_PAINTED_FACE, hasPaintedFace);
        args.putFloat(ARG_FACE_ROTATION, faceRotation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until an ad finishes loading and again after one is dismissed or fails to show; onClick
     * uses this to choose between showing an ad and navigating directly.
     */
    InterstitialAd mInterstitialAd;


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            mYourTeam = getArguments().getString(ARG_YOUR_TEAM);
            mSourceBitmap = BitmapUtils.bitmapPaint;
            mFaceRect = getArguments().getParcelable(ARG_RECT);
            mFace = getArguments().getParcelable(ARG_FACE);
            mEyeL = getArguments().getParcelable(ARG_EYE_L);
            mEyeR = getArguments().getParcelable(ARG_EYE_R);
            mHasPaintedFace = getArguments().getBoolean(ARG_HAS_PAINTED_FACE);
            mFaceRotation = getArguments().getFloat(ARG_FACE_ROTATION);
        }
        // Falls back to the stored team when the arguments are missing or hold no team.
        if (mYourTeam == null) {
            mYourTeam = Settings.getYourTeam();
        }

        // A 720x1280 photo on a 1080x1920 screen gets the colored window because 720 < 1080; a
        // 1080x1800 one gives 1800/1920 = 0.94, which is at least 0.8, so it gets the opaque
        // window.
        if (mSourceBitmap != null) {
            int width = mSourceBitmap.getWidth();
            int height = mSourceBitmap.getHeight();
            if ((width < getScreenWidth()) || ((float) height / getScreenHeight()) < 0.8f) {
                setWindowColor();
            } else {
                setWindowOpaque();
            }
        } else {
            setWindowColor();
        }

        // Ads are requested only when a connection exists, and any exception from the request is
        // printed and ignored so the screen still works without ads.
        if (AdsUtils.isConnected(requireContext())) {
            try {
                loadFullScreenAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    void loadFullScreenAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous; mInterstitialAd is set only later, in the callback.
        InterstitialAd.load(requireActivity(), AdsUtils.ADS_ADMOB_FULLSCREEN_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        // Keeps the field null so onClick takes the direct navigation path.
                        mInterstitialAd = null;
                    }
                });
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The root is kept because onViewCreated looks up every child view through it.
        mRootView = layoutInflater.inflate(R.layout.fragment_painting_face, viewGroup, false);
        return mRootView;
    }

    public void onDestroy() {
        super.onDestroy();
        // Frees the detection task, the custom views, the view bitmap and any open dialog.
        release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The photo is not saved; after recreation it is read again from BitmapUtils.bitmapPaint.
        outState.putString(ARG_YOUR_TEAM, mYourTeam);
        outState.putParcelable(ARG_RECT, mFaceRect);
        outState.putParcelable(ARG_FACE, mFace);
        outState.putParcelable(ARG_EYE_L, mEyeL);
        outState.putParcelable(ARG_EYE_R, mEyeR);
        outState.putBoolean(ARG_HAS_PAINTED_FACE, mHasPaintedFace);
        outState.putFloat(ARG_FACE_ROTATION, mFaceRotation);
        super.onSaveInstanceState(outState);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Saved state overrides the values read from the arguments in onCreate.
        if (bundle != null) {
            mYourTeam = bundle.getString(ARG_YOUR_TEAM);
            mSourceBitmap = BitmapUtils.bitmapPaint;
            mFaceRect = bundle.getParcelable(ARG_RECT);
            mFace = bundle.getParcelable(ARG_FACE);
            mEyeL = bundle.getParcelable(ARG_EYE_L);
            mEyeR = bundle.getParcelable(ARG_EYE_R);
            mHasPaintedFace = bundle.getBoolean(ARG_HAS_PAINTED_FACE);
            mFaceRotation = bundle.getFloat(ARG_FACE_ROTATION);
        }
        if (mYourTeam == null) {
            mYourTeam = Settings.getYourTeam();
        }
        // With no paint types for the team, no buttons are built and the paint type name is empty.
        mPaintTypes = ModelFacade.getMaskModel().getPaintTypes(mYourTeam);
        mBlendingTypes = ModelFacade.getMaskModel().getBlendingTypes();
        if (mPaintTypes == null) {
            mPaintTypesLength = 0;
            mPaintType = "";
        } else {
            mPaintTypesLength = mPaintTypes.length;
            mPaintType = mPaintTypes[mPaintingTypeIndex];
        }
        // The blending type list must be non-null with at least one entry, because index 0 is read
        // unconditionally.
        mBlendingType = mBlendingTypes[mBlendingTypeIndex];
        mPaintFaceContainer = mRootView.findViewById(R.id.paint_face_container);
        mImageView = mRootView.findViewById(R.id.face);
        mView = new PaintingFaceFragmentView(mRootView, getScreenWidth(), getScreenHeight());
        mRootView.findViewById(R.id.button_back).setOnClickListener(this);
        mRootView.findViewById(R.id.button_next).setOnClickListener(this);
        mRootView.findViewById(R.id.button_tune).setOnClickListener(this);
        mRootView.findViewById(R.id.button_teams).setOnClickListener(this);
        mRootView.findViewById(R.id.button_tune_tone).setOnClickListener(this);
        mRootView.findViewById(R.id.button_tune_size).setOnClickListener(this);
        mRootView.findViewById(R.id.button_tune_tool_accept).setOnClickListener(this);
        mRootView.findViewById(R.id.button_tune_tool_cancel).setOnClickListener(this);
        ViewGroup viewGroup = mRootView.findViewById(R.id.paint_types_container);
        createPaintingTypesView(viewGroup);
        // Everything from here on needs an unrecycled source bitmap; otherwise only an error toast
        // is shown.
        if (hasValidSourceBitmap()) {
            mViewBitmap = createViewBitmap(mSourceBitmap);
            Bitmap bitmap = mViewBitmap;
            mImageView.setImageBitmap(bitmap);
            // A zero spec is UNSPECIFIED, so the measured size equals the bitmap size, which the
            // centering below needs.
            mImageView.measure(0, 0);
            // The shift binds looser than the subtraction, so the gap is halved to center the view
            // horizontally; the vertical center is then raised by 50 pixels.
            mImageView.setX(getScreenWidth() - mImageView.getMeasuredWidth() >> 1);
            mImageView.setY((getScreenHeight() - mImageView.getMeasuredHeight() >> 1) - 50.0f);
            // A 2160x2880 source shown as 1080x1440 gives mScaleX = mScaleY = 2.0.
            mScaleX = ((float) mSourceBitmap.getWidth()) / mViewBitmap.getWidth();
            mScaleY = ((float) mSourceBitmap.getHeight()) / mViewBitmap.getHeight();
            mOffsetX = (int) mImageView.getX();
            mOffsetY = (int) mImageView.getY();

            // Each drag in the tune tool pushes the new corners, eyes and rotation straight to the
            // painting view, so the mask follows live, and records the rotation here.
            mPaintTuneSizeView = new PaintTuneSizeView(getContext(), getScreenWidth(), getScreenHeight(), new PaintTuneSizeView.Listener() {
                public void onUpdateSize(PointF faceTL, PointF faceTR, PointF faceBL, PointF faceBR, PointF eyeL, PointF eyeR, float faceRotation) {
                    mFaceRotation = faceRotation;
                    mPaintFaceView.updatePaintFaceSize(faceTL, faceTR, faceBL, faceBR, eyeL, eyeR, faceRotation);
                }
            }, mScaleX, mScaleY, mOffsetX, mOffsetY);

            ((ViewGroup) mRootView.findViewById(R.id.paint_tune_size_container)).addView(mPaintTuneSizeView);
            // Draws are bracketed by the progress dialog; on completion the painted bitmap is
            // scaled down for display.
            mPaintFaceView = new PaintFaceView(getActivity(), getScreenWidth(), getScreenHeight(), new PaintFaceView.Listener() {
                public void onDrawStarted() {
                    showProgressDialog();
                }

                public void onDrawComplete() {
                    hideProgressDialog();

                    mDestinationBitmap = mPaintFaceView.getDestinationBitmap();

                    // createViewBitmap recycles the bitmap currently on screen before the new one
                    // is set.
                    mViewBitmap = createViewBitmap(mDestinationBitmap);

                    Bitmap bitmap = mViewBitmap;
                    mImageView.setImageBitmap(bitmap);
                }

                public void onDrawFailed() {
                    hideProgressDialog();
                    DialogUtils.showToast(getActivity(), getString(R.string.generic_error_message));
                }
            });

            mPaintFaceContainer.addView(mPaintFaceView);
            // Detection is skipped when a face is already known, for example after restore, or
            // when the face was painted by hand earlier.
            if (hasFaceDetected() || mHasPaintedFace) {
                onPaintFace();
            } else {
                detectFace(mSourceBitmap);
            }
        } else {
            DialogUtils.showToast(getActivity(), getString(R.string.generic_error_message));
        }
        // Turns off instance retention so the fragment is recreated and restored through the
        // saved-state bundle.
        setRetainInstance(false);
    }

    private boolean hasValidSourceBitmap() {
        // A recycled bitmap would throw when scaled or drawn, so it counts as missing.
        return mSourceBitmap != null && !mSourceBitmap.isRecycled();
    }

    /**
     * Scales to screen width while keeping the aspect ratio: a 2160x2880 bitmap has aspect 0.75
     * and becomes 1080x1440 on a 1080-wide screen. The result is also stored in mViewBitmap, so
     * callers must drop the old reference because it gets recycled.
     */
    public Bitmap createViewBitmap(Bitmap bitmap) {
        if (mViewBitmap != null) {
            mViewBitmap.recycle();
        }
        float aspectRatio = ((float) bitmap.getWidth()) / bitmap.getHeight();
        int screenWidth = getScreenWidth();

        mViewBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int) (screenWidth / aspectRatio), true);

        return mViewBitmap;
    }

    /**
     * Button labels are 1-based while ids are 0-based indexes, so the default branch of onClick
     * can turn an id straight back into an index.
     */
    private void createPaintingTypesView(ViewGroup viewGroup) {
        mPaintingTypesButtons = new CircleButton[mPaintTypesLength];
        int i = 0;
        while (i < mPaintTypesLength) {
            int nextIndex = i + 1;
            CircleButton circleButton = getCircleButton(String.valueOf(nextIndex));
            circleButton.setId(i);
            circleButton.setOnClickListener(this);
            viewGroup.addView(circleButton);
            mPaintingTypesButtons[i] = circleButton;
            // The selection ring is drawn only when there is a real choice, that is more than one
            // type.
            if (i == mPaintingTypeIndex && mPaintTypesLength > 1) {
                circleButton.setSelected(true);
            }
            i = nextIndex;
        }
    }

    // Places a default face rectangle and eye positions so the user can fit them by hand.
    public void setDefaultTuneToolSize() {
        if (hasValidSourceBitmap()) {
            // Screen width times mScaleX equals the source width, so these values are in
            // source-bitmap pixels. With a 1080x1920 screen and scale 2: width 1080, height 1512,
            // left (2160-1080)>>1 = 540, top (3840-1512)*0.3 = 698.
            int faceWidth = (int) (((float) getScreenWidth()) * mScaleX * 0.5f);
            int faceHeight = (int) (((float) faceWidth) * 1.4f);
            int faceLeft = (int) ((((float) getScreenWidth()) * mScaleX) - ((float) faceWidth)) >> 1;
            int faceTop = (int) (((((float) getScreenHeight()) * mScaleY) - ((float) faceHeight)) * 0.3f);

            // Continuing the example: eyeUnit 270 and eyeY = 756 + 698 - 189 = 1265. After the
            // shifts below, the left eye is (769.5, 1332) and the right eye is (1304.1, 1332).
            int eyeUnit = (int) (((float) faceWidth) * 0.25f);
            float eyeY = (int) ((((float) (faceHeight / 2)) + (float) faceTop) - (((float) eyeUnit) * 0.7f));
            mEyeL = new PointF(((float) eyeUnit) * 0.35f + ((float) faceLeft), eyeY);
            mEyeR = new PointF(((float) (faceLeft + faceWidth)) - (((float) eyeUnit) * 1.67f), eyeY);
            mEyeL.x += (float) (eyeUnit / 2);
            mEyeL.y += (float) (eyeUnit / 4);
            mEyeR.x += (float) (eyeUnit / 2);
            mEyeR.y += (float) (eyeUnit / 4);
            mFaceRect = new RectF((float) faceLeft, (float) faceTop, (float) (faceLeft + faceWidth), (float) (faceTop + faceHeight));
            // Switches the screen into tune-size mode and hands the default geometry to the tool,
            // so the user fits the face by hand.
            mView.enableTuneSizeView();
            mPaintTuneSizeView.activate(mFaceRect, mEyeL, mEyeR, mFaceRotation);
            return;
        }
        DialogUtils.showToast(getContext(), getString(R.string.generic_error_message));
    }


    private void detectFace(Bitmap bitmap) {
        // Only one detection runs at a time; any earlier task is released before a new one starts.
        if (mDetectFaceTask != null) {
            mDetectFaceTask.release();
        }
        mDetectFaceTask = new DetectFaceTask(bitmap);
        mDetectFaceTask.setOnTaskListener(new AbstractTask.onTaskListener<FaceVO[]>() {

            public void onStart() {
                showProgressDialog();
            }

            public void onComplete(FaceVO[] faces) {
                // A result of zero or several faces, a null face or a confidence below 0.4 all
                // fall back to the manual tune tool with an error toast.
                int length = faces.length;
                if (length == 0) {
                    setDefaultTuneToolSize();
                    showNoFaceDetectedError();
                } else if (length > 1) {
                    setDefaultTuneToolSize();
                    showTooManyFacesDetectedError();
                } else {
                    mFace = faces[0];
                    if (mFace == null) {
                        setDefaultTuneToolSize();
                        showNoFaceDetectedError();
                    } else if (mFace.getConfidence() < 0.4f) {
                        setDefaultTuneToolSize();
                        showNoFaceDetectedError();
                    } else {
                        // The dialog from onStart stays open; the painting view's onDrawStarted
                        // finds it already showing, and onDrawComplete or onDrawFailed dismisses
                        // it.
                        onPaintFace();
                    }
                }
            }

            public void onException(Exception exc) {
                hideProgressDialog();
                DialogUtils.showToast(getActivity(), getString(R.string.generic_error_message));
            }
        });
        mDetectFaceTask.execute(new Void[0]);
    }

    /**
     * Sets the painted flag before drawing, so later buttons treat the face as usable even if the
     * draw itself fails.
     */
    public void onPaintFace() {
        if (ModelFacade.getMaskModel().hasPaintType(mYourTeam, mPaintType)) {
            mMasks = ModelFacade.getMaskModel().getEffect(mYourTeam, mPaintType, mBlendingType);
            mHasPaintedFace = true;
            paintFace(mSourceBitmap, mFace, mMasks, mFaceRect, mEyeL, mEyeR, mFaceRotation);
            return;
        }
        showNoPaintTypeError();
    }

    /**
     * Reapplies masks to the face already placed without sending new geometry; used when only the
     * tone changes.
     */
    private void onRepaintFace() {
        if (hasFaceDetected() || mHasPaintedFace) {
            if (ModelFacade.getMaskModel().hasPaintType(mYourTeam, mPaintType)) {
                mMasks = ModelFacade.getMaskModel().getEffect(mYourTeam, mPaintType, mBlendingType);
                repaintFace(mMasks);
                return;
            }
            showNoPaintTypeError();
            return;
        }
        showNoFaceDetectedError();
    }

    private void paintFace(Bitmap sourceBitmap, FaceVO face, MaskVO[] masks, RectF faceRect, PointF eyeL, PointF eyeR, float faceRotation) {
        boolean isChicks = true;
        // isChicks stays true only when the team has the type and its name is exactly "chicks" or
        // "chicks 2".
        if (!ModelFacade.getMaskModel().hasPaintType(mYourTeam, mPaintType) || (!mPaintType.equals("chicks") && !mPaintType.equals("chicks 2"))) {
            isChicks = false;
        }
        mPaintFaceView.paintFace(sourceBitmap, face, masks, isChicks, faceRect, eyeL, eyeR, faceRotation);
    }


    private void repaintFace(MaskVO[] masks) {
        mPaintFaceView.repaintFace(masks);
    }

    /**
     * Each error helper closes the progress dialog first, so a failed step never leaves it
     * blocking the screen.
     */
    public void showTooManyFacesDetectedError() {
        hideProgressDialog();
        DialogUtils.showToast(getActivity(), getResources().getString(R.string.error_too_many_faces_detected));
    }

    public void showNoFaceDetectedError() {
        hideProgressDialog();
        DialogUtils.showToast(getActivity(), getResources().getString(R.string.error_no_face_detected));
    }

    private void showNoPaintTypeError() {
        hideProgressDialog();
        DialogUtils.showToast(getActivity(), getResources().getString(R.string.error_no_paint_type_for_team));
    }

    public void onClick(View view) {
        // Clicks are ignored while a navigation is in progress and mIsClickable is false.
        if (mIsClickable) {
            switch (view.getId()) {
                case R.id.button_back:
                    onButtonBackClick();
                    return;
                case R.id.button_next:
                    // Navigates directly when offline or when no ad has loaded.
                    if (!AdsUtils.isConnected(requireContext()) || mInterstitialAd == null) {
                        onButtonNext();
                        return;
                    }
                    // Navigation waits for the ad to be dismissed; the callback then clears the
                    // ad, so the next visit loads a fresh one.
                    mInterstitialAd.show(requireActivity());
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            Log.d(TAG, "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(TAG, "Ad dismissed fullscreen content.");
                            mInterstitialAd = null;
                            onButtonNext();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e(TAG, "Ad failed to show fullscreen content.");
                            // Only clears the reference, so a later click on Next takes the direct
                            // path.
                            mInterstitialAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            Log.d(TAG, "Ad recorded an impression.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(TAG, "Ad showed fullscreen content.");
                        }
                    });
                    return;
                case R.id.button_teams:
                    onButtonTeamsClick();
                    return;
                case R.id.button_tune:
                    onButtonTuneClick();
                    return;
                case R.id.button_tune_size:
                    onButtonTuneSizeClick();
                    return;
                case R.id.button_tune_tone:
                    onButtonTuneToneClick();
                    return;
                case R.id.button_tune_tool_accept:
                    onButtonTuneToolAcceptClick();
                    return;
                case R.id.button_tune_tool_cancel:
                    onButtonTuneToolCancelClick();
                    return;
                default:
                    // Any id not matched above comes from a paint-type button, whose id is its
                    // index.
                    onButtonPaintingTypeChanged(view.getId());
                    return;
            }
        }
    }

    /**
     * Moves the highlight, then repaints only if the type name actually changes, so tapping the
     * selected button does nothing. With no face yet it opens the manual tune tool instead.
     */
    private void onButtonPaintingTypeChanged(int paintTypeIndex) {
        if (hasFaceDetected() || mHasPaintedFace) {
            CircleButton circleButton = mPaintingTypesButtons[mPaintingTypeIndex];
            if (mPaintTypesLength > 1) {
                circleButton.setSelected(false);
            }
            mPaintingTypeIndex = paintTypeIndex;
            circleButton = mPaintingTypesButtons[mPaintingTypeIndex];
            if (mPaintTypesLength > 1) {
                circleButton.setSelected(true);
            }
            String paintType = mPaintTypes[mPaintingTypeIndex];
            if (!mPaintType.equals(paintType)) {
                mPaintType = paintType;
                onPaintFace();
                return;
            }
            return;
        }
        setDefaultTuneToolSize();
    }

    /**
     * Blocks clicks, plays the hide animation, and navigates to the done screen when the animation
     * ends.
     */
    private void onButtonNext() {
        if (hasFaceDetected() || mHasPaintedFace) {
            mIsClickable = false;
            mNavigateToAction = NavigationEvent.ACTION_PAINTING_FACE_DONE;
            mView.hide(new CustomView.AnimationListener() {
                public void onAnimationEnd() {
                    onAnimationEndImpl();
                }
            });
            return;
        }
        setDefaultTuneToolSize();
    }

    private void onButtonBackClick() {
        // Back first closes any open tune mode; only when nothing is open does it navigate to the
        // main menu, without an animation.
        if (!onBackPressed()) {
            mIsClickable = false;
            mNavigateToAction = NavigationEvent.ACTION_MAIN_MENU;
            onAnimationEndImpl();
        }
    }

    private void onButtonTeamsClick() {
        mIsClickable = false;
        mNavigateToAction = NavigationEvent.ACTION_YOUR_TEAM;
        onAnimationEndImpl();
    }

    private void onButtonTuneClick() {
        mView.enableTuneView();
    }

    /**
     * With three blending types the index goes 0, 1, 2 and then back to 0; each step repaints with
     * the new tone.
     */
    private void onButtonTuneToneClick() {
        if (hasFaceDetected() || mHasPaintedFace) {
            mBlendingTypeIndex++;
            if (mBlendingTypeIndex >= mBlendingTypes.length) {
                mBlendingTypeIndex = 0;
            }
            mBlendingType = mBlendingTypes[mBlendingTypeIndex];
            onRepaintFace();
            return;
        }
        setDefaultTuneToolSize();
    }

    private void onButtonTuneToolAcceptClick() {
        // Copies the tuned geometry back. A face that is already painted only closes the tool,
        // because its view was updated live; a first placement leaves tune mode and paints for the
        // first time.
        if (mView.isTuneToolSizeEnabled()) {
            mEyeL = mPaintTuneSizeView.getEyeL();
            mEyeR = mPaintTuneSizeView.getEyeR();
            mFaceRotation = mPaintTuneSizeView.getFaceRotation();
            Rect destinationRect = mPaintTuneSizeView.getDestinationRect();
            mFaceRect = new RectF((float) destinationRect.left, (float) destinationRect.top, (float) destinationRect.right, (float) destinationRect.bottom);
            if (mHasPaintedFace) {
                mView.disableTuneToolView();
                mPaintTuneSizeView.accept();
            } else {
                mView.disableTuneView();
                onPaintFace();
            }
            // Any pending erase path is dropped, because the face geometry may have moved under
            // it.
            mPaintFaceView.resetPathErase();
            mHasPaintedFace = true;
        }
        // Detaches touch handling from the painting view whether or not the size tool was open.
        mPaintFaceView.setOnTouchListener(null);
    }

    private void onButtonTuneToolCancelClick() {
        // Cancel undoes only what the active tool changed: the pending erase path or the size
        // adjustment.
        if (mView.isTuneToolEraseEnabled()) {
            mPaintFaceView.deletePathErase();
        }
        if (mView.isTuneToolSizeEnabled()) {
            mPaintTuneSizeView.cancel();
        }
        mView.disableTuneToolView();
        mPaintFaceView.setOnTouchListener(null);
    }

    private void onButtonTuneSizeClick() {
        if (hasFaceDetected() || mHasPaintedFace) {
            mView.enableTuneSizeView();
            // Opens the size tool on the geometry the painting view currently uses, not the stored
            // fields.
            mPaintTuneSizeView.activate(mPaintFaceView.getFlagRect(), mPaintFaceView.getEyeL(), mPaintFaceView.getEyeR(), mPaintFaceView.getFaceRotation());
            return;
        }
        setDefaultTuneToolSize();
    }

    public void onAnimationEndImpl() {
        // Re-enables clicks before navigating, so the fragment is usable again if it stays on
        // screen.
        mIsClickable = true;
        navigateTo(mNavigateToAction);
    }

    public void showProgressDialog() {
        // Only one dialog exists at a time; repeated calls while it is showing do nothing.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setTitle(getString(R.string.please_wait_dialog_title));
            mProgressDialog.setMessage(getString(R.string.painting_face_dialog_message));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            // Any exception from dismiss is printed, and the field is still cleared so the next
            // show builds a new dialog.
            try {
                mProgressDialog.dismiss();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    private void release() {
        // Stops detection first, so a late result cannot reach views that are about to be
        // released.
        if (mDetectFaceTask != null) {
            mDetectFaceTask.release();
        }
        if (mPaintFaceView != null) {
            mPaintFaceView.release();
        }
        if (mPaintTuneSizeView != null) {
            mPaintTuneSizeView.release();
        }
        if (mViewBitmap != null) {
            mViewBitmap.recycle();
        }
        if (mView != null) {
            mView.release();
            mView = null;
        }
        hideProgressDialog();
    }

    private CircleButton getCircleButton(String label) {
        FragmentActivity activity = getActivity();
        CircleButton circleButton = new CircleButton(activity);
        circleButton.setStroke(3);
        circleButton.setTextSize(14);
        circleButton.setTypeface(FontUtils.createMontserratRegularTypeface(activity));
        circleButton.setTextColor(Color.WHITE);
        circleButton.setText(label);
        // The button image is the drawable resource whose name equals the team name.
        circleButton.setImageResource(getResources().getIdentifier(mYourTeam, "drawable", requireActivity().getPackageName()));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = circleButton.toDP(12.0f);
        layoutParams.rightMargin = circleButton.toDP(12.0f);
        circleButton.setLayoutParams(layoutParams);
        return circleButton;
    }

    public Bitmap getBitmap() {
        // Null until a paint has completed.
        return mDestinationBitmap;
    }

    public boolean onBackPressed() {
        // Returning false tells the caller to handle back itself; returning true means a tune tool
        // or tune mode was closed instead.
        if (mView == null || !mView.isTuneModeEnabled()) {
            return false;
        }
        if (mView.isTuneToolEnabled()) {
            onButtonTuneToolCancelClick();
            return true;
        }
        mView.disableTuneView();
        return true;
    }

    public FaceVO getDetectedFace() {
        return mFace;
    }

    public boolean hasFaceDetected() {
        // Only a detected or restored face counts; a hand-placed face sets mHasPaintedFace
        // instead.
        return mFace != null;
    }

    public RectF getFaceRectangle() {
        return mFaceRect;
    }

    public PointF getFaceEyeL() {
        return mEyeL;
    }

    public PointF getFaceEyeR() {
        return mEyeR;
    }

    public boolean hasPaintedFace() {
        return mHasPaintedFace;
    }

    public float getFaceRotation() {
        return mFaceRotation;
    }
}
