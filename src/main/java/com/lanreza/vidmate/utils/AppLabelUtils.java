package com.lanreza.vidmate.utils;

/**
 * The app's marks in its preferences.
 */
public class AppLabelUtils {
    public static void save(String key, String value) {
        PrefsUtils.putString(key, value);
    }
}
