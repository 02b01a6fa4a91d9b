// Stand-in for com.flask.colorpicker.ColorPickerView (QuadFlask colorpicker): instead of a colour
// wheel, a grid of tappable round swatches (the initial colour, then `density` hues around the
// HSV circle at full saturation and value).
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final List<Integer> colors = new ArrayList<>();
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cell;
    private int density = 10;
    private int initialColor = Color.WHITE;
    private int selectedColor = Color.WHITE;
    private int columns = 1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        cell = 48 * dp;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * dp);
        rebuild();
    }

    private void rebuild() {
        colors.clear();
        colors.add(initialColor);
        for (int i = 0; i < density; i++) {
            int c = Color.HSVToColor(new float[]{i * 360f / density, 1f, 1f});
            if (!colors.contains(c)) colors.add(c);
        }
        requestLayout();
        invalidate();
    }

    /**
     * In the library, density sets how many rings of dots the wheel draws; here it only counts the
     * hues after the initial colour, at least one, with repeated hues dropped.
     */
    public void setDensity(int density) {
        this.density = Math.max(1, density);
        rebuild();
    }

    public void setInitialColor(int color) {
        initialColor = color;
        selectedColor = color;
        rebuild();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        if (listener != null) listeners.add(listener);
    }

    /** Selects a colour (as a tap on its swatch does) and tells the listeners. */
    public void selectColor(int color) {
        selectedColor = color;
        invalidate();
        for (OnColorSelectedListener l : listeners) l.onColorSelected(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int wanted = (int) (colors.size() * cell) + padH;
        int width = resolveSize(wanted, widthMeasureSpec);
        columns = Math.max(1, Math.min(colors.size(), (int) ((width - padH) / cell)));
        int rows = (colors.size() + columns - 1) / columns;
        int height = resolveSize((int) (rows * cell) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float left() {
        int inner = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + Math.max(0, (inner - columns * cell) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = left();
        float r = cell * 0.38f;
        for (int i = 0; i < colors.size(); i++) {
            float cx = left + (i % columns + 0.5f) * cell;
            float cy = getPaddingTop() + (i / columns + 0.5f) * cell;
            int c = colors.get(i);
            fill.setColor(c);
            canvas.drawCircle(cx, cy, r, fill);
            if (Color.luminance(c) > 0.6f) { // outline light swatches so they stay visible
                ring.setColor(Color.GRAY);
                canvas.drawCircle(cx, cy, r, ring);
            }
            if (c == selectedColor) {
                ring.setColor(Color.DKGRAY);
                canvas.drawCircle(cx, cy, r + ring.getStrokeWidth() * 1.5f, ring);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int col = (int) ((event.getX() - left()) / cell);
            int row = (int) ((event.getY() - getPaddingTop()) / cell);
            int index = row * columns + col;
            if (event.getX() >= left() && col < columns && row >= 0 && index < colors.size()) {
                selectColor(colors.get(index));
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
