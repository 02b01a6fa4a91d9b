/*
 * Shows the squared photo under a swipeable pager of skins for the two chosen teams, and lets the
 * user page through skins, pick match scores, share or save the combined picture, or go back or
 * home. Team names and the start skin arrive as arguments and survive recreation through saved
 * state. The photo is read from BitmapUtils.bitmapShare rather than from saved state. A
 * SelectTeamScoreEvent broadcast, heard only between attach and detach, opens a reused score
 * dialog; the chosen score is stored here and sent out again as SetTeamScoreEvent. Sharing and
 * saving both draw the pager's drawing cache onto a copy of the photo before handing it on.
 */
package com.weltalix.faceflag.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.adapters.PagerAdapter;
import com.weltalix.faceflag.collage.ResultActivity;
import com.weltalix.faceflag.events.NavigationEvent;
import com.weltalix.faceflag.events.SelectTeamScoreEvent;
import com.weltalix.faceflag.events.SetTeamScoreEvent;
import com.weltalix.faceflag.managers.BroadcastManager;
import com.weltalix.faceflag.model.ModelFacade;
import com.weltalix.faceflag.utils.BitmapUtils;
import com.weltalix.faceflag.utils.DialogUtils;
import com.weltalix.faceflag.utils.PhotoUtils;
import com.weltalix.faceflag.views.ShareFragmentView;

import java.io.File;

public class ShareFragment extends CustomFragment {
    private static final String ARG_YOUR_TEAM = "your_team";
    private static final String ARG_SELECTED_SKIN = "selected_skin";
    private static final String ARG_OPPONENT_TEAM = "opponent_team";

