package com.lanreza.vidmate.record;

import android.content.Context;

import com.lanreza.vidmate.common.AppPrefs;

/**
 * Whether the user has shared a movie or a TV show (which unlocks the downloads of one whose share
 * status asks for a share) and whether its videos have been played or downloaded, kept in the
 * app's preferences by type and id.
 */
public class MovieShareStatus {
    public static final String TYPE_MOVIE = "movie";
    public static final String TYPE_TVSHOW = "tvshow";
    public static final int UNSHARED = 0;
    public static final int SHARED = 1;
    public static final int UNPLAYED = 0;
    public static final int PLAYED = 1;

    public static boolean isShared(Context context, String id, String type) {
        return read(id, type, 0) == SHARED;
    }

    public static boolean isPlayed(Context context, String id, String type) {
        return read(id, type, 1) == PLAYED;
    }

    public static void save(Context context, String id, String type, int shareStatus, int playStatus) {
        AppPrefs.putString(key(id, type), shareStatus + "," + playStatus);
    }

    private static int read(String id, String type, int index) {
        String value = AppPrefs.getString(key(id, type));
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.split(",")[index]);
    }

    private static String key(String id, String type) {
        return "share_status_" + type + "_" + id;
    }
}
