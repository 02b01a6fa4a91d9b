/*
 * Builds a match-up banner on the skin_7 layout: a translucent stripe across the bottom, two round
 * flag buttons, the two team codes and a "VS" divider between them. initializeView looks up the
 * views in mLayout and wires the clicks. createSkin then sizes, colours and fills those views, so
 * it depends on initializeView having run first. Tapping the right-hand flag or name sends a
 * navigation broadcast, while the left side has no listener.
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
import com.weltalix.faceflag.widget.CircleButton;

public class Skin_15 extends SkinFragment implements View.OnClickListener {

    private CircleButton mTeamFlagLeft;
    private CircleButton mTeamFlagRight;
    private TextView mTeamNameLeft;
    private TextView mTeamNameRight;
    private TextView mMatchResultDivider;
    private LinearLayout mBackgroundStripe;

    public Skin_15() {
        super();
        mInflaterLayoutID = R.layout.skin_7;
    }

    @Override
    public void initializeView() {
        mBackgroundStripe = (LinearLayout) mLayout.findViewById(R.id.backgroundStripe);
        mTeamFlagLeft = (CircleButton) mLayout.findViewById(R.id.teamFlagLeft);
        mTeamFlagRight = (CircleButton) mLayout.findViewById(R.id.teamFlagRight);
        mTeamNameLeft = (TextView) mLayout.findViewById(R.id.teamNameLeft);
        mMatchResultDivider = (TextView) mLayout.findViewById(R.id.matchResultDivider);
        mTeamNameRight = (TextView) mLayout.findViewById(R.id.teamNameRight);
        // Only the right-hand views are registered, and onClick checks for exactly these two.
        mTeamFlagRight.setOnClickListener(this);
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
        // The stripe is 18% of the screen width tall and pinned to the parent's bottom edge; a
        // 1080 px wide screen gives (int) 194.4 = 194 px.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mBackgroundStripe.setLayoutParams(layoutParams);
        // Keeps only the RGB bits of the background colour and prefixes alpha C0 (192 of 255,
        // about 75% opaque), so 0xFF1E90FF becomes "#C01E90FF".
        mBackgroundStripe.setBackgroundColor(Color.parseColor("#C0" + String.format("%06X", (0xFFFFFF & backgroundColor))));

        // Create team flag left
        mTeamFlagLeft.measure(0, 0);
        mTeamFlagLeft.setStroke(3);
        // measure(0, 0) uses unspecified specs, so the measured height is the flag's natural size,
        // and the flag is moved down by half of it.
        mTeamFlagLeft.setY(mTeamFlagLeft.getMeasuredHeight() / 2);
        if (mTeamCode != null)
            mTeamFlagLeft.setImageResource(getResources().getIdentifier(mTeamCode, "drawable", getActivity().getPackageName()));

        // Create team flag right
        mTeamFlagRight.setStroke(3);
        // The right flag is never measured itself, so it reuses the left flag's measured height
        // and both flags end up at the same vertical offset.
        mTeamFlagRight.setY(mTeamFlagLeft.getMeasuredHeight() / 2);
        if (mOpponentTeamCode != null)
            mTeamFlagRight.setImageResource(getResources().getIdentifier(mOpponentTeamCode, "drawable", getActivity().getPackageName()));
        else if (mTeamCode != null) {
            mTeamFlagRight.setImageResource(getResources().getIdentifier(mTeamCode, "drawable", getActivity().getPackageName()));
            // Without an opponent, the right flag gets the own team's image and then hideImageView
            // is called on it; with neither code set, it gets no image.
            mTeamFlagRight.hideImageView();
        }

        // Create team name left
        mTeamNameLeft.setY(-((float) screenWidth * 0.01f));
        // Each label is raised by 1% of the screen width (-10.8 px at 1080 px); the name labels
        // use the second text colour and the divider uses the first.
        mTeamNameLeft.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()));
        mTeamNameLeft.setTextColor(secondColor);
        mTeamNameLeft.setText(mTeamCodeISO);

        // Create team name right
        mTeamNameRight.setY(-((float) screenWidth * 0.01f));
        mTeamNameRight.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()));
        mTeamNameRight.setTextColor(secondColor);
        // A missing opponent shows the placeholder "???".
        if (mOpponentTeamCodeISO != null)
            mTeamNameRight.setText(mOpponentTeamCodeISO);
        else
            mTeamNameRight.setText("???");

        // Create match result divider
        mMatchResultDivider.setY(-((float) screenWidth * 0.01f));
        mMatchResultDivider.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()));
        mMatchResultDivider.setTextColor(firstColor);
        mMatchResultDivider.setText("VS");
    }

    @Override
    public void onClick(View v) {
        // This is a reference comparison, so only the two views registered in initializeView
        // trigger the broadcast.
        if(v == mTeamFlagRight || v == mTeamNameRight)
            BroadcastManager.sendBroadcast(new NavigationEvent(NavigationEvent.ACTION_YOUR_TEAM, ShareFragment.class.getName()));
    }
}
