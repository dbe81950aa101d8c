package com.lanreza.vidmate.browser.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowManager;

/**
 * The browser screen's window follows the orientation: full screen in landscape, for watching
 * the page's videos, and with the status bar in portrait.
 */
public class BrowserConfigHelper {

    public static void init(Activity activity) {
        onConfigurationChanged(activity, activity.getResources().getConfiguration());
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
