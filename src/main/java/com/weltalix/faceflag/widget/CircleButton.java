/*
 * Stacks a filled circle, a round-cornered image and a label into one selectable button. The
 * circle's radius is the image radius plus a stroke, so it shows as a ring around the image, and
 * setSelected switches the ring and label between two colors. onMeasure sizes the button from the
 * children's natural sizes, and onLayout then places them with setX/setY, with the label either
 * below the image or centered over it. The stroke is read when an image is set, so setStroke must
 * come first for the ring to include it.
 */
package com.weltalix.faceflag.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CircleButton extends RelativeLayout {

    /**
     * Only these two values get custom placement; any other value leaves children where
     * RelativeLayout puts them and measures the button as 0 by 0.
     */
    public static int TEXT_POSITION_BOTTOM = 3;
    public static int TEXT_POSITION_CENTER = 2;

    int mNormalColor = Color.WHITE;
    int mSelectedColor = 0xffffbb33;
    /**
     * mStroke holds pixels converted from dp by setStroke; it is both the ring width and the
     * spacing used around the image.
     */
    private int mStroke = 0, mTextPosition = TEXT_POSITION_BOTTOM;
    /**
     * Filled only by setImageResource; setImageBitmap leaves them unchanged.
     */
    private int mBitmapWidth, mBitmapHeight;
    private TextView mTextView;
    private ImageViewWithRoundRect mImageView;
    private CircleShape mCircleView;

    public CircleButton(Context context) {
        super(context);

        initialize();
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    private void initialize() {
        mImageView = new ImageViewWithRoundRect(getContext());
        mTextView = new TextView(getContext());
        mCircleView = new CircleShape(getContext());
        mCircleView.setColor(mNormalColor);

        // Adding order is drawing order: the circle sits behind the image, and the label is on
        // top.
        addView(mCircleView);
        addView(mImageView);
        addView(mTextView);
    }

    public void setStroke(int stroke) {
        mStroke = toDP(stroke);
    }

    public void setTextPosition(int position) {
        mTextPosition = position;
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        mTextView.setTypeface(typeface);
    }

    public void setTextSize(int size) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setImageBitmap(Bitmap bitmap) {

        // The corner radius is half the bitmap width, so a square bitmap shows as a circle.
        // Example: a 100px wide bitmap with a 4px stroke gives image radius 50 and ring radius 54,
        // a 108px circle.
        mImageView.setRadius(bitmap.getWidth() >> 1);
        mImageView.setImageBitmap(bitmap);
        mCircleView.setRadius((int) mImageView.getRadius() + mStroke);

        // Fade the image in
        mImageView.setAlpha(0);
        mImageView.animate().alpha(1).setDuration(250);
        mImageView.setVisibility(View.VISIBLE);
    }


    public void setImageResource(int resId) {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();

        mImageView.setRadius(bitmap.getWidth() >> 1);
        mImageView.setImageBitmap(bitmap);

        mCircleView.setRadius((int) mImageView.getRadius() + mStroke);
        mImageView.setVisibility(View.VISIBLE);
    }

    public void hideImageView() {
        mImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Positions are set only when the bounds change; setX/setY shift children after
        // RelativeLayout has placed them.
        if (changed) {
            int w = getWidth();
            int h = getHeight();

            if (mTextPosition == TEXT_POSITION_BOTTOM) {
                mImageView.setY(mStroke);

                // Subtraction binds tighter than >>, so this is (w - width) / 2, which centers
                // horizontally; e.g. w 120 and image width 100 give x 10.
                mImageView.setX(w - mImageView.getWidth() >> 1);
                mTextView.setX(w - mTextView.getWidth() >> 1);
                mTextView.setY(mImageView.getY() + mImageView.getHeight() + mStroke + toDP(5));

                // Centers the circle on the image: a 108px circle over a 100px image starts 4px
                // left of and above it.
                mCircleView.setX(mImageView.getX() + (mImageView.getWidth() - mCircleView.getWidth() >> 1));
                mCircleView.setY(mImageView.getY() + (mImageView.getHeight() - mCircleView.getHeight() >> 1));

            } else if (mTextPosition == TEXT_POSITION_CENTER) {
                mImageView.setX(w - mImageView.getWidth() >> 1);
                mTextView.setX(w - mTextView.getWidth() >> 1);
                mImageView.setY(h - mImageView.getHeight() >> 1);
                mTextView.setY(h - mTextView.getHeight() >> 1);

                mCircleView.setX(mImageView.getX() + (mImageView.getWidth() - mCircleView.getWidth() >> 1));
                mCircleView.setY(mImageView.getY() + (mImageView.getHeight() - mCircleView.getHeight() >> 1));

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size whatever
        // the button's own constraints are.
        mImageView.measure(0, 0);
        mTextView.measure(0, 0);
        mCircleView.measure(0, 0);

        int width = 0, height = 0;

        if (mTextPosition == TEXT_POSITION_BOTTOM) {
            // The width is the larger of the image plus a stroke on each side and the label; e.g.
            // image 100, stroke 4 and label 80 give 108.
            width = Math.max(mImageView.getMeasuredWidth() + mStroke + mStroke, mTextView.getMeasuredWidth());
            // Reads the image Y set by the previous layout, so a measure before any layout counts
            // from 0.
            height = (int) (mImageView.getY() + mImageView.getMeasuredHeight() + mStroke + mStroke + toDP(10) + mTextView.getMeasuredHeight());

        } else if (mTextPosition == TEXT_POSITION_CENTER) {
            width = Math.max(mImageView.getMeasuredWidth() + mStroke + mStroke, mTextView.getMeasuredWidth());
            height = (int) (mImageView.getY() + Math.max(mImageView.getMeasuredHeight(), mTextView.getMeasuredHeight()) + mStroke + mStroke);

        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Selection replaces any color given through setTextColor; the label always takes the
        // ring's color.
        if (selected) {
            mCircleView.setColor(mSelectedColor);
            mTextView.setTextColor(mSelectedColor);
        } else {
            mCircleView.setColor(mNormalColor);
            mTextView.setTextColor(mNormalColor);
        }
    }

    /**
     * Converts dp to pixels and truncates; e.g. 5dp at density 2 gives 10.
     */
    public int toDP(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

}
