/*
 * Shows the team message in an auto-scaling label and an upper-cased medium-format date on the
 * skin_1 layout. initializeView finds both labels, and createSkin relies on them when it sets
 * their font and text.
 */
package com.weltalix.faceflag.skins;

import android.widget.TextView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.utils.FontUtils;
import com.weltalix.faceflag.widget.AutoScaleTextView;

public class Skin_7 extends SkinFragment {

    private AutoScaleTextView mLabelCity;
    private TextView mLabelDate;

    public Skin_7() {
        super();
        // labelCity of skin_1 is cast to AutoScaleTextView here, while the image skins on the same
        // layout treat it as a plain TextView.
        mInflaterLayoutID = R.layout.skin_1;
    }

    @Override
    public void initializeView() {
        mLabelCity = (AutoScaleTextView) mLayout.findViewById(R.id.labelCity);
        mLabelDate = (TextView) mLayout.findViewById(R.id.labelDate);
    }

    @Override
    public void createSkin() {
        //Create dynamic text view
        mLabelCity.setTypeface(FontUtils.createDINProCondBoldTypeface(getContext()));
        mLabelCity.setText(getTeamMessage());

        //Create text view
        mLabelDate.setTypeface(FontUtils.createDINProCondBoldTypeface(getContext()));
        mLabelDate.setText(getFormattedDate(SkinFragment.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
    }
}
