/*
 * Every read and write goes through prefs(), which fetches the application context's default
 * preferences on each call. Writes use apply(), so a read made straight after sees the new value,
 * while saving to disk happens later.
 */
package com.lanreza.vidmate.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanreza.vidmate.common.VidmateApplication;

/**
 * Typed access to the app's default shared preferences, with the caller's default for an
 * absent key.
 */
public class PrefsUtils {
    /** The token of the signed-in YouTube account. */
    public static final String KEY_TOKEN = "ytb_token";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(VidmateApplication.getAppContext());
    }

    /**
     * Reading a key that was stored as another type throws ClassCastException, as
     * SharedPreferences does.
     */
    public static boolean get(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static int get(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Gives "" rather than null for an absent key.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The Boolean is unboxed before it is stored, so a null value throws and nothing is saved.
     */
    public static void putBoolean(String key, Boolean value) {
        put(key, value.booleanValue());
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }
}
