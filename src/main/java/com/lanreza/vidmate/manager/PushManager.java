package com.lanreza.vidmate.manager;

import android.content.Context;

import com.lanreza.vidmate.common.AppPrefs;

/**
 * Whether the app shows its push notifications, the user's choice stored under "push_enabled"
 * (on until turned off).
 */
public class PushManager {
    public static boolean isEnabled(Context context) {
        return AppPrefs.getBoolean("push_enabled", true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        AppPrefs.putBoolean("push_enabled", enabled);
    }
}
