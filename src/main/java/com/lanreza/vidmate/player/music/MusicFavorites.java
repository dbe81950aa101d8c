/*
 * Stores favourite song paths as one string set in the default shared preferences; each call reads
 * the set afresh, and add and remove change a copy and write the whole set back.
 */
package com.lanreza.vidmate.player.music;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanreza.vidmate.common.VidmateApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The songs the user likes, kept by path in the app's preferences ("music_favorites").
 */
public class MusicFavorites {
    private static final String KEY = "music_favorites";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(VidmateApplication.getAppContext());
    }

    private static Set<String> paths() {
        // A copy is needed because the set that getStringSet returns must not be changed in place.
        return new HashSet<>(prefs().getStringSet(KEY, Collections.<String>emptySet()));
    }

    public static boolean contains(String path) {
        // A null path gives false without reading preferences.
        return path != null && paths().contains(path);
    }

    public static void add(MusicItem item) {
        Set<String> paths = paths();
        paths.add(item.getPath());
        // apply writes to disk later, but the stored set changes at once, so contains sees it.
        prefs().edit().putStringSet(KEY, paths).apply();
    }

    public static void remove(String path) {
        Set<String> paths = paths();
        paths.remove(path);
        prefs().edit().putStringSet(KEY, paths).apply();
    }
}
