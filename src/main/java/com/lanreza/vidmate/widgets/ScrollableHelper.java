package com.lanreza.vidmate.widgets;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tells a ScrollableLayout whether the list of its current page is at its top, so that a pull
 * down scrolls the list first and the layout's header only after.
 */
public class ScrollableHelper {
    /** A page whose list scrolls inside a ScrollableLayout. */
    public interface ScrollHelper {
        View getScrollableView();
    }

    private ScrollHelper current;

    public void setCurrentScrollHelper(ScrollHelper helper) {
        current = helper;
    }

    public boolean isTop() {
        View view = current == null ? null : current.getScrollableView();
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return view == null || !view.canScrollVertically(-1);
    }
}
