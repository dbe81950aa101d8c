/*
 * Draws a one-pixel divider below every visible row of a RecyclerView: getItemOffsets reserves
 * that pixel under each item, and onDraw paints the line in the reserved space.
 */
package com.ixnobex.feature.base.adapter.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line under each row of a list.
 */
public class ListDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public ListDecoration() {
        // Black at low alpha (0x1F of 0xFF), so the line tints whatever lies beneath it.
        paint.setColor(0x1F000000);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
        }
    }
}
