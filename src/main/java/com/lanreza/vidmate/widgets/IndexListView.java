package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list with a fast-scroll index at its right edge (the sections of its adapter), kept the given
 * distance from that edge.
 */
public class IndexListView extends ListView {
    public IndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollerPaddingRight(int padding) {
        setPadding(getPaddingLeft(), getPaddingTop(), padding, getPaddingBottom());
    }
}
