package com.lanreza.vidmate.manager.share;

import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.utils.PrefsUtils;

/**
 * Reports on the app's start and its shares.
 */
public class ShareAnalytics {
    /** True at the first start after the install only. */
    public static boolean checkFirstInstall() {
        boolean first = PrefsUtils.get("key_first_install", true);
        if (first) {
            PrefsUtils.put("key_first_install", false);
        }
        return first;
    }

    public static void reportStartup() {
        Analytics.getInstance().report("app_start");
    }

    /** A share started, from the screen named. */
    public static void reportShareFrom(String from) {
        Analytics.getInstance().report("share_from", "from", from);
    }

    public static void reportSource(String source) {
        reportShareFrom(source);
    }

    public static void logShare(String source) {
        reportShareFrom(source);
    }
}
