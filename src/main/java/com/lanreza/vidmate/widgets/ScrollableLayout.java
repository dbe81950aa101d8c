/*
 * Scrolls the LinearLayout itself, through its own scroll offset, between 0 and maxY, rather than
 * letting a child scroll. onMeasure makes the layout taller than it is given by maxY,
 * dispatchTouchEvent claims the vertical moves the header can absorb, and scrollTo keeps every
 * offset in range and reports any overshoot. The helper tells, through the current page, when a
 * downward drag may bring the header back.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header (its first view) over content (its second) that fills the layout
 * once the header is scrolled away. A drag up first scrolls the header away, up to deltaMaxY
 * short of its height; a drag down brings it back once the current page's list is at its top.
 */
public class ScrollableLayout extends LinearLayout {
    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onScrollEnd(int x, int y);

        void onOverScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private final ScrollableHelper helper = new ScrollableHelper();
    private OnScrollChangedListener listener;
    /**
     * The part of the header left on screen at full scroll; setDeltaMaxY requests no layout, so a
     * change counts from the next measure.
     */
    private int deltaMaxY;
    private int maxY;
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDeltaMaxY(int deltaMaxY) {
        this.deltaMaxY = deltaMaxY;
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // An unspecified height lets the header's whole natural height count, whatever limit
            // the layout itself has.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            // A 400 px header with deltaMaxY 100 gives maxY 300; a deltaMaxY above the header
            // height gives 0, which allows no scrolling.
            maxY = Math.max(0, header.getMeasuredHeight() - deltaMaxY);
        }
        // The extra maxY of height lets the content fill the given height once the header has
        // scrolled its full 300 px away.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up; lastY is updated on every move, so dy is
                // the change since the last event.
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                // Upward drags scroll the layout until maxY; downward ones only while the page's
                // list is at its top, so the list scrolls back first.
                if ((dy > 0 && getScrollY() < maxY) || (dy < 0 && getScrollY() > 0 && helper.isTop())) {
                    dragging = true;
                    scrollBy(0, dy);
                    // Returning without calling super keeps the children from seeing this move.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && listener != null) {
                    listener.onScrollEnd(getScrollX(), getScrollY());
                }
                if (dragging) {
                    // The child that got the down event receives a cancel instead of an up, so a
                    // drag doesn't end as a click on it.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // A request of -20 becomes 0 and one of maxY + 50 becomes maxY; scrollBy goes through
        // here, so drags are kept in range too.
        int clamped = Math.max(0, Math.min(maxY, y));
        if (clamped != y && listener != null) {
            listener.onOverScroll(x, y, getScrollX(), getScrollY());
        }
        super.scrollTo(x, clamped);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
