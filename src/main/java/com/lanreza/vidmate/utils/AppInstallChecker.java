package com.lanreza.vidmate.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Whether an app is installed on the device (none is named by an empty package).
 */
public class AppInstallChecker {
    public static boolean isAppInstalled(Context context, String packageName) {
        return context != null && !TextUtils.isEmpty(packageName) && DensityUtils.isAppInstalled(context, packageName);
    }
}
