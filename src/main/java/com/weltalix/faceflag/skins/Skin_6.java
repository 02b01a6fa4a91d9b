/*
 * Fills the skin_3 layout with two labels, the team name and an upper-cased medium-format date,
 * both in the DIN condensed bold face. initializeView must run before createSkin, which uses the
 * two labels it finds.
 */
package com.weltalix.faceflag.skins;

import android.widget.TextView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.utils.FontUtils;

public class Skin_6 extends SkinFragment {

    private TextView mLabelCity;
    private TextView mLabelDate;

    public Skin_6() {
        super();
        mInflaterLayoutID = R.layout.skin_3;
    }

    @Override
    public void initializeView() {
        mLabelCity = (TextView) mLayout.findViewById(R.id.labelCity);
        mLabelDate = (TextView) mLayout.findViewById(R.id.labelDate);
    }

    @Override
    public void createSkin() {
        //Create text view
        mLabelCity.setTypeface(FontUtils.createDINProCondBoldTypeface(getContext()));
        mLabelCity.setText(mTeamName);

        //Create text view
        mLabelDate.setTypeface(FontUtils.createDINProCondBoldTypeface(getContext()));
        mLabelDate.setText(getFormattedDate(SkinFragment.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
    }
}
