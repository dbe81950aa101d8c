package com.lanreza.vidmate.utils;

/**
 * The app's marks and switches in its preferences.
 */
public class AppLabelUtils {
    public static void save(String key, String value) {
        PrefsUtils.putString(key, value);
    }

    public static boolean get(String key, boolean defaultValue) {
        return PrefsUtils.get(key, defaultValue);
    }

    public static void put(String key, boolean value) {
        PrefsUtils.put(key, value);
    }

    /** The name of an app downloaded through VidMate ("app_label_" + its package); null if none. */
    public static String getLabel(String packageName) {
        return PrefsUtils.getString("app_label_" + packageName, null);
    }
}
