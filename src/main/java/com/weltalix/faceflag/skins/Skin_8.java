/*
 * Splits the team message across two labels over a tinted gradient on the skin_9 layout: the first
 * word goes on top in an italic face and the rest goes below in a bold face. initializeView finds
 * both labels and the gradient image in mLayout. createSkin uses them to tint, split and fill.
 */
package com.weltalix.faceflag.skins;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.utils.FontUtils;
import com.weltalix.faceflag.widget.AutoScaleTextView;

public class Skin_8 extends SkinFragment {

    private AutoScaleTextView mLabelTop;
    private AutoScaleTextView mLabelBottom;
    private ImageView mBackgroundGradient;

    public Skin_8() {
        super();
        mInflaterLayoutID = R.layout.skin_9;
    }

    @Override
    public void initializeView() {
        mLabelTop = (AutoScaleTextView) mLayout.findViewById(R.id.labelTop);
        mLabelBottom = (AutoScaleTextView) mLayout.findViewById(R.id.labelBottom);
        mBackgroundGradient = (ImageView) mLayout.findViewById(R.id.backgroundGradient);
    }

    @Override
    public void createSkin() {
        // Get color
        int backgroundColor = getBackgroundColor();
        int textColor = getTextColor();

        // Gradient background
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.gradient_white);
        // MULTIPLY blends the gradient with the background colour, so white areas take that colour
        // exactly.
        drawable.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        mBackgroundGradient.setImageDrawable(drawable);

        // Create message
        String topMessage;
        String bottomMessage = getTeamMessage();

        // Split message
        if(!bottomMessage.contains(" ")) {
            topMessage = "";
        } else {
            // The message is split at the first space only: "Go team now" gives "Go" on top and
            // "team now" below.
            int index = bottomMessage.indexOf(' ');

            topMessage = bottomMessage.substring(0, index);
            // Skipping topMessage.length() + 1 characters drops the space itself; a leading space
            // leaves the top empty and puts the rest below.
            bottomMessage = bottomMessage.substring(topMessage.length() + 1);
        }

        // Padding
        int padding = (int) ((float)mScreenWidth * 0.031250f);

        // Create top label
        mLabelTop.setTypeface(FontUtils.createHeuristicaItalicTypeface(getContext()));
        mLabelTop.setPadding(padding, 0, padding, 0);
        mLabelTop.setTextColor(textColor);
        mLabelTop.setText(topMessage);

        // Create bottom label
        mLabelBottom.setTypeface(FontUtils.createMontserratBoldTypeface(getContext()));
        // Only the bottom label gets bottom padding.
        mLabelBottom.setPadding(padding, 0, padding, padding);
        mLabelBottom.setTextColor(textColor);
        mLabelBottom.setText(bottomMessage);
    }
}
