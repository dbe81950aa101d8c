package com.lanreza.vidmate.manager.location;

import android.content.Context;
import android.net.Uri;

import com.lanreza.vidmate.common.AppPrefs;

import java.io.File;

/**
 * The content that the app keeps for its location (in the folder "locale" of its files), dropped
 * when the location changes; and addresses that carry the location and language.
 */
public class LocaleCacheManager {
    private static final LocaleCacheManager instance = new LocaleCacheManager();

    public static LocaleCacheManager getInstance() {
        return instance;
    }

    public void clear(Context context) {
        com.base.lib.common.utils.FileUtils.delete(new File(context.getFilesDir(), "locale"));
    }

    /** The address with the current location (gl) and language (hl) in its query, where it has none. */
    public static String transformUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        if (uri.getQueryParameter("gl") == null) {
            builder.appendQueryParameter("gl", LocationManager.getCurrentLocation());
        }
        String language = AppPrefs.getString("LanguageUser");
        if (uri.getQueryParameter("hl") == null) {
            builder.appendQueryParameter("hl", language.isEmpty() ? "en" : language);
        }
        return builder.build().toString();
    }
}
