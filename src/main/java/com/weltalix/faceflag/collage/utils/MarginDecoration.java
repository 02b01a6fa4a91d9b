/*
 * Gives each row the same inset on all sides, so neighbouring rows sit twice the margin, 8dp,
 * apart.
 */
package com.weltalix.faceflag.collage.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a margin of 4dp on every side of each row.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    public MarginDecoration(Context context) {
        // 4dp converted to pixels; density 2.75 gives round(11.0) = 11 px.
        margin = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
