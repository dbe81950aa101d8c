package com.lanreza.vidmate.manager;

import android.app.Activity;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.ui.home.tab.HomeTabState;

import java.io.File;

/**
 * The app's cached content, kept in its cache folder.
 */
public class CacheManager {
    private static File cacheDir() {
        return VidmateApplication.getAppContext().getCacheDir();
    }

    public static boolean hasCache() {
        String[] names = cacheDir().list();
        return names != null && names.length > 0;
    }

    public static void clearCache() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                com.base.lib.common.utils.FileUtils.delete(file);
            }
        }
    }

    public static void clear() {
        clearCache();
    }

    public static void clearCache(android.content.Context context) {
        clearCache();
    }

    /** Loads the home tabs and the navigation's sites again (HomeTabState.update), then leaves. */
    public static void reload(Activity activity) {
        HomeTabState.update(activity::finish);
    }
}
