/*
 * Keeps its items in step with the adapter through a data-set observer: a change only sets
 * mDataChanged and asks for layout, and onLayout then drops all children and builds a new view for
 * every item. Each layout measures the children to the inner height, places them left to right and
 * stores the total width that bounds all scrolling. Touches never reach the items; onTouchEvent
 * drags, starts flings that computeScroll steps each frame, and turns a tap into performItemClick.
 */
package com.weltalix.faceflag.collage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import com.weltalix.faceflag.R;

/**
 * Lays every adapter item out in one row, left to right, dividerWidth apart, each as tall as this
 * view. A drag or fling scrolls the row sideways; a tap goes to the OnItemClickListener with the
 * item's position. Items are rebuilt when the adapter or its data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private final Drawable mDivider;
    private final int mDividerWidth;
    private final int mTouchSlop;
    private final OverScroller mScroller;
    private ListAdapter mAdapter;
    private VelocityTracker mVelocityTracker;
    /**
     * mDataChanged means the children no longer match the adapter; mDragging means the current
     * gesture has passed the touch slop and counts as a drag, not a tap.
     */
    private boolean mDataChanged, mDragging;
    /**
     * mDownX is where the gesture began, for the slop test; mLastX is the last x a drag scrolled
     * from.
     */
    private float mDownX, mLastX;
    /**
     * Full row width including padding, the upper bound of scrolling.
     */
    private int mContentWidth;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
        mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
        mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new OverScroller(context);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked so its changes no longer rebuild this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Selection is not supported; the call has no effect.
     */
    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            removeAllViewsInLayout();
            // Views are built new for every item with no recycling, so the cost grows with the
            // adapter size.
            for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
            }
            mDataChanged = false;
        }
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A fixed layout width is kept exactly, while match or wrap widths measure to content;
            // the height is forced to the inner height.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + height);
            x += child.getMeasuredWidth() + mDividerWidth;
        }
        // The gap after the last child is taken back; with no padding, children of 100 and 120 and
        // a gap of 10, x ends at 240 and the content width is 230.
        mContentWidth = x - (getChildCount() > 0 ? mDividerWidth : 0) + getPaddingRight();
        scrollTo(clamp(getScrollX()), 0);
    }

    private int clamp(int scrollX) {
        // The upper bound is content width minus view width; when the content is narrower, the
        // outer max gives 0 and the row stays put.
        return Math.max(0, Math.min(scrollX, mContentWidth - getWidth()));
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mContentWidth;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the fling's next position and posts another frame until the fling
        // ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider != null && mDividerWidth > 0) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDividerWidth, child.getBottom());
                mDivider.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The items only show pictures: every gesture is handled here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownX = mLastX = x;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving left from x 300 to 280 adds 20 to scrollX, bringing later
                    // items into view.
                    scrollTo(clamp(getScrollX() + (int) (mLastX - x)), 0);
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Velocity is in pixels per second and is negated because scrolling runs
                    // opposite to the finger; the fling is bounded by 0 and the largest scroll.
                    mScroller.fling(getScrollX(), 0, (int) -mVelocityTracker.getXVelocity(), 0, 0, Math.max(0, mContentWidth - getWidth()), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    // Adding the scroll turns the tap point into row coordinates, the same
                    // coordinates as the child bounds.
                    int contentX = (int) x + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (contentX >= child.getLeft() && contentX < child.getRight()) {
                            performItemClick(child, i, mAdapter.getItemId(i));
                            break;
                        }
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }
}
