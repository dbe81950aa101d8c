/*
 * Gives each grid item the same inset on all four sides, so that neighbouring items end up one
 * full spacing apart.
 */
package com.lanreza.vidmate.ui.language;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same space around every item of a grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets half, because two touching items add their halves together: a spacing of
        // 8 puts 4 at each outer edge and 8 between items.
        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
    }
}
