/*
 * Controls the camera screen's overlay: grass images, the face contour, the capture and
 * switch-camera buttons, and two round buttons for teams and the gallery. After construction,
 * initialize finds the views, styles the round buttons and places the fixed elements by hand from
 * their measured sizes and the screen size. setYourTeamView records the size that later gallery
 * bitmaps are cropped to, so it has to run before setGalleryView(Bitmap). hide fades the controls
 * out on a spring and reports the end through the listener.
 */
package com.weltalix.faceflag.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.weltalix.faceflag.R;
import com.weltalix.faceflag.utils.FontUtils;
import com.weltalix.faceflag.widget.CircleButton;

public class CameraFragmentView extends CustomView {

    ImageView mGrassTop;
    ImageView mGrassBottom;
    public ImageView mFaceContour;

    public ImageButton mTakePictureButton;
    public View mSwitchCameraButton;

    public CircleButton mYourTeamButton;
    public CircleButton mGalleryButton;

    /**
     * Target size for gallery thumbnails, copied from the team button's bitmap in setYourTeamView;
     * both stay zero until that method runs.
     */
    private int mGalleryBitmapWidth;
    private int mGalleryBitmapHeight;

    /**
     * Makes the bitmap overload position the gallery button only on its first call; later bitmaps
     * only replace the image.
     */
    private boolean mIsGalleryButtonMeasured = false;

    public CameraFragmentView(View parentView, int screenWidth, int screenHeight) {
        super(parentView, screenWidth, screenHeight);
    }

    public int getGalleryBitmapWidth() {
        return mGalleryBitmapWidth;
    }

    public int getGalleryBitmapHeight() {
        return mGalleryBitmapHeight;
    }

    public void setCanSwitchCamera(boolean canSwitchCamera) {
        // GONE rather than INVISIBLE, so the button takes no layout space when switching is off.
        mSwitchCameraButton.setVisibility(canSwitchCamera ? View.VISIBLE : View.GONE);
    }

    /**
     * initialize
     */
    @Override
    public void initialize() {
        initializeSpringSystem();

        mDisplayMetrics = mView.getResources().getDisplayMetrics();

        mGrassTop = (ImageView) mView.findViewById(R.id.grass_top);
        mGrassBottom = (ImageView) mView.findViewById(R.id.grass_bottom);
        mFaceContour = (ImageView) mView.findViewById(R.id.face_contour);

        mTakePictureButton = (ImageButton) mView.findViewById(R.id.button_take_picture);
        mSwitchCameraButton = mView.findViewById(R.id.button_switch_camera);

        mYourTeamButton = (CircleButton) mView.findViewById(R.id.button_your_team);
        mGalleryButton = (CircleButton) mView.findViewById(R.id.button_gallery);

        mGalleryButton.setStroke(3);
        mGalleryButton.setTextSize(14);
        mGalleryButton.setTypeface(FontUtils.createMontserratRegularTypeface(getContext()));
        mGalleryButton.setTextColor(Color.WHITE);
        mGalleryButton.setText(getResources().getString(R.string.gallery));

        mYourTeamButton.setStroke(3);
        mYourTeamButton.setTextSize(14);
        mYourTeamButton.setTypeface(FontUtils.createMontserratRegularTypeface(getContext()));
        mYourTeamButton.setTextColor(Color.WHITE);
        mYourTeamButton.setText(getResources().getString(R.string.teams));


        // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural size before
        // layout; the getMeasured values used below depend on this.
        mGrassTop.measure(0, 0);
        mGrassBottom.measure(0, 0);

        mTakePictureButton.measure(0, 0);
        mSwitchCameraButton.measure(0, 0);

        int offset = toDP(40);

        // Shifts the top grass up by the offset and the bottom grass down by the same amount.
        mGrassTop.setY(-offset);
        mGrassBottom.setY(mGrassBottom.getY() + offset);

        // Right-aligned with a margin of half the offset (offset >> 1), and placed just under the
        // top grass's bottom edge, which already includes the -offset shift.
        mSwitchCameraButton.setX(mScreenWidth - mSwitchCameraButton.getMeasuredWidth() - (offset >> 1));
        mSwitchCameraButton.setY(mGrassTop.getY() + mGrassTop.getMeasuredHeight());
    }

    public void hide(final AnimationListener animationListener) {
        Spring spring = mSpringSystem.createSpring();
        spring.setOvershootClampingEnabled(false);

        spring.addListener(new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring) {
                // The spring runs from 1.0 to 0.0, so this value is used directly as the alpha of
                // every control.
                float value = (float) spring.getCurrentValue();

                mTakePictureButton.setAlpha(value);
                mSwitchCameraButton.setAlpha(value);

                mYourTeamButton.setAlpha(value);
                mGalleryButton.setAlpha(value);

                mFaceContour.setAlpha(value);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                animationListener.onAnimationEnd();
            }
        });

        // Setting the current value first starts the fade from fully visible; setEndValue then
        // sets the spring moving toward 0.
        spring.setCurrentValue(1.0);
        spring.setEndValue(0.0);
    }

    public void setYourTeamView(int resId) {
        mYourTeamButton.setImageResource(resId);
        // The gallery crop size is taken from the team button's bitmap, not from the gallery
        // button's.
        mGalleryBitmapWidth = mYourTeamButton.getBitmapWidth();
        mGalleryBitmapHeight = mYourTeamButton.getBitmapHeight();

        mYourTeamButton.measure(0, 0);
        // Bottom-right corner, with a right margin of toDP(10) and a bottom margin of toDP(70)
        // from the screen edge.
        mYourTeamButton.setX(mScreenWidth - mYourTeamButton.getMeasuredWidth() - toDP(10));
        mYourTeamButton.setY(mScreenHeight - mYourTeamButton.getMeasuredHeight() - toDP(70));
    }


    public void setGalleryView(int resId) {
        mGalleryButton.setImageResource(resId);

        mGalleryButton.measure(0, 0);
        // Mirrors the team button: bottom-left with the same margins, and this overload
        // re-measures and re-positions on every call.
        mGalleryButton.setX(toDP(10));
        mGalleryButton.setY(mScreenHeight - mGalleryButton.getMeasuredHeight() - toDP(70));
    }

    public void setGalleryView(Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // An oversized bitmap is cropped around its centre, e.g. 300x300 into 200x200 gives offset
        // 50,50. A side that already fits is kept whole, e.g. 300x100 into 200x200 gives 200x100.
        if (bitmapWidth > mGalleryBitmapWidth || bitmapHeight > mGalleryBitmapHeight) {
            int cropWidth = Math.min(bitmapWidth, mGalleryBitmapWidth);
            int cropHeight = Math.min(bitmapHeight, mGalleryBitmapHeight);
            int offsetX = (bitmapWidth - cropWidth) >> 1; //  /2
            int offsetY = (bitmapHeight - cropHeight) >> 1;

            // An identity Matrix keeps the cropped region unscaled, so the thumbnail is never
            // larger than the target size.
            bitmap = Bitmap.createBitmap(bitmap, offsetX, offsetY, cropWidth, cropHeight, new Matrix(), true);
        }

        mGalleryButton.setImageBitmap(bitmap);

        if (false == mIsGalleryButtonMeasured) {
            mIsGalleryButtonMeasured = true;

            mGalleryButton.measure(0, 0);
            mGalleryButton.setX(toDP(10));
            mGalleryButton.setY(mScreenHeight - mGalleryButton.getMeasuredHeight() - toDP(70));
        }
    }

    public void hideGalleryView() {
        mGalleryButton.hideImageView();
    }

    @Override
    public void release() {
        super.release();


    }
}
