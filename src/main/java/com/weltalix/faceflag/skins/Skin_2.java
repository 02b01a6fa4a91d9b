/*
 * Shows an "I _ TEAM" line with the kiss image and a time-and-date line on the skin_1 layout.
 * initializeView looks up both labels in mLayout. createSkin depends on those labels being set,
 * and it builds the image text and then sets both fonts and texts.
 */
package com.weltalix.faceflag.skins;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.TextView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.utils.FontUtils;

public class Skin_2 extends SkinFragment {

    private TextView mLabelWithDrawable, mLabelDate;

    public Skin_2() {
        super();
        mInflaterLayoutID = R.layout.skin_1;
    }

    @Override
    public void initializeView() {
        mLabelWithDrawable = (TextView) mLayout.findViewById(R.id.labelCity);
        mLabelDate = (TextView) mLayout.findViewById(R.id.labelDate);
    }

    @Override
    public void createSkin() {
        // Get Drawable
        Drawable drawable = getResources().getDrawable(R.drawable.i_kiss);

        // Create Drawable SpannableString
        mLabelWithDrawable.measure(0, 0);
        // The label is measured just before this call so that getBaseline reflects its layout; the
        // baseline is passed with the upper-cased text and the drawable.
        SpannableString spannableString = getTextWithDrawable("I _ " + mTeamName.toUpperCase(), drawable, mLabelWithDrawable.getBaseline());

        // Create labels
        mLabelWithDrawable.setTypeface(FontUtils.createDINProCondBoldTypeface(getContext()));
        mLabelWithDrawable.setText(spannableString);

        mLabelDate.setTypeface(FontUtils.createDINProCondBoldTypeface(getContext()));
        // The time comes first, then two spaces, then the medium date in capitals.
        mLabelDate.setText(getFormattedDate(SkinFragment.FormattedDate.SHORT_TIME_FORMAT) + "  " + getFormattedDate(SkinFragment.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
    }
}
