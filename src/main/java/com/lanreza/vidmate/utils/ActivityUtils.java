package com.lanreza.vidmate.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up that must run before an activity's super.onCreate, and whether a screen is shown.
 */
public class ActivityUtils {
    /** A screen without a title bar. */
    public static void beforeCreate(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** A full-screen screen without a title bar, as the splash. */
    public static void setupActivity(Activity activity) {
        beforeCreate(activity);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Whether a context is a screen that is still shown (not finishing nor destroyed). */
    public static boolean isActivityAlive(Context context) {
        return context instanceof Activity && !ActivityGuard.isUnusable((Activity) context);
    }
}
