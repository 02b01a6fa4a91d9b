/*
 * Connects the team search field to a SearchListener. Text changes and the keyboard search action
 * report the trimmed query, and the keyboard back key cancels the search. The current query is
 * tracked in mQuery so the listener hears only real changes. The view also hides the soft keyboard
 * on cancel and on release, and can replay a fade animation on the flag grid.
 */
package com.weltalix.faceflag.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.TextView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.YourTeamFragment;
import com.weltalix.faceflag.widget.CustomEditText;

public class YourTeamFragmentView extends CustomView
{
    private CustomEditText mSearchEditText;
    private GridView mGridView;
    private String mQuery;
    /**
     * Receives each new query, or null when the search is cleared; it is set to null on release.
     */
    private YourTeamFragment.SearchListener mSearchListener;

    public YourTeamFragmentView(View view, int screenWidth, int screenHeight, YourTeamFragment.SearchListener searchListener)
    {
        super(view, screenWidth, screenHeight);
        mSearchListener = searchListener;
    }

    @Override
    public void initialize()
    {
        mGridView = (GridView) mView.findViewById(R.id.team_flags_grid);
        mSearchEditText = (CustomEditText) mView.findViewById(R.id.team_flags_searcher);
        mSearchEditText.setListener(new CustomEditText.Listener()
        {
            @Override
            public void onIMEBack()
            {
                onCancelSearch();
            }

            @Override
            public void onChanged()
            {
                onSearch();
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {
                // Only the search action is consumed; returning false for other actions lets the
                // default editor handling run.
                switch (actionId)
                {
                    case EditorInfo.IME_ACTION_SEARCH:
                        onSearch();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Empty or whitespace-only text counts as null, and the listener is called only when the
     * result differs from the last query. Typing "  " after a cleared field gives null again and
     * sends nothing, while "ab" after "a" sends "ab". mQuery is updated either way.
     */
    public void onSearch()
    {
        String query = mSearchEditText.getText().toString().trim();
        if(query.equals(""))
            query = null;

        // TextUtils.equals treats two nulls as equal, so going from null to null is not a change.
        if(!TextUtils.equals(mQuery, query))
            if(mSearchListener != null)
                mSearchListener.onSearch(query);
        mQuery = query;
    }

    /**
     * Reports a cleared search only when one was active, then empties the field, forgets the query
     * and hides the keyboard.
     */
    public void onCancelSearch()
    {
        if(mQuery != null)
            if(mSearchListener != null)
                mSearchListener.onSearch(null);
        mSearchEditText.setText("");
        mQuery = null;
        hideSoftKeyboard();
    }

    /**
     * Drops the field's focus, then asks the input method manager to close the keyboard for the
     * field's window token.
     */
    public void hideSoftKeyboard()
    {
        mSearchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getApplicationWindowToken(), 0);
    }

    @Override
    public void release()
    {
        // Nulling the listener after hiding the keyboard stops later search callbacks from
        // reaching it.
        hideSoftKeyboard();
        mSearchListener = null;
    }

    public void showGridChangeAnimation()
    {
        // Does nothing before initialize has found the grid.
        if(mGridView != null)
        {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_grid_country);
            mGridView.setAnimation(animation);
            animation.start();
        }
    }
}
