/*
 * Builds the share-card pages of a ViewPager. The entry of the skins list at a page's position
 * names that page's fragment class, which is created through the fragment manager's factory and
 * then filled with the team values. The state pager adapter destroys pages as they leave and
 * recreates them as they return, so getItem runs again for each new page and sets the values each
 * time.
 */
package com.weltalix.faceflag.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.weltalix.faceflag.data.teams.TeamVO;
import com.weltalix.faceflag.fragments.SkinFragment;

import java.util.List;

/**
 * One share card per skin class name, each set up from your team and, once chosen, the opponent.
 */
public class PagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final List<String> mSkins;
    private final TeamVO mYourTeam;
    private final TeamVO mOpponentTeam;

    public PagerAdapter(Context context, FragmentManager fragmentManager, List<String> skins, TeamVO yourTeam, TeamVO opponentTeam) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        mFragmentManager = fragmentManager;
        mSkins = skins;
        mYourTeam = yourTeam;
        mOpponentTeam = opponentTeam;
    }

    @Override
    public Fragment getItem(int position) {
        // The class name must name a SkinFragment subclass the factory can build with no
        // arguments; anything else fails in instantiate or in the cast.
        SkinFragment skin = (SkinFragment) mFragmentManager.getFragmentFactory().instantiate(mContext.getClassLoader(), mSkins.get(position));
        skin.setTeamCode(mYourTeam.getAsset());
        skin.setTeamName(mYourTeam.getName());
        skin.setTeamMessage(mYourTeam.getMessage());
        skin.setBackgroundColor(mYourTeam.getBackgroundColor());
        skin.setTextColor(mYourTeam.getTextColor());
        skin.setTextColorSecond(mYourTeam.getTextColorSecond());
        // With no opponent chosen the opponent setters are skipped, so those fields keep the
        // fragment's own defaults.
        if (mOpponentTeam != null) {
            skin.setOpponentTeamCode(mOpponentTeam.getAsset());
            skin.setOpponentTeamName(mOpponentTeam.getName());
        }
        return skin;
    }

    @Override
    public int getCount() {
        return mSkins.size();
    }
}
