/*
 * Renders a text label that combines a love icon with the uppercased team name, using the inflated
 * skin_1 layout. A second label shows the current time and date. initializeView must run first so
 * that createSkin finds both labels.
 */
package com.weltalix.faceflag.skins;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.TextView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.utils.FontUtils;

public class Skin_1 extends SkinFragment {

    private TextView mLabelWithDrawable;
    private TextView mLabelDate;

    public Skin_1() {
        super();
        mInflaterLayoutID = R.layout.skin_1;
    }

    @Override
    public void initializeView() {
        mLabelWithDrawable = (TextView)mLayout.findViewById(R.id.labelCity);
        mLabelDate = (TextView)mLayout.findViewById(R.id.labelDate);
    }

    @Override
    public void createSkin() {
        Drawable iconFlag = getResources().getDrawable(R.drawable.i_love);
        // Measuring with zero specs, which means UNSPECIFIED, gives getBaseline a value even
        // before the view has been laid out. That baseline is then passed along with the icon.
        mLabelWithDrawable.measure(0, 0);
        int baseline = mLabelWithDrawable.getBaseline();
        SpannableString text = getTextWithDrawable("I _ " + mTeamName.toUpperCase(), iconFlag, baseline);

        mLabelWithDrawable.setTypeface(FontUtils.createDINProCondBoldTypeface(getContext()));
        mLabelWithDrawable.setText(text);

        mLabelDate.setTypeface(FontUtils.createDINProCondBoldTypeface(getContext()));
        // The result is the short time, two spaces, then the medium-format date in uppercase.
        mLabelDate.setText(getFormattedDate(FormattedDate.SHORT_TIME_FORMAT) + "  " + getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
    }
}
