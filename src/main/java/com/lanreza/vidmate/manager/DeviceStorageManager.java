package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.lanreza.vidmate.common.VidmateApplication;

import java.io.File;
import java.util.Locale;

/**
 * The device's storages: the phone's own (inner) and an SD card (external) when one is in, with
 * their sizes, and the app's download folder on the phone.
 */
public class DeviceStorageManager {
    public static String getInnerStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The SD card's root, or "" when there is none. */
    public static String getExternalStoragePath() {
        File[] dirs = VidmateApplication.getAppContext().getExternalFilesDirs(null);
        if (dirs.length < 2 || dirs[1] == null) {
            return "";
        }
        String path = dirs[1].getAbsolutePath();
        int app = path.indexOf("/Android/data/");
        return app > 0 ? path.substring(0, app) : path;
    }

    public static boolean hasSdCard() {
        return !getExternalStoragePath().isEmpty();
    }

    public static String getDefaultInnerDownloadPath() {
        return getInnerStoragePath() + "/VidMate/download/";
    }

    public static long getAvailableSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException noSuchPath) {
            return 0;
        }
    }

    public static long getTotalSize(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException noSuchPath) {
            return 0;
        }
    }

    /** Bytes in GB, with one decimal. */
    public static String formatGb(long bytes) {
        return String.format(Locale.US, "%.1f", bytes / (1024f * 1024f * 1024f));
    }

    public static String getInnerFreeGb() {
        return formatGb(getAvailableSize(getInnerStoragePath()));
    }

    public static String getInnerTotalGb() {
        return formatGb(getTotalSize(getInnerStoragePath()));
    }

    public static String getExternalFreeGb() {
        return formatGb(getAvailableSize(getExternalStoragePath()));
    }

    public static String getExternalTotalGb() {
        return formatGb(getTotalSize(getExternalStoragePath()));
    }

    public static String getStorageSize() {
        return getInnerTotalGb();
    }

    public static String getStorageLeft() {
        return getInnerFreeGb();
    }

    /** Whether the app can write in the folder, or in the nearest folder above it that exists. */
    public static boolean canWrite(String path) {
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null && file.canWrite();
    }

    /** Asks the user, through the system's folder picker, for access to an SD card the app can't write. */
    public static void requestSdCardPermission(Context context) {
        if (context instanceof Activity && hasSdCard() && !canWrite(getExternalStoragePath())) {
            ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 10014);
        }
    }
}