    /**
     * Reacts only to SelectTeamScoreEvent.EVENT_SELECT; the event wraps the intent, and its team
     * side is passed on to open the score dialog.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SelectTeamScoreEvent.EVENT_SELECT)) {
                SelectTeamScoreEvent event = new SelectTeamScoreEvent(intent);
                onSelectTeamScoreEvent(event.getTeam());
            }
        }
    };

    private ViewPager mViewPager;
    private Bitmap mSourceBitmap;
    private String mYourTeam;
    private String mOpponentTeam;
    private int mSelectedSkin;
    private PagerAdapter mPagerAdapter;
    private ShareFragmentView mView;
    private View mRootView;
    private AlertDialog mAlertDialog;
    /**
     * Side whose score the dialog will set, compared against "left" and "right" in the dialog
     * listener; it is set just before each show.
     */
    public String mSelectedTeamForScore;
    /**
     * Both scores stay -1 until a side is first picked; the other side is then forced to 0 so that
     * both hold a value.
     */
    public int mTeamLeftScore = -1;
    public int mTeamRightScore = -1;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registered here and removed in onDetach, so score requests are heard only while the
        // fragment is attached.
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(SelectTeamScoreEvent.EVENT_SELECT));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * The skin index and both team names travel in the arguments bundle so the platform can
     * rebuild the fragment with them.
     */
    public static ShareFragment newInstance(String yourTeam, int selectedSkin, String opponentTeam) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_YOUR_TEAM, yourTeam);
        args.putString(ARG_OPPONENT_TEAM, opponentTeam);
        args.putInt(ARG_SELECTED_SKIN, selectedSkin);
        fragment.setArguments(args);
        return fragment;
    }

    public ShareFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The photo is not in the arguments; it is taken from the static
            // BitmapUtils.bitmapShare and cropped to a square, so that field must be set before
            // this fragment is created.
            mSourceBitmap = BitmapUtils.bitmapShare;
            mYourTeam = getArguments().getString(ARG_YOUR_TEAM);
            mOpponentTeam = getArguments().getString(ARG_OPPONENT_TEAM);
            mSelectedSkin = getArguments().getInt(ARG_SELECTED_SKIN);
            mSourceBitmap = BitmapUtils.cutPhotoToSquare(mSourceBitmap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_share, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the bundle written by onSaveInstanceState replaces the argument values;
        // the photo is read again and squared, and the crop is skipped when the static field is
        // null.
        if(savedInstanceState != null) {
            mSourceBitmap = BitmapUtils.bitmapShare;
            mYourTeam = savedInstanceState.getString(ARG_YOUR_TEAM);
            mOpponentTeam = savedInstanceState.getString(ARG_OPPONENT_TEAM);
            mSelectedSkin = savedInstanceState.getInt(ARG_SELECTED_SKIN);

            if (mSourceBitmap != null) {
                mSourceBitmap = BitmapUtils.cutPhotoToSquare(mSourceBitmap);
            }
        }

        // All six buttons go to onClick below, which dispatches on the view id.
        mRootView.findViewById(R.id.button_back).setOnClickListener(this);
        mRootView.findViewById(R.id.button_new_photo).setOnClickListener(this);
        mRootView.findViewById(R.id.button_share).setOnClickListener(this);
        mRootView.findViewById(R.id.button_save).setOnClickListener(this);
        mRootView.findViewById(R.id.button_share_left).setOnClickListener(this);
        mRootView.findViewById(R.id.button_share_right).setOnClickListener(this);

        ImageView view1 = (ImageView) mRootView.findViewById(R.id.share_image_view);
        view1.setImageBitmap(mSourceBitmap);

        // The adapter gets the share model's data provider and both teams looked up by name;
        // setCurrentItem then restores the skin index from the arguments or saved state.
        mPagerAdapter = new PagerAdapter(getContext(), getChildFragmentManager(), ModelFacade.getShareModel().getDataProvider(), ModelFacade.getTeamsModel().getTeam(mYourTeam), ModelFacade.getTeamsModel().getTeam(mOpponentTeam));
        mViewPager = (ViewPager) mRootView.findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mSelectedSkin);

        mView = new ShareFragmentView(mRootView, getScreenWidth(), getScreenHeight());
        setRetainInstance(false);
    }

    /**
     * The items run "0" to "10" in order, so the clicked position equals the score: tapping "7"
     * gives position 7.
     */
    private AlertDialog createSelectScoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.select_score);
        final CharSequence[] chars = {"0","1","2","3","4","5","6","7","8","9", "10"};
        builder.setItems(chars, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Picking left = 3 while right is still -1 stores left 3 and right 0. A side other
                // than "left" or "right" changes no score, but the broadcast is still sent.
                if (mSelectedTeamForScore.equals("left")) {
                    mTeamLeftScore = position;
                    if(mTeamRightScore == -1)
                        mTeamRightScore = 0;
                } else if (mSelectedTeamForScore.equals("right")) {
                    mTeamRightScore = position;
                    if(mTeamLeftScore == -1)
                        mTeamLeftScore = 0;
                }
                BroadcastManager.sendBroadcast(new SetTeamScoreEvent(mSelectedTeamForScore, position));
            }
        });
        return builder.create();
    }

    /**
     * Reads the pager directly, so it works only after onViewCreated has set mViewPager.
     */
    public int getSelectedSkin() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_YOUR_TEAM, mYourTeam);
        outState.putString(ARG_OPPONENT_TEAM, mOpponentTeam);
        // Before the view exists the pager is null, so the skin index from the arguments is saved
        // instead of the live page.
        outState.putInt(ARG_SELECTED_SKIN, mViewPager == null ? mSelectedSkin : mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Any exception from dismiss is printed and ignored. The reference is cleared either way, so a
     * later onSelectTeamScoreEvent builds a new dialog.
     */
    private void release() {
        if (mView != null) {
            mView.release();
            mView = null;
        }
        if (mAlertDialog != null) {
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAlertDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while mIsClickable is false; the back and new-photo handlers set it
        // to false, and onAnimationEndImpl sets it back right away before navigating.
        if(mIsClickable) {
            switch (view.getId()) {
                case R.id.button_back:
                    onButtonBackClick();
                    break;
                case R.id.button_new_photo:
                    onButtonNewPhotoClick();
                    break;
                case R.id.button_share:
                    onButtonShareClick();
                    break;
                case R.id.button_save:
                    onButtonSaveClick();
                    break;
                case R.id.button_share_left:
                    onButtonChangeSkin(false);
                    break;
                case R.id.button_share_right:
                    onButtonChangeSkin(true);
                    break;
            }
        }
    }

    private void onButtonBackClick() {
        mIsClickable = false;

        mNavigateToAction = NavigationEvent.ACTION_PAINTING_FACE;
        onAnimationEndImpl();
    }

    private void onButtonNewPhotoClick() {
        mIsClickable = false;

        mNavigateToAction = NavigationEvent.ACTION_HOME_MENU;
        onAnimationEndImpl();
    }

    /**
     * Re-enables clicks, then navigates to the action that the calling button handler stored.
     */
    private void onAnimationEndImpl() {
        mIsClickable = true;
        navigateTo(mNavigateToAction);
    }

    private void onButtonShareClick() {


        File outputFile = MainFragment.getOutputMediaFileShare(requireContext());

        if(outputFile != null && mSourceBitmap != null) {
            // Works on a mutable ARGB_8888 copy, so the skin and logo are drawn without changing
            // mSourceBitmap, which stays on screen; the copy is recycled after sharing.
            Bitmap bitmap = mSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The drawing cache is enabled only around the call that reads it, which supplies the
            // pager's current rendering as the overlay; it is then disabled.
            mViewPager.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            mViewPager.setDrawingCacheEnabled(true);
            BitmapUtils.saveBitmapPhotoWithSkinAndLogo(bitmap, mViewPager.getDrawingCache(), getResources());
            mViewPager.setDrawingCacheEnabled(false);
            PhotoUtils.share(requireContext(), outputFile, bitmap);
            bitmap.recycle();
        } else {
            // Shown when no output file could be obtained or no photo is loaded.
            DialogUtils.showToast(getContext(), getString(R.string.generic_error_message));
        }
    }

    private void onButtonSaveClick() {
        // Builds the picture the same way as sharing, but writes it to the media file. On success
        // it opens ResultActivity with the file path in the "imagepath" extra; a failed write
        // shows the error toast and stays here.
        File outputFile = MainFragment.getOutputMediaFile(requireContext());

        if(outputFile != null && mSourceBitmap != null) {
            Bitmap bitmap = mSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mViewPager.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            mViewPager.setDrawingCacheEnabled(true);
            BitmapUtils.saveBitmapPhotoWithSkinAndLogo(bitmap, mViewPager.getDrawingCache(), getResources());
            mViewPager.setDrawingCacheEnabled(false);
            boolean saved = PhotoUtils.savePhotoWithFlag(getActivity(), outputFile, bitmap);
            bitmap.recycle();
            if (!saved) {
                DialogUtils.showToast(getContext(), getString(R.string.generic_error_message));
                return;
            }
            Intent showResult = new Intent(requireActivity(), ResultActivity.class);
            showResult.putExtra("imagepath", outputFile.getAbsolutePath());
            startActivity(showResult);
        } else {
            DialogUtils.showToast(getContext(), getString(R.string.generic_error_message));
        }
    }

    private void onButtonChangeSkin(boolean forward) {
        int currentItem = mViewPager.getCurrentItem();
        if(forward) {
            // Paging stops at both ends. With 5 skins and item 4 showing, forward checks 5 < 5 and
            // does nothing; going back from item 0 checks -1 >= 0 and does nothing.
            if(currentItem+1 < mPagerAdapter.getCount()) {
                mViewPager.setCurrentItem(currentItem+1, true);
            }
        } else {
            if(currentItem-1 >= 0) {
                mViewPager.setCurrentItem(currentItem-1, true);
            }
        }


    }

    /**
     * Remembers the team whose score is being chosen and shows the score dialog.
     *
     * @param teamSide the selected team side
     */
    public void onSelectTeamScoreEvent(String teamSide) {
        // The dialog is built once and reused. Its listener reads mSelectedTeamForScore at click
        // time, so setting the side here before show is enough.
        mSelectedTeamForScore = teamSide;
        if(mAlertDialog == null)
            mAlertDialog = createSelectScoreDialog();
        mAlertDialog.show();
    }
}
