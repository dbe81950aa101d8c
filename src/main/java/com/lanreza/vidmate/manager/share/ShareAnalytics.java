package com.lanreza.vidmate.manager.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.share.PlatformType;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reports on the app's start and its shares, and prepares what a share sends.
 */
public class ShareAnalytics {
    public interface ShareCallback {
        void onPrepared(String path);
    }

    /**
     * Copies the app's own package, under the app's name, to the cache for the share; the callback
     * gets its path on the main thread (a path that does not exist when the copy failed).
     */
    public static void prepareShare(final Context context, PlatformType platformType, String shareType,
                                    String shareValue, final ShareCallback callback) {
        final File apk = new File(context.getCacheDir(), "share/" + context.getString(R.string.app_name) + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                apk.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(context.getApplicationInfo().sourceDir);
                     OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[64 * 1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException | RuntimeException e) {
                    apk.delete();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPrepared(apk.getPath());
                    }
                });
            }
        }).start();
    }

    /** The file at the path, null for none. */
    public static File getShareFile(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /** A share sends one file: the given one, else the app's package. */
    public static boolean shouldShareBoth() {
        return false;
    }

    public static void logAction(String action) {
        Analytics.getInstance().logEvent("share_bluetooth", "action", action);
    }

    /** True at the first start after the install only. */
    public static boolean checkFirstInstall() {
        boolean first = PrefsUtils.get("key_first_install", true);
        if (first) {
            PrefsUtils.put("key_first_install", false);
        }
        return first;
    }

    public static void reportStartup() {
        Analytics.getInstance().report("app_start");
    }

    /** A share started, from the screen named. */
    public static void reportShareFrom(String from) {
        Analytics.getInstance().report("share_from", "from", from);
    }

    public static void reportSource(String source) {
        reportShareFrom(source);
    }

    public static void logShare(String source) {
        reportShareFrom(source);
    }
}
