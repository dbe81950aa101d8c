/*
 * Extends ScrollChangedView so a downward drag at scroll offset 0 stretches the first child of the
 * content by half the drag, through its layout-params height, and restores the height recorded
 * when the pull began on release or cancel. The scroll listener hears touch start and end, scroll
 * changes and over-scrolls; the zoom listener hears the stretch and the reset. setOnScrollListener
 * here takes a ScrollListener, so it overloads the parent's method rather than replacing it.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page that scrolls under a header picture. Pulled down while at its top, the header (the first
 * view of its content) grows by half the pull, and springs back when let go.
 */
public class PullZoomScrollView extends ScrollChangedView {
    public interface ScrollListener {
        default void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        }

        /** The page's offset and how far it moved since the last change. */
        default void onScrollPositionChanged(int y, int distance) {
        }

        default void onOverScrolled(int scrollX, int scrollY, int clampedX, int clampedY) {
        }

        /** A finger went down on the page, and went up. */
        default void onScrollStart(int scrollX, int scrollY) {
        }

        default void onScrollEnd(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        }
    }

    public interface ZoomListener {
        /** The header's height at rest and its height now. */
        default void onZoomChanged(int zoom, int zoomColumnHeight) {
        }

        /** How far the finger went up and down since the pull began. */
        default void onZoom(int diffUp, int diffDown) {
        }

        void onZoomReset();
    }

    private ScrollListener scrollListener;
    private ZoomListener zoomListener;
    /**
     * -1 means no pull is under way; the first move at the top sets it and a release resets it.
     */
    private float downY = -1;
    private int headerHeight;
    private boolean zoomEnabled = true;

    public PullZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnPullZoomListener(ZoomListener listener) {
        zoomListener = listener;
    }

    /** Whether pulling the page down grows its header. */
    public void setIsZoomEnable(boolean enabled) {
        zoomEnabled = enabled;
    }

    private View header() {
        View content = getChildAt(0);
        // The header is the first child of the ScrollView's single child; with no ViewGroup there,
        // or an empty one, no zoom happens.
        return content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                ? ((ViewGroup) content).getChildAt(0) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View header = header();
        int action = ev.getActionMasked();
        if (scrollListener != null && action == MotionEvent.ACTION_DOWN) {
            scrollListener.onScrollStart(getScrollX(), getScrollY());
        } else if (scrollListener != null && action == MotionEvent.ACTION_UP) {
            // The current offsets are passed as both new and old, since a release carries no
            // change of offset.
            scrollListener.onScrollEnd(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
        if (header != null && zoomEnabled) {
            if (action == MotionEvent.ACTION_MOVE && getScrollY() == 0) {
                // The first move at the top starts the pull, recording the finger's Y and the
                // header's resting height, which every later stretch is added to.
                if (downY < 0) {
                    downY = ev.getY();
                    headerHeight = header.getHeight();
                }
                // The cast applies to the difference before halving: a finger 201.5 px below downY
                // gives 201 / 2 = 100, so a 300 px header becomes 400 px.
                int pull = (int) (ev.getY() - downY) / 2;
                if (pull > 0) {
                    setHeaderHeight(header, headerHeight + pull);
                    if (zoomListener != null) {
                        zoomListener.onZoomChanged(headerHeight, headerHeight + pull);
                        zoomListener.onZoom(0, (int) (ev.getY() - downY));
                    }
                    // Consuming the move keeps the ScrollView from scrolling while the header
                    // stretches.
                    return true;
                }
                // When the finger returns to or above downY, the resting height is restored, and
                // only if it differs, which avoids needless layout requests.
                if (header.getLayoutParams().height != headerHeight) {
                    setHeaderHeight(header, headerHeight);
                }
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && downY >= 0) {
                downY = -1;
                setHeaderHeight(header, headerHeight);
                if (zoomListener != null) {
                    zoomListener.onZoomReset();
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Writing into the existing params and setting them back makes the header lay out again at the
     * new height.
     */
    private static void setHeaderHeight(View header, int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
            // distance is positive while the page scrolls down: t going from 100 to 130 gives 30.
            scrollListener.onScrollPositionChanged(t, t - oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollListener != null) {
            // The booleans become 1 or 0 for the listener's int parameters.
            scrollListener.onOverScrolled(scrollX, scrollY, clampedX ? 1 : 0, clampedY ? 1 : 0);
        }
    }
}
