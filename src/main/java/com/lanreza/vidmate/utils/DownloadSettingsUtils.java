package com.lanreza.vidmate.utils;

/**
 * The download settings in force in this process: downloads only on Wi-Fi, a sound and a floating
 * notification when a download completes. The settings screen sets them as the user changes them.
 */
public class DownloadSettingsUtils {
    private static volatile boolean onlyWifi;
    private static volatile boolean notifySound = true;
    private static volatile boolean notifyFloat;

    public static boolean isOnlyWifi() {
        return onlyWifi;
    }

    public static void setOnlyWifi(boolean value) {
        onlyWifi = value;
    }

    public static boolean isNotifySound() {
        return notifySound;
    }

    public static void setNotifySound(boolean value) {
        notifySound = value;
    }

    public static boolean isNotifyFloat() {
        return notifyFloat;
    }

    public static void setNotifyFloat(boolean value) {
        notifyFloat = value;
    }
}
