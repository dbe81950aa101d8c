package com.lanreza.vidmate.common;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The app's event reporting: an event with its key/value pairs goes to the device log under the
 * tag "Analytics". The several names are the ones the screens use; they report alike. The last
 * 100 events are kept, as JSON, until taken to be sent (see FeedbackSubmitter).
 */
public class Analytics {
    private static final Analytics instance = new Analytics();
    private final List<JSONObject> kept = new ArrayList<>();

    public static Analytics getInstance() {
        return instance;
    }

    /** Nothing to set up or let go: the events go to the device log. */
    public void init() {
    }

    public void release() {
    }

    public void report(String event, Object... keyValues) {
        StringBuilder line = new StringBuilder(event);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            line.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.i("Analytics", line.toString());
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        } catch (JSONException e) {
            return;
        }
        synchronized (kept) {
            kept.add(json);
            if (kept.size() > 100) {
                kept.remove(0);
            }
        }
    }

    /** Takes the kept events of these names, oldest first. */
    public List<JSONObject> take(String... events) {
        List<JSONObject> taken = new ArrayList<>();
        synchronized (kept) {
            for (Iterator<JSONObject> it = kept.iterator(); it.hasNext(); ) {
                JSONObject json = it.next();
                if (Arrays.asList(events).contains(json.optString("event"))) {
                    taken.add(json);
                    it.remove();
                }
            }
        }
        return taken;
    }

    /** Puts taken events that could not be sent back, as the newest. */
    public void putBack(List<JSONObject> events) {
        synchronized (kept) {
            kept.addAll(events);
        }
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
