package com.lanreza.vidmate.host.stats;

import android.content.Context;
import android.util.Log;

/**
 * The host's event reporting: each event, with its key/value pairs, goes to the device log
 * under the tag "HostAnalytics" while the reporter is started.
 */
public class Analytics {
    public static long startTime;
    public static boolean installed;

    private static final Analytics instance = new Analytics();
    private boolean started;

    public static Analytics getInstance() {
        return instance;
    }

    public void init(Context context) {
        started = true;
    }

    public void release() {
        started = false;
    }

    public void track(String event, String... keyValues) {
        if (!started) {
            return;
        }
        StringBuilder line = new StringBuilder(event);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            line.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.i("HostAnalytics", line.toString());
    }

    public void logEvent(String event, String... keyValues) {
        track(event, keyValues);
    }
}
