/*
 * Drives the painting screen's controls. It positions the grass images and buttons once, fades the
 * main controls out before leaving, and switches between a normal mode and a tune mode with an
 * optional size or erase tool. Mode state lives in mIsTuneEnabled and mTuneToolType, and each
 * switch sets visibilities directly. Tune-mode switches also run a ValueAnimator whose shared
 * update listener writes mColor and re-tints both grass drawables, so each new tint animation
 * starts from the colour the last one reached. initialize must run before the other methods, since
 * it fills every view field they use.
 */
package com.weltalix.faceflag.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.weltalix.faceflag.R;
import com.weltalix.faceflag.utils.FontUtils;

public class PaintingFaceFragmentView extends CustomView
{
    public ImageView mGrassTop;
    public ImageView mGrassBottom;
    /**
     * Current grass tint as a packed ARGB int. This start value has a zero alpha byte; tune mode
     * animates to the same RGB with alpha 0xFF and then back to it.
     */
    public int mColor = 0x1A1A1A;
    public ImageButton mButtonTune;
    public ImageButton mButtonTeams;
    private ImageButton mButtonBack;
    public ImageButton mButtonNext;
    private View mTuneToolsContainer;
    private ImageButton mButtonTuneToolAccept;
    private ImageButton mButtonTuneToolCancel;
    private TextView mTuneToolMessage;
    private View mPaintTuneSizeContainer;

    public View mPaintTypesContainer;
    /**
     * Length in milliseconds of each grass tint animation.
     */
    int mDurationShort = 500;
    /**
     * True between enableTuneView and disableTuneView; hide skips its fade while it is set.
     */
    private boolean mIsTuneEnabled = false;
    /**
     * The latest tint animation, kept so its listener can be detached when the next one starts or
     * on release.
     */
    private ValueAnimator mAnimator;
    /**
     * Selected tune tool: -1 for none, 0 for the size tool and 1 for the erase tool, as read by
     * the checks below and by disableTuneToolView.
     */
    private int mTuneToolType = -1;

    public PaintingFaceFragmentView(View view, int screenWidth, int screenHeight)
    {
        super(view, screenWidth, screenHeight);
    }

    public boolean isTuneModeEnabled()
    {
        return mIsTuneEnabled;
    }

    public boolean isTuneToolEnabled()
    {
        return mTuneToolType != -1;
    }

    public boolean isTuneToolSizeEnabled()
    {
        return mTuneToolType == 0;
    }

    public boolean isTuneToolEraseEnabled()
    {
        return mTuneToolType == 1;
    }

    @Override
    public void initialize()
    {
        initializeSpringSystem();

        mGrassTop = (ImageView)mView.findViewById(R.id.grass_top);
        mGrassBottom = (ImageView)mView.findViewById(R.id.grass_bottom);

        mButtonTune = (ImageButton)mView.findViewById(R.id.button_tune);
        mButtonTeams = (ImageButton)mView.findViewById(R.id.button_teams);
        mButtonBack = (ImageButton)mView.findViewById(R.id.button_back);
        mButtonNext = (ImageButton)mView.findViewById(R.id.button_next);



        mButtonTuneToolAccept = (ImageButton)mView.findViewById(R.id.button_tune_tool_accept);
        mButtonTuneToolCancel = (ImageButton)mView.findViewById(R.id.button_tune_tool_cancel);
        mTuneToolMessage = (TextView)mView.findViewById(R.id.text_view_tune_tool_message);
        mPaintTuneSizeContainer = mView.findViewById(R.id.paint_tune_size_container);
        mTuneToolMessage.setTypeface(FontUtils.createMontserratRegularTypeface(getContext()));

        mPaintTypesContainer = mView.findViewById(R.id.paint_types_container);

        mTuneToolsContainer = mView.findViewById(R.id.tune_tools_container);
        // Tune-only controls start hidden. INVISIBLE keeps their layout space, so their sizes are
        // still measured.
        mPaintTuneSizeContainer.setVisibility(View.INVISIBLE);
        mTuneToolMessage.setVisibility(View.INVISIBLE);
        mTuneToolsContainer.setVisibility(View.INVISIBLE);
        mButtonTuneToolAccept.setVisibility(View.INVISIBLE);
        mButtonTuneToolCancel.setVisibility(View.INVISIBLE);

        // Measuring with UNSPECIFIED gives the natural heights used below before the first layout
        // pass has run.
        mGrassTop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mGrassBottom.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mButtonTune.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mButtonTeams.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mButtonTuneToolAccept.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Shift the top grass up and the bottom grass down by the same toDP(40) offset, then place
        // the tune and teams buttons 50 px below the top grass's bottom edge. With an offset of
        // 120 and a grass height of 400, they land at -120 + 400 + 50 = 330.
        int offset = toDP(40);
        mGrassTop.setY(-offset);
        mGrassBottom.setY(mGrassBottom.getY() + offset);
        mButtonTune.setY(mGrassTop.getY() + mGrassTop.getMeasuredHeight() + 50);
        mButtonTeams.setY(mGrassTop.getY() + mGrassTop.getMeasuredHeight() + 50);
    }

