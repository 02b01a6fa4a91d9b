/*
 * Builds a flag skin on the skin_5 layout. It finds a country label and a background strip, tints
 * the strip's white drawable with the background color, and styles the label with a condensed bold
 * font, the text color and the team message.
 */
package com.weltalix.faceflag.skins;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.utils.FontUtils;

public class Skin_9 extends SkinFragment {

    private TextView mLabelCountry;
    private LinearLayout mBackgroundLine;

    public Skin_9() {
        super();
        mInflaterLayoutID = R.layout.skin_5;
    }

    @Override
    public void initializeView() {
        // These lookups must run before createSkin, which uses both fields without null checks.
        mLabelCountry = (TextView) mLayout.findViewById(R.id.labelCountry);
        mBackgroundLine = (LinearLayout) mLayout.findViewById(R.id.backgroundLine);
    }

    @Override
    public void createSkin() {
        int backgroundColor = getBackgroundColor();
        int textColor = getTextColor();

        Drawable lineBg = getContext().getResources().getDrawable(R.drawable.white_line_bg);
        // MULTIPLY keeps the drawable's shape and shading: white pixels take exactly the
        // background color, and darker pixels darken it.
        lineBg.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        mBackgroundLine.setBackgroundDrawable(lineBg);

        mLabelCountry.setTypeface(FontUtils.createDINProCondBoldTypeface(getContext()));
        mLabelCountry.setTextColor(textColor);
        mLabelCountry.setText(getTeamMessage());
    }
}
