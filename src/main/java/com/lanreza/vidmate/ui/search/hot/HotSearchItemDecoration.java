/*
 * Puts the same gap on all four sides of every hot word, so two neighbouring words end up twice
 * space apart while the outer ones sit space from the edge.
 */
package com.lanreza.vidmate.ui.search.hot;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The gap around each hot word.
 */
public class HotSearchItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public HotSearchItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
