/*
 * Draws a framed message on the skin_8 layout: a top background image, a tinted bottom frame, and
 * one auto-scaling label. The label's text is split into a first word and the rest, and each part
 * gets its own colour and size. initializeView finds the three views in mLayout. createSkin sizes
 * the backgrounds from the screen width and builds the styled text.
 */
package com.weltalix.faceflag.skins;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.utils.FontUtils;
import com.weltalix.faceflag.widget.AutoScaleTextView;

public class Skin_17 extends SkinFragment {

    private ImageView mBackgroundTop;
    private ImageView mBackgroundBottom;
    private AutoScaleTextView mCustomStyledLabel;

    public Skin_17() {
        super();
        mInflaterLayoutID = R.layout.skin_8;
    }

    @Override
    public void initializeView() {
        mBackgroundTop = (ImageView) mLayout.findViewById(R.id.backgroundTop);
        mBackgroundBottom = (ImageView) mLayout.findViewById(R.id.backgroundBottom);
        mCustomStyledLabel = (AutoScaleTextView) mLayout.findViewById(R.id.labelCustomStyle);
    }

    @Override
    public void createSkin() {
        // Colors
        int backgroundColor = getBackgroundColor();
        int firstColor = getTextColor();
        int secondColor = getTextColorSecond();

        // Screen Width
        int screenWidth = getScreenWidth();

        // Layout params background top
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int)((float)screenWidth * 0.875f));
        // The top image is screen-wide and 87.5% as tall as it is wide (1080 gives 945 px); the
        // bottom one is 21.875% (1080 gives 236 px).
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBackgroundTop.setLayoutParams(layoutParams);

        // Layout params background bottom
        layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int)((float)screenWidth * 0.218750f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBackgroundBottom.setLayoutParams(layoutParams);

        // Tinted bottom frame background
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ramka_poszarpana_down);
        // MULTIPLY tints the frame, so white pixels take the background colour and black pixels
        // stay black.
        drawable.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        mBackgroundBottom.setImageDrawable(drawable);

        // Create message
        String message = super.getTeamMessage();
        boolean singleWord = !message.contains(" ");

        boolean noTeamMessage = message.equals(mTeamName);
        // The split point is the first space, or the whole length when the message has no space or
        // equals the team name; for example, "Go team" gives 2.
        int charSequencePosition = (noTeamMessage || singleWord) ? message.length() : message.indexOf(" ");

        // The appended space lies at message.length(), past the end of every span, so it is never
        // styled.
        SpannableString spannableString = new SpannableString(message.toUpperCase() + " ");

        if(charSequencePosition != -1)
            spannableString.setSpan(new ForegroundColorSpan(firstColor), 0, charSequencePosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(!noTeamMessage && !singleWord) {
            // The part after the space gets the second colour at 1.5x size; for "Go team" that is
            // indices 3 to 7, "TEAM", while "GO" gets the first colour.
            spannableString.setSpan(new ForegroundColorSpan(secondColor), charSequencePosition + 1, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.5f), charSequencePosition + 1, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Padding
        int padding = (int) ((float) screenWidth * 0.015625f);
        // Padding is 1/64 of the screen width (1080 gives 16 px) on the left, right and bottom,
        // with none on top.
        mCustomStyledLabel.setPadding(padding, 0, padding, padding);

        // Create label
        mCustomStyledLabel.setTypeface(FontUtils.createDINProCondBoldTypeface(getContext()), android.graphics.Typeface.ITALIC);
        mCustomStyledLabel.setText(spannableString);
    }
}
