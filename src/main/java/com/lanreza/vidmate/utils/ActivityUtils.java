package com.lanreza.vidmate.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up that must run before an activity's super.onCreate.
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
}
