/*
 * Base class for skin pages. A subclass sets a layout id, and colors and team data are set through
 * the setters; the base then inflates that layout and, once the view exists, calls initializeView
 * followed by createSkin. Team and color values are written to saved state and read back in
 * onViewCreated before those two calls, so a recreated page redraws with the same data. The two
 * scores are static, so a value set on any instance is seen by every skin. Helpers return the
 * current date or time in the resource locale, and text with an inline icon.
 */
package com.weltalix.faceflag.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class SkinFragment extends Fragment {
    /**
     * Stays -1 until a subclass sets a layout; while it is -1 no view is inflated and no skin is
     * built.
     */
    protected int mInflaterLayoutID = -1;
    protected int mBackgroundColor;
    protected int mTextColor;
    protected int mTextColorSecond;
    protected String mOpponentTeamCode = null;
    protected String mOpponentTeamCodeISO = null;
    protected String mOpponentTeamName = null;
    protected String mTeamCode = null;
    protected String mTeamCodeISO = "";
    protected String mTeamMessage = "";
    protected String mTeamName = "";
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected View mLayout;
    /**
     * Static and not written to saved state, so every instance shares the last scores set through
     * any of them.
     */
    protected static int mTeamLeftScore,mTeamRightScore;
    public abstract void initializeView();

    public abstract void createSkin();

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("mTeamName",mTeamName);
        savedInstanceState.putString("mTeamMessage",mTeamMessage);
        savedInstanceState.putString("mTeamCode",mTeamCode);
        savedInstanceState.putString("mTeamCodeISO",mTeamCodeISO);
        savedInstanceState.putString("mOpponentTeamName",mOpponentTeamName);
        savedInstanceState.putString("mOpponentTeamCode",mOpponentTeamCode);
        savedInstanceState.putString("mOpponentTeamCodeISO",mOpponentTeamCodeISO);
        savedInstanceState.putInt("mInflaterLayoutID",mInflaterLayoutID);
        savedInstanceState.putInt("mBackgroundColor",mBackgroundColor);
        savedInstanceState.putInt("mTextColor",mTextColor);
        savedInstanceState.putInt("mTextColorSecond",mTextColorSecond);
        super.onSaveInstanceState(savedInstanceState);
    }

    public enum FormattedDate {SHORT_TIME_FORMAT, MEDIUM_DATE_FORMAT}

    public SkinFragment() {
    }

    public void setTeamLeftScore(int teamLeftScore) {
        SkinFragment.mTeamLeftScore = teamLeftScore;
    }

    public void setTeamRightScore(int teamRightScore) {
        SkinFragment.mTeamRightScore = teamRightScore;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setTextColorSecond(int textColorSecond) {
            mTextColorSecond = textColorSecond;
    }

    /**
     * The ISO code is the last three characters in upper case: "flag_bra" has length 8,
     * substring(5, 8) gives "bra", and "BRA" is stored. A code shorter than three characters makes
     * substring throw.
     */
    public void setTeamCode(String teamCode) {
        mTeamCode = teamCode;
        int len = mTeamCode.length();
        mTeamCodeISO = mTeamCode.substring(len - 3, len).toUpperCase();
    }

    public void setTeamName(String teamName) {
        mTeamName = teamName;
    }

    public void setTeamMessage(String teamMessage) {
        mTeamMessage = teamMessage;
    }

    /**
     * Derives the opponent ISO code the same way as setTeamCode.
     */
    public void setOpponentTeamCode(String opponentTeamCode) {
        mOpponentTeamCode = opponentTeamCode;
        int len = mOpponentTeamCode.length();
        mOpponentTeamCodeISO = mOpponentTeamCode.substring(len - 3, len).toUpperCase();
    }

    public void setOpponentTeamName(String opponentTeamName) {
        mOpponentTeamName = opponentTeamName;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The screen size is measured on every attach and is not restored from saved state.
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a layout id no view is created, and the fragment framework then does not call
        // onViewCreated.
        if(mInflaterLayoutID == -1)
            return  null;
        this.mLayout = inflater.inflate(mInflaterLayoutID, container, false);
        return mLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored values overwrite whatever the setters left, since a recreated fragment has only
        // what onSaveInstanceState wrote; a key missing from the bundle reads back as null or 0.
        if (savedInstanceState != null) {
            mTeamName = savedInstanceState.getString("mTeamName");
            mTeamMessage = savedInstanceState.getString("mTeamMessage");
            mTeamCode = savedInstanceState.getString("mTeamCode");
            mTeamCodeISO = savedInstanceState.getString("mTeamCodeISO");
            mOpponentTeamName = savedInstanceState.getString("mOpponentTeamName");
            mOpponentTeamCode = savedInstanceState.getString("mOpponentTeamCode");
            mOpponentTeamCodeISO = savedInstanceState.getString("mOpponentTeamCodeISO");
            mInflaterLayoutID = savedInstanceState.getInt("mInflaterLayoutID");
            mBackgroundColor = savedInstanceState.getInt("mBackgroundColor");
            mTextColor = savedInstanceState.getInt("mTextColor");
            mTextColorSecond = savedInstanceState.getInt("mTextColorSecond");
        }

        // The subclass hooks run only once a layout is known. initializeView runs before
        // createSkin, and the view is then given a hardware layer.
        if(mInflaterLayoutID != -1) {
            initializeView();
            createSkin();
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            setRetainInstance(false);
        }
    }

    public String getTeamMessage() {
        return mTeamMessage;
    }

    public int getTextColor() {
        return mTextColor;
    }
    public int getTextColorSecond() {
        return mTextColorSecond;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public String getTeamCodeISO() {
        return mTeamCodeISO;
    }

    public String getOpponentTeamCodeISO() {
        return mOpponentTeamCodeISO;
    }

    public String getFormattedDate(FormattedDate formattedDateType) {
        Date date = new Date();
        String datePart;
        // The format follows the locale of the resources' configuration, not the default locale,
        // and uses the current moment on each call.
        Locale locale = getResources().getConfiguration().locale;

        switch (formattedDateType) {
            case SHORT_TIME_FORMAT:
                datePart = DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(date);
                break;
            case MEDIUM_DATE_FORMAT:
                datePart = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
                break;
            default:
                datePart = "";
        }
        return datePart;
    }

    /**
     * The image replaces the third character (span 2 to 3), so the text must have at least three
     * characters. Its bounds are 95 percent as wide as they are tall; size 40 gives 38 by 40. A
     * null drawable returns the plain text.
     */
    public SpannableString getTextWithDrawable(String text, Drawable drawable,int drawableSize) {
        SpannableString ss = new SpannableString(text);
        if(drawable != null) {
            drawable.setBounds(0, 0, (int) (drawableSize * 0.95f), drawableSize);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            ss.setSpan(span, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
