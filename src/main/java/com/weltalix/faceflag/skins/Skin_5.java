/*
 * Puts a polaroid-style frame image behind the photo and an "I _ team name" label with the love
 * image at its bottom, on the skin_2 layout. initializeView finds the label and the frame in
 * mLayout. createSkin needs those views, and it sets the frame drawable, then sizes, places and
 * fills the label.
 */
package com.weltalix.faceflag.skins;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.utils.FontUtils;
import com.weltalix.faceflag.widget.AutoScaleTextView;

public class Skin_5 extends SkinFragment{

    private AutoScaleTextView mLabelWithDrawable;
    private ImageView mPolaroidBackground;

    public Skin_5() {
        super();
        mInflaterLayoutID = R.layout.skin_2;
    }

    @Override
    public void initializeView() {
        mLabelWithDrawable = (AutoScaleTextView) mLayout.findViewById(R.id.labelMessage);
        mPolaroidBackground = (ImageView) mLayout.findViewById(R.id.backgroundPolaroidFrame);
    }

    @Override
    public void createSkin() {
        int screenWidth = getScreenWidth();

        // Create polaroid background
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.background_polaroid);
        // Multiplying by white leaves every pixel unchanged, so the frame keeps its drawn colours.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        mPolaroidBackground.setImageDrawable(drawable);

        // Create layout params
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) ((float) screenWidth * 0.195f));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The label is as wide as its content and 19.5% of the screen width tall (1080 gives 210
        // px), centred at the parent's bottom.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Drawable
        Drawable drawableImage = getResources().getDrawable(R.drawable.i_love);

        // Create Drawable SpannableString
        mLabelWithDrawable.measure(0, 0);
        // Unlike the skin_1 image variants, the team name keeps its case here; the label is
        // measured first so that its baseline can be passed along.
        SpannableString spannableString = getTextWithDrawable("I _ " + mTeamName, drawableImage, mLabelWithDrawable.getBaseline());

        // Create label
        mLabelWithDrawable.setLayoutParams(layoutParams);
        mLabelWithDrawable.setTypeface(FontUtils.createFFDINProLightTypeface(getContext()));
        mLabelWithDrawable.setText(spannableString);
        mLabelWithDrawable.setTextColor(Color.BLACK);
    }
}
