/*
 * Shows a scoreboard stripe with the user's team on the left and the opponent on the right: flags,
 * ISO codes and editable scores. Tapping a score broadcasts a SelectTeamScoreEvent for that side.
 * The receiver below applies any SetTeamScoreEvent that arrives while the fragment is attached,
 * updating the stored score and its label. Tapping the right flag or name broadcasts a navigation
 * event instead. The receiver lives from onAttach to onDetach.
 */
package com.weltalix.faceflag.skins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.events.NavigationEvent;
import com.weltalix.faceflag.events.SelectTeamScoreEvent;
import com.weltalix.faceflag.events.SetTeamScoreEvent;
import com.weltalix.faceflag.fragments.ShareFragment;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.managers.BroadcastManager;
import com.weltalix.faceflag.utils.FontUtils;
import com.weltalix.faceflag.widget.CircleButton;

public class Skin_14 extends SkinFragment implements View.OnClickListener {

    private LinearLayout mBackgroundStripe;
    private CircleButton mTeamFlagLeft;
    private CircleButton mTeamFlagRight;
    private TextView mTeamNameLeft;
    private TextView mTeamNameRight;
    private TextView mMatchResultLeft;
    private TextView mMatchResultDivider;
    private TextView mMatchResultRight;

    /**
     * Only EVENT_SET is handled. A team value other than "left" or "right" is ignored.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(SetTeamScoreEvent.EVENT_SET)) {
                SetTeamScoreEvent event = new SetTeamScoreEvent(intent);

                String team = event.getTeam();
                int score = event.getScore();

                if (team.equals("left")) {
                    setTeamLeftScore(score);
                } else if (team.equals("right")) {
                    setTeamRightScore(score);
                }
            }
        }
    };

    public Skin_14() {
        super();
        mInflaterLayoutID = R.layout.skin_7;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        IntentFilter intentFilter = new IntentFilter(SetTeamScoreEvent.EVENT_SET);
        // Registering here and unregistering in onDetach keeps score events flowing only while the
        // fragment is attached to an activity.
        BroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        BroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void setTeamLeftScore(int score) {
        // The base class is updated first, then the label shows the new number.
        super.setTeamLeftScore(score);

        mMatchResultLeft.setText(String.valueOf(score));
    }

    @Override
    public void setTeamRightScore(int score) {
        super.setTeamRightScore(score);

        mMatchResultRight.setText(String.valueOf(score));
    }

    @Override
    public void initializeView() {
        mBackgroundStripe = (LinearLayout)mLayout.findViewById(R.id.backgroundStripe);
        mTeamFlagLeft = (CircleButton)mLayout.findViewById(R.id.teamFlagLeft);
        mTeamFlagRight = (CircleButton)mLayout.findViewById(R.id.teamFlagRight);
        mTeamNameLeft = (TextView)mLayout.findViewById(R.id.teamNameLeft);
        mTeamNameRight = (TextView)mLayout.findViewById(R.id.teamNameRight);
        mMatchResultLeft = (TextView)mLayout.findViewById(R.id.matchResultLeft);
        mMatchResultDivider = (TextView)mLayout.findViewById(R.id.matchResultDivider);
        mMatchResultRight = (TextView)mLayout.findViewById(R.id.matchResultRight);
        // Only the right side's flag and name are clickable here. The score labels get their
        // listeners in createSkin.
        mTeamFlagRight.setOnClickListener(this);
        mTeamNameRight.setOnClickListener(this);
    }

    @Override
    public void createSkin() {
        int color = getBackgroundColor();
        int textColor = getTextColor();
        int textColorSecond = getTextColorSecond();
        int screenWidth = getScreenWidth();
        final float width = screenWidth;
        final int height = (int)(0.18F * width);
        // The stripe spans the full width at 18% of the screen width in height, so a 320 px screen
        // gives 57 px, pinned to the bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mBackgroundStripe.setLayoutParams(layoutParams);
        // This replaces the color's alpha with C0 (192 of 255, about 75% opaque). For example,
        // 0xFF3366CC becomes #C03366CC.
        mBackgroundStripe.setBackgroundColor(Color.parseColor("#C0" + String.format("%06X", (0xFFFFFF & color))));

        // The left flag is measured first so that its height is known before layout. Both flags
        // are then moved down by half of that height.
        mTeamFlagLeft.measure(0, 0);
        mTeamFlagLeft.setStroke(3);
        mTeamFlagLeft.setY(mTeamFlagLeft.getMeasuredHeight()/2);
        if (mTeamCode != null)
            mTeamFlagLeft.setImageResource(getResources().getIdentifier(mTeamCode, "drawable", getActivity().getPackageName()));

        mTeamFlagRight.setStroke(3);
        // The left flag's measured height is used here as well, so both flags sit at the same
        // vertical offset.
        mTeamFlagRight.setY(mTeamFlagLeft.getMeasuredHeight()/2);
        if (mOpponentTeamCode != null)
            mTeamFlagRight.setImageResource(getResources().getIdentifier(mOpponentTeamCode, "drawable", getActivity().getPackageName()));
        else {
            if (mTeamCode != null) {
                mTeamFlagRight.setImageResource(getResources().getIdentifier(mTeamCode, "drawable", getActivity().getPackageName()));
                mTeamFlagRight.hideImageView();
            }
        }

        // Each text view is nudged up by 1% of the screen width, for example 3.2 px on a 320 px
        // screen.
        mTeamNameLeft.setY(-(0.01F * width));
        mTeamNameLeft.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()));
        mTeamNameLeft.setTextColor(textColorSecond);
        mTeamNameLeft.setText(mTeamCodeISO);

        mTeamNameRight.setY(-(0.01F * width));
        mTeamNameRight.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()));
        mTeamNameRight.setTextColor(textColorSecond);
        // The right name shows ??? until an opponent ISO code is known.
        if (mOpponentTeamCodeISO != null)
            mTeamNameRight.setText(mOpponentTeamCodeISO);
        else
            mTeamNameRight.setText("???");

        mMatchResultLeft.setY(-(0.01F * width));
        mMatchResultLeft.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()));
        mMatchResultLeft.setTextColor(textColor);
        // The score labels start from the scores held by the base class and change later through
        // setTeamLeftScore and setTeamRightScore.
        mMatchResultLeft.setText(String.valueOf(mTeamLeftScore));
        mMatchResultLeft.setOnClickListener(this);

        mMatchResultDivider.setY(-(0.01F * width));
        mMatchResultDivider.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()));
        mMatchResultDivider.setTextColor(textColor);
        mMatchResultDivider.setText(":");

        mMatchResultRight.setY(-(0.01F * width));
        mMatchResultRight.setTypeface(FontUtils.createFFDINProBlackTypeface(getContext()));
        mMatchResultRight.setTextColor(textColor);
        mMatchResultRight.setText(String.valueOf(mTeamRightScore));
        mMatchResultRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tap on the opponent side asks for team selection by broadcasting ACTION_YOUR_TEAM with
        // the ShareFragment class name. A tap on a score asks to pick that side's score.
        if (view == mTeamFlagRight || view == mTeamNameRight) {
            BroadcastManager.sendBroadcast(new NavigationEvent(NavigationEvent.ACTION_YOUR_TEAM, ShareFragment.class.getName()));
        } else if (view == mMatchResultLeft) {
            BroadcastManager.sendBroadcast(new SelectTeamScoreEvent("left"));
        } else if (view == mMatchResultRight) {
            BroadcastManager.sendBroadcast(new SelectTeamScoreEvent("right"));
        }
    }
}
