package com.lanreza.vidmate.utils;

import android.content.Context;

import java.io.File;

/** The app's folders on the device. */
public class StorageUtils {
    /** The app's own folder, with a trailing slash: its external files folder, else its files folder. */
    public static String getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }
}