    /**
     * Fades the next, teams and tune buttons and the paint types row from alpha 1 to 0, then calls
     * the listener once the spring settles. In tune mode those controls are already hidden, so the
     * listener is called straight away.
     */
    public void hide(final AnimationListener animationListener)
    {
        if(mIsTuneEnabled)
        {
            animationListener.onAnimationEnd();
        }
        else
        {
            Spring hideSpring = mSpringSystem.createSpring();
            hideSpring.setOvershootClampingEnabled(false);
            hideSpring.addListener(new SimpleSpringListener()
            {
                @Override
                public void onSpringUpdate(Spring spring)
                {
                    float value = (float)spring.getCurrentValue();
                    mButtonNext.setAlpha(value);
                    mButtonTeams.setAlpha(value);
                    mButtonTune.setAlpha(value);
                    mPaintTypesContainer.setAlpha(value);
                }

                @Override
                public void onSpringAtRest(Spring spring)
                {
                    animationListener.onAnimationEnd();
                }
            });

            // Setting the current value first makes the spring start fully visible; setEndValue
            // then starts the motion toward 0.
            hideSpring.setCurrentValue(1);
            hideSpring.setEndValue(0);
        }
    }

    /**
     * Shows the message and centres it vertically in the visible part of the top grass, then
     * raises it by toDP(25).
     */
    private void setTuneToolMessage(String message)
    {
        mTuneToolMessage.setText(message);
        mTuneToolMessage.setVisibility(View.VISIBLE);
        // This is the visible grass bottom minus the message height, halved. With grass Y at -120,
        // a grass height of 400 and a 40 px message, the result is 240, so the message sits at 120
        // - toDP(25).
        int grassImageHeight = (int)(mGrassTop.getY() + mGrassTop.getMeasuredHeight() - mTuneToolMessage.getHeight());
        mTuneToolMessage.setY((grassImageHeight >> 1) - toDP(25));
    }

