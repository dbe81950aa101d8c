package com.lanreza.vidmate.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored settings, in its default shared preferences. An absent string reads as "",
 * an absent number as 0.
 */
public class AppPrefs {
    /** Screens show the ids of what they show (for the app's developers); off in the app. */
    public static boolean debugMode;
    /** The detail screen shows the video's id with its views (a debugging aid). */
    public static boolean showVideoIdInfo;
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(
                context != null ? context : VidmateApplication.getAppContext());
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** The online searches (as of lyrics) are off in pure mode. */
    public static boolean isSearchEnabled() {
        return !com.lanreza.vidmate.manager.ConfigManager.isPureMode();
    }

    /** A value of the device (such as "imei") kept with the settings; "" when absent. */
    public static String getDeviceString(String key) {
        return getString(key);
    }
}
