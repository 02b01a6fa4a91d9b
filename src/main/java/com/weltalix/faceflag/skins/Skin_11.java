/*
 * Uses the skin_2 polaroid layout like Skin_10, but it adds a circular team flag at the lower
 * left. The message label is shifted right to leave room for that flag. Every position is a
 * fraction of the screen width. On a 320 px screen the label is 62 px high and at most 250 px
 * wide, and it sits at x = 65. The flag sits at (13, 270).
 */
package com.weltalix.faceflag.skins;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.utils.FontUtils;
import com.weltalix.faceflag.widget.CircleButton;

public class Skin_11 extends SkinFragment {

    private ImageView mPolaroidBackground;
    private CircleButton mTeamFlag;
    private TextView mLabelMessage;

    public Skin_11() {
        super();
        mInflaterLayoutID = R.layout.skin_2;
    }

    @Override
    public void initializeView() {
        mPolaroidBackground = (ImageView)mLayout.findViewById(R.id.backgroundPolaroidFrame);
        mTeamFlag = (CircleButton)mLayout.findViewById(R.id.buttonCircleFlag);
        mLabelMessage = (TextView)mLayout.findViewById(R.id.labelMessage);
    }

    @Override
    public void createSkin() {
        int color = getBackgroundColor();
        int textColor = getTextColor();
        int screenWidth = getScreenWidth();
        final float width = screenWidth;
        final int height = (int)(0.195F * width);
        // The width is WRAP_CONTENT so that the label grows with its text, while setMaxWidth below
        // caps it at 78.125% of the screen width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.background_polaroid);
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        mPolaroidBackground.setImageDrawable(drawable);

        mLabelMessage.setLayoutParams(layoutParams);
        // The second argument asks for an italic style of the loaded typeface.
        mLabelMessage.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()), android.graphics.Typeface.ITALIC);
        mLabelMessage.setMaxWidth((int)(0.78125F * width));
        mLabelMessage.setTextColor(textColor);
        mLabelMessage.setX(0.203125F * width);
        mLabelMessage.setText(getTeamMessage().toUpperCase() + " ");

        mTeamFlag.setStroke(3);
        // getIdentifier looks up a drawable named exactly like the team code. When no such
        // drawable exists it returns 0, and with a null team code the flag image is left
        // unchanged.
        if (mTeamCode != null)
            mTeamFlag.setImageResource(getResources().getIdentifier(mTeamCode, "drawable", getActivity().getPackageName()));
        mTeamFlag.setX(0.040625F * width);
        mTeamFlag.setY(0.84375F * width);
    }
}
