package com.lanreza.vidmate.utils;

import android.os.SystemClock;

/**
 * Tells a tap from a quick repeat of the one before.
 */
public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = -MIN_INTERVAL;

    /** False for a tap within 500 ms of the last valid one; a valid tap is the new last one. */
    public static boolean isValidClick() {
        long now = SystemClock.uptimeMillis();
        // a tap before the last one (a clock that started again) counts
        if (now >= lastClickTime && now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
