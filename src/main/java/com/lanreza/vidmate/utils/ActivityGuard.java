package com.lanreza.vidmate.utils;

import android.app.Activity;

/**
 * Whether a screen can no longer act on a tap: it is gone, finishing or destroyed.
 */
public class ActivityGuard {
    public static boolean isUnusable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isBlocked(Activity activity) {
        return isUnusable(activity);
    }

    public static boolean isClickBlocked(Activity activity) {
        return isUnusable(activity);
    }
}
