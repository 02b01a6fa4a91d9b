/*
 * Shows a grid of teams that can be narrowed by search. When one is tapped, it broadcasts a
 * YourTeamEvent naming the chosen team's asset and the caller that opened this screen. The
 * location, caller and current team come in as arguments and are kept through saved state. When
 * the caller is ShareFragment, tapping the team already held in mYourTeam is refused with a toast,
 * so the same team cannot be picked twice.
 */
package com.weltalix.faceflag.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.adapters.YourTeamImageAdapter;
import com.weltalix.faceflag.data.teams.TeamVO;
import com.weltalix.faceflag.events.YourTeamEvent;
import com.weltalix.faceflag.managers.BroadcastManager;
import com.weltalix.faceflag.model.ModelFacade;
import com.weltalix.faceflag.utils.DialogUtils;
import com.weltalix.faceflag.views.YourTeamFragmentView;

import java.util.ArrayList;

public class YourTeamFragment extends CustomFragment implements AdapterView.OnItemClickListener {
    private static final String ARG_YOUR_TEAM = "your_team";
    private static final String ARG_YOUR_TEAM_LOCATION = "your_team_location";
    private static final String ARG_CALLER = "caller";
    private static final String TAG = "YourTeamFragment";
    GridView mGridView;
    private int mYourTeamLocation;
    private YourTeamImageAdapter mAdapter;
    private YourTeamFragmentView mView;
    private View mRootView;
    private String mCaller;
    private String mYourTeam;

    public interface SearchListener {
        void onSearch(String text);
    }

    /**
     * The caller is compared with a class name in onItemClick, so the same-team check applies only
     * when ShareFragment's getName() is passed here.
     */
    public static YourTeamFragment newInstance(int yourTeamLocation, String caller, String yourTeam) {
        YourTeamFragment fragment = new YourTeamFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_YOUR_TEAM_LOCATION, yourTeamLocation);
        args.putString(ARG_CALLER, caller);
        args.putString(ARG_YOUR_TEAM, yourTeam);
        fragment.setArguments(args);
        return fragment;
    }

    public YourTeamFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mYourTeamLocation = getArguments().getInt(ARG_YOUR_TEAM_LOCATION);
            mCaller = getArguments().getString(ARG_CALLER);
            mYourTeam = getArguments().getString(ARG_YOUR_TEAM);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_YOUR_TEAM_LOCATION, mYourTeamLocation);
        outState.putString(ARG_CALLER, mCaller);
        outState.putString(ARG_YOUR_TEAM, mYourTeam);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_your_team, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation, saved values replace the argument values.
        if(savedInstanceState != null) {
            mYourTeamLocation = savedInstanceState.getInt(ARG_YOUR_TEAM_LOCATION);
            mCaller = savedInstanceState.getString(ARG_CALLER);
            mYourTeam = savedInstanceState.getString(ARG_YOUR_TEAM);
        }
        // The search listener replaces the grid contents with the model's matches for the typed
        // name.
        mView = new YourTeamFragmentView(mRootView, getScreenWidth(), getScreenHeight(), new SearchListener() {
            @Override
            public void onSearch(String name) {
                setDataProvider(ModelFacade.getTeamsModel().searchForTeam(name));
            }
        });

        // Instance of ImageAdapter Class
        mAdapter = new YourTeamImageAdapter(getActivity());
        // mView must already exist here because setDataProvider also plays the grid animation; the
        // adapter starts out with all teams.
        setDataProvider(ModelFacade.getTeamsModel().getAllTeams());

        mGridView = (GridView) mRootView.findViewById(R.id.team_flags_grid);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mView.showGridChangeAnimation();
        setRetainInstance(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    private void release() {
        if (mView != null) {
            mView.release();
            mView = null;
        }
    }

    /**
     * Needs both mAdapter and mView, so it can run only after onViewCreated has set them.
     */
    public void setDataProvider(ArrayList<TeamVO> teams) {
        mAdapter.setDataProvider(teams);
        mView.showGridChangeAnimation();
    }

    public String getCaller() {
        return mCaller;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        if (mIsClickable) {
            // Teams are compared by asset name; mYourTeam is replaced only when the tap is
            // accepted.
            String teamName = mAdapter.getItem(position).getAsset();
            if(mYourTeam != null && teamName.equals(mYourTeam) && mCaller.equals(ShareFragment.class.getName())){
                //User can't select same team for vs flags
                DialogUtils.showToast(getContext(),getResources().getString(R.string.vs_can_not_set_same_team));
            }
            else{
                mView.hideSoftKeyboard();
                mYourTeam = teamName;
                onButtonSelectClick();
            }
        }
    }

    private void onButtonSelectClick() {
        // Clicks are blocked, then re-enabled at once in onAnimationEndImpl before the event is
        // sent.
        mIsClickable = false;

        onAnimationEndImpl();
    }

    private void onAnimationEndImpl() {
        mIsClickable = true;
        // The caller string travels with the team so that receivers can tell which screen asked
        // for the choice.
        BroadcastManager.sendBroadcast(new YourTeamEvent(mYourTeam,mCaller));
    }
}
