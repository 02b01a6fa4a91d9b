/*
 * Shrinks the text when it no longer fits. Each measure pass checks whether the last laid-out line
 * ends in an ellipsis. If the text size is still at or above a pixel floor, the pass lowers the
 * size by 5 pixels and measures again.
 */
package com.weltalix.faceflag.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoScaleTextView extends AppCompatTextView {

    /**
     * Pixel floor compared against getTextSize(). A size of exactly 32 can still shrink once, so
     * the smallest result can be 27 pixels.
     */
    private final float MIN_TEXT_SIZE = 32;

    public AutoScaleTextView(Context context) {
        super(context);
        // End ellipsizing is what lets getEllipsisCount report truncation in onMeasure, so each
        // constructor turns it on.
        setEllipsize(TextUtils.TruncateAt.END);

    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the textView to measure itself normally
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        if (layout != null) {
            // Check whether the last line has been truncated
            int lines = layout.getLineCount();
            if (lines > 0) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {

                    float textSize = getTextSize();

                    // Example: truncated text at 40px becomes 35px and is measured again, while
                    // truncated text at 31px is left as it is. Each pass shrinks the text at most
                    // once.
                    if (textSize >= MIN_TEXT_SIZE) {

                        // Make the textSize 5 pixels smaller and measure again
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 5);
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            }
        }
    }
}
