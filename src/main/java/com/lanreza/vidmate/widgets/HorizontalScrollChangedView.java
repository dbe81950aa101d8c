package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its listener when its scrolling starts and comes to rest, as
 * ScrollChangedView does.
 */
public class HorizontalScrollChangedView extends HorizontalScrollView {
    private final ScrollChangedView.ScrollStates states = new ScrollChangedView.ScrollStates(this);

    public HorizontalScrollChangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollChangedView.OnScrollChangedListener listener) {
        states.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        states.onScrolled();
    }
}
