package com.lanreza.vidmate.common;

import android.util.Log;

/**
 * The app's event reporting: an event with its key/value pairs goes to the device log under the
 * tag "Analytics". The several names are the ones the screens use; they report alike.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void report(String event, Object... keyValues) {
        StringBuilder line = new StringBuilder(event);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            line.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.i("Analytics", line.toString());
    }

    public void track(String event, Object... keyValues) {
        report(event, keyValues);
    }

    public void onEvent(String event, Object... keyValues) {
        report(event, keyValues);
    }

    public void logEvent(String event, Object... keyValues) {
        report(event, keyValues);
    }

    public void trackEvent(String event, Object... keyValues) {
        report(event, keyValues);
    }

    public void sendEvent(String event, Object... keyValues) {
        report(event, keyValues);
    }

    public void log(String event, Object... keyValues) {
        report(event, keyValues);
    }
}
