// Stand-in for org.adw.library.widgets.discreteseekbar.DiscreteSeekBar (AnderWeb discreteSeekBar):
// a FrameLayout around a platform SeekBar whose progress is shifted into the dsb_min..dsb_max range.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Reads dsb_min, dsb_max and dsb_value only as raw XML attributes, so values set through a style
 * or theme are not seen, unlike the library, which reads them as styled attributes. The bar also
 * shows no floating value indicator while dragging.
 */
public class DiscreteSeekBar extends FrameLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final SeekBar seekBar;
    private int min;
    private int max;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        min = attrs == null ? 0 : attrs.getAttributeIntValue(RES_AUTO, "dsb_min", 0);
        max = attrs == null ? 100 : attrs.getAttributeIntValue(RES_AUTO, "dsb_max", 100);
        if (max < min) max = min;
        int value = attrs == null ? min : attrs.getAttributeIntValue(RES_AUTO, "dsb_value", min);
        seekBar = new SeekBar(context);
        seekBar.setMax(max - min);
        seekBar.setProgress(clamp(value) - min);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(DiscreteSeekBar.this, min + progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                if (listener != null) listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                if (listener != null) listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    private int clamp(int value) {
        return Math.max(min, Math.min(max, value));
    }

    /** Sets the value (min..max, clamped); the listener hears of a change with fromUser false. */
    public void setProgress(int value) {
        seekBar.setProgress(clamp(value) - min);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }
}
