/*
 * Calls a listener each time the pager is offered a touch event to intercept, then lets ViewPager
 * decide as usual, so the listener neither changes nor consumes the touch.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that tells its listener of each touch on its pages.
 */
public class ObservableViewPager extends ViewPager {
    public interface EventListener {
        void onPagerEvent();
    }

    private EventListener eventListener;

    public ObservableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Runs for every event this method is offered, so one swipe can call the listener more
        // than once.
        if (eventListener != null) {
            eventListener.onPagerEvent();
        }
        return super.onInterceptTouchEvent(event);
    }
}
