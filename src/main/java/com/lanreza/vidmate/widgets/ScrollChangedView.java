package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when its scrolling starts (state 1) and when it comes to
 * rest (state 0, once no scroll has followed for a tenth of a second).
 */
public class ScrollChangedView extends ScrollView {
    public interface OnScrollChangedListener {
        void onScrollStateChanged(FrameLayout mainLayout, int scrollState);
    }

    private final ScrollStates states = new ScrollStates(this);

    public ScrollChangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        states.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        states.onScrolled();
    }

    /** The scroll states of a scrolling FrameLayout. */
    static class ScrollStates implements Runnable {
        private final FrameLayout view;
        OnScrollChangedListener listener;
        private boolean scrolling;

        ScrollStates(FrameLayout view) {
            this.view = view;
        }

        void onScrolled() {
            if (!scrolling && listener != null) {
                listener.onScrollStateChanged(view, 1);
            }
            scrolling = true;
            view.removeCallbacks(this);
            view.postDelayed(this, 100);
        }

        @Override
        public void run() {
            scrolling = false;
            if (listener != null) {
                listener.onScrollStateChanged(view, 0);
            }
        }
    }
}
