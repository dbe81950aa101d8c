/*
 * onMeasure and onLayout run the same line-breaking walk over the children: a child starts a new
 * line when it isn't first on its line and would pass the width inside the padding. Measuring
 * stops at the line limit, so the height covers only the lines shown, and layout gives every child
 * past the limit an empty frame.
 */
package com.lanreza.vidmate.widgets.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in lines, left to right, starting a new line where one is full; with a
 * line limit, the children beyond it are not shown.
 */
public class FlowLayout extends ViewGroup {
    private int maxLines = Integer.MAX_VALUE;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With width 300 and three children of 120, two fit on the first line (240) and the third
        // goes to the second, since 360 > 300.
        int x = 0, lines = 1, lineHeight = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test puts a child wider than the whole line on a line of its own instead
            // of opening an empty line before it.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                height += lineHeight;
                lines++;
                x = 0;
                lineHeight = 0;
            }
            if (lines > maxLines) {
                break;
            }
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last line's height is added here, since the loop adds a line's height only when the
        // next line begins.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // width is the right edge in the layout's own coordinates, as x starts at the left
        // padding.
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lines = 1, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
                lines++;
            }
            if (lines > maxLines) {
                // A zero-size frame hides children past the limit without removing them.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