    /**
     * Opens the size tool, entering tune mode first if needed so the tint and the touch blocking
     * are in place. It swaps the tool row and the back/next buttons for the size controls and the
     * accept/cancel buttons.
     */
    public void enableTuneSizeView()
    {
        if(!mIsTuneEnabled)
            enableTuneView();

        mTuneToolType = 0;

        setTuneToolMessage(getResources().getString(R.string.tune_size_tool_message));

        mPaintTuneSizeContainer.setVisibility(View.VISIBLE);
        mTuneToolsContainer.setVisibility(View.INVISIBLE);
        mButtonBack.setVisibility(View.INVISIBLE);
        mButtonNext.setVisibility(View.INVISIBLE);
        mButtonTuneToolAccept.setVisibility(View.VISIBLE);
        mButtonTuneToolCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Returns from the size tool to the tune tool row while staying in tune mode. The erase
     * variant below does the same but leaves the size container alone.
     */
    private void disableTuneSizeView()
    {
        mTuneToolType = -1;
        mPaintTuneSizeContainer.setVisibility(View.INVISIBLE);
        mTuneToolMessage.setVisibility(View.INVISIBLE);
        mTuneToolsContainer.setVisibility(View.VISIBLE);
        mButtonBack.setVisibility(View.VISIBLE);
        mButtonNext.setVisibility(View.VISIBLE);
        mButtonTuneToolAccept.setVisibility(View.INVISIBLE);
        mButtonTuneToolCancel.setVisibility(View.INVISIBLE);
    }

    private void disableTuneEraseView()
    {
        mTuneToolType = -1;
        mTuneToolMessage.setVisibility(View.INVISIBLE);
        mTuneToolsContainer.setVisibility(View.VISIBLE);
        mButtonBack.setVisibility(View.VISIBLE);
        mButtonNext.setVisibility(View.VISIBLE);
        mButtonTuneToolAccept.setVisibility(View.INVISIBLE);
        mButtonTuneToolCancel.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes whichever tool is open; with no tool (-1) or any other value, nothing changes.
     */
    public void disableTuneToolView()
    {
        switch(mTuneToolType)
        {
            case 0:
                disableTuneSizeView();
                break;

            case 1:
                disableTuneEraseView();
                break;
        }
    }

    /**
     * Shared by both tint animations. Each frame it stores the animated colour in mColor and
     * applies it to both grass drawables with SRC_ATOP. An opaque tint therefore recolours the
     * grass, while a fully transparent one leaves it as drawn.
     */
    ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener()
    {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            mColor = (Integer) animation.getAnimatedValue();
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
            mGrassTop.getDrawable().setColorFilter(colorFilter);
            mGrassBottom.getDrawable().setColorFilter(colorFilter);
        }

    };

    /**
     * Enters tune mode: hides the paint types row and the tune and teams buttons, shows the tool
     * row, blocks touches on the paint types' scroll parent and animates the grass tint to opaque.
     */
    public void enableTuneView()
    {
        mIsTuneEnabled = true;
        // Detaching the listener stops an unfinished earlier tint animation from overwriting
        // mColor alongside the new one.
        if(mAnimator != null)
            mAnimator.removeAllUpdateListeners();

        mPaintTypesContainer.setVisibility(View.INVISIBLE);
        mButtonTune.setVisibility(View.INVISIBLE);
        mButtonTeams.setVisibility(View.INVISIBLE);

        mTuneToolsContainer.setVisibility(View.VISIBLE);
        // A touch listener that returns true consumes every touch, so the scroll view cannot be
        // scrolled while tuning.
        if (mPaintTypesContainer.getParent() instanceof HorizontalScrollView)
            ((HorizontalScrollView)mPaintTypesContainer.getParent()).setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    return true;
                }
            });

        // Starting from mColor rather than a fixed value lets a mode switch mid-animation continue
        // from the current tint without a jump.
        mAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), mColor, 0xFF1A1A1A);
        mAnimator.addUpdateListener(mUpdateListener);
        mAnimator.setDuration(mDurationShort);
        mAnimator.start();
    }

    /**
     * Leaves tune mode and any open tool, restores the normal controls and scrolling, and animates
     * the tint back toward zero alpha.
     */
    public void disableTuneView()
    {
        mIsTuneEnabled = false;
        mTuneToolType = -1;
        if(mAnimator != null)
            mAnimator.removeAllUpdateListeners();

        mPaintTuneSizeContainer.setVisibility(View.INVISIBLE);
        mTuneToolMessage.setVisibility(View.INVISIBLE);
        mButtonTuneToolAccept.setVisibility(View.INVISIBLE);
        mButtonTuneToolCancel.setVisibility(View.INVISIBLE);

        mTuneToolsContainer.setVisibility(View.INVISIBLE);

        mPaintTypesContainer.setVisibility(View.VISIBLE);
        mButtonTune.setVisibility(View.VISIBLE);
        mButtonTeams.setVisibility(View.VISIBLE);
        mButtonBack.setVisibility(View.VISIBLE);
        mButtonNext.setVisibility(View.VISIBLE);
        // Clearing the listener lets the scroll view handle touches again.
        if (mPaintTypesContainer.getParent() instanceof HorizontalScrollView)
            ((HorizontalScrollView)mPaintTypesContainer.getParent()).setOnTouchListener(null);

        mAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), mColor, 0x1A1A1A);
        mAnimator.addUpdateListener(mUpdateListener);
        mAnimator.setDuration(mDurationShort);
        mAnimator.start();
    }

    /**
     * Detaches the tint animation and clears the grass colour filters. The null checks cover a
     * release before initialize has run.
     */
    @Override
    public void release()
    {
        if(mAnimator != null)
            mAnimator.removeAllUpdateListeners();
        if(mGrassTop != null)
            mGrassTop.getDrawable().setColorFilter(null);
        if(mGrassBottom != null)
            mGrassBottom.getDrawable().setColorFilter(null);
    }

}
