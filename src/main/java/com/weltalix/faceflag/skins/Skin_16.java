/*
 * Draws a match-up banner on the skin_7 layout that shows team names instead of flags: a
 * translucent bottom stripe, left and right name labels and a "VS" divider. initializeView finds
 * the views in mLayout and makes only the right name clickable. createSkin needs those fields set,
 * and it sizes, colours and fills them. A name longer than ten characters is replaced by its ISO
 * code.
 */
package com.weltalix.faceflag.skins;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.events.NavigationEvent;
import com.weltalix.faceflag.fragments.ShareFragment;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.managers.BroadcastManager;
import com.weltalix.faceflag.utils.FontUtils;
import com.weltalix.faceflag.widget.AutoScaleTextView;

public class Skin_16 extends SkinFragment implements View.OnClickListener {

    private AutoScaleTextView mTeamNameLeft;
    private AutoScaleTextView mTeamNameRight;
    private TextView mMatchResultDivider;
    private LinearLayout mBackgroundStripe;

    public Skin_16() {
        super();
        mInflaterLayoutID = R.layout.skin_7;
    }

    @Override
    public void initializeView() {
        mBackgroundStripe = (LinearLayout) mLayout.findViewById(R.id.backgroundStripe);
        mTeamNameLeft = (AutoScaleTextView) mLayout.findViewById(R.id.teamNameLeft);
        mMatchResultDivider = (TextView) mLayout.findViewById(R.id.matchResultDivider);
        mTeamNameRight = (AutoScaleTextView) mLayout.findViewById(R.id.teamNameRight);
        mTeamNameRight.setOnClickListener(this);
    }

    @Override
    public void createSkin() {
        // Get Colors
        int backgroundColor = getBackgroundColor();
        int firstColor = getTextColor();
        int secondColor = getTextColorSecond();

        // Get Screen Width
        int screenWidth = getScreenWidth();

        // Create background stripe
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) ((float) screenWidth * 0.18f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mBackgroundStripe.setLayoutParams(layoutParams);
        // The stripe follows the same colour rule as the other match-up skin: RGB taken from the
        // background colour with alpha C0, about 75% opaque.
        mBackgroundStripe.setBackgroundColor(Color.parseColor("#C0" + String.format("%06X", (0xFFFFFF & backgroundColor))));

        // Create team name left
        mTeamNameLeft.setY(-((float) screenWidth * 0.01f));
        mTeamNameLeft.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()));
        mTeamNameLeft.setTextColor(secondColor);
        // Each name label gets 0.421875 of the screen width (1080 px gives 455 px), so the two
        // labels together take about 84% of the width.
        mTeamNameLeft.setWidth((int) ((float) screenWidth * 0.421875f));
        // mTeamName must not be null here; a name of 11 or more characters, such as "NETHERLANDS",
        // is replaced by the upper-cased ISO code.
        if (mTeamName.length() > 10)
            mTeamNameLeft.setText(mTeamCodeISO.toUpperCase());
        else
            mTeamNameLeft.setText(mTeamName.toUpperCase());

        // Create team name right
        mTeamNameRight.setY(-((float) screenWidth * 0.01f));
        mTeamNameRight.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()));
        mTeamNameRight.setTextColor(secondColor);
        mTeamNameRight.setWidth((int) ((float) screenWidth * 0.421875f));
        // The null check comes first, so a missing opponent shows "???" before any length test is
        // made.
        if (mOpponentTeamName == null)
            mTeamNameRight.setText("???");
        else if (mOpponentTeamName.length() > 10)
            mTeamNameRight.setText(mOpponentTeamCodeISO.toUpperCase());
        else
            mTeamNameRight.setText(mOpponentTeamName.toUpperCase());

        // Create match result divider
        mMatchResultDivider.setY(-((float) screenWidth * 0.01f));
        mMatchResultDivider.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()));
        mMatchResultDivider.setTextColor(firstColor);
        mMatchResultDivider.setText("VS");
    }

    @Override
    public void onClick(View v) {
        // Only the right name label has this listener, so it is the only view that can match.
        if(v == mTeamNameRight)
            BroadcastManager.sendBroadcast(new NavigationEvent(NavigationEvent.ACTION_YOUR_TEAM, ShareFragment.class.getName()));
    }
}
