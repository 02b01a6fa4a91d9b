/*
 * Tints the polaroid frame of the skin_2 layout with the skin's background color. It places the
 * uppercased team message in an auto-scaling label near the bottom. Sizes come from the screen
 * width: a 320 px screen gives a 300 × 62 px label box.
 */
package com.weltalix.faceflag.skins;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.utils.FontUtils;
import com.weltalix.faceflag.widget.AutoScaleTextView;

public class Skin_10 extends SkinFragment {

    private ImageView mPolaroidBackground;
    private AutoScaleTextView mLabelMessage;

    public Skin_10() {
        super();
        mInflaterLayoutID = R.layout.skin_2;
    }

    @Override
    public void initializeView() {
        mPolaroidBackground = (ImageView)mLayout.findViewById(R.id.backgroundPolaroidFrame);
        mLabelMessage = (AutoScaleTextView)mLayout.findViewById(R.id.labelMessage);
    }

    @Override
    public void createSkin() {
        int color = getBackgroundColor();
        int textColor = getTextColor();
        int screenWidth = getScreenWidth();
        // Keeps the label at 93.75% of the screen width and about a fifth of it in height, so the
        // box scales with the device width.
        final int width = (int)(0.9375F * screenWidth);
        final int height = (int)(0.195F * screenWidth);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // The box is centered horizontally and pinned to the bottom edge of the parent
        // RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.background_polaroid);
        // MULTIPLY blends the color into the drawable, so lighter areas of the frame take on the
        // team color.
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        mPolaroidBackground.setImageDrawable(drawable);

        // The label is an AutoScaleTextView, which fits the text into the fixed box set just
        // below.
        mLabelMessage.setTypeface(FontUtils.createFuturaExtraBoldTypeface(getContext()));
        mLabelMessage.setLayoutParams(layoutParams);
        mLabelMessage.setTextColor(textColor);
        mLabelMessage.setText(getTeamMessage().toUpperCase());
    }
}
