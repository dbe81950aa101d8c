package com.lanreza.vidmate.utils;

import com.lanreza.vidmate.common.Analytics;

/** The results that screens wait for from outside: an app installed is reported. */
public class ActivityResultHelper {
    public static void onPackageInstalled(String packageName) {
        Analytics.getInstance().report("install_result", "pkg", packageName);
    }
}
