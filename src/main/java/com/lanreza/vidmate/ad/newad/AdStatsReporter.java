/*
 * Sends each ad placement event to Analytics as an "ad_stats" event whose "placement" and "action"
 * values say where and what happened. The forms with a duration add it under "dur", and the class
 * keeps no state.
 */
package com.lanreza.vidmate.ad.newad;

import com.lanreza.vidmate.common.Analytics;

/**
 * Reports what happens to an ad placement: its requests, load results, shows and clicks.
 */
public class AdStatsReporter {
    public static void reportRequest(String placement) {
        Analytics.getInstance().report("ad_stats", "placement", placement, "action", "request");
    }

    public static void reportEvent(String placement, String action) {
        Analytics.getInstance().report("ad_stats", "placement", placement, "action", action);
    }

    public static void reportEvent(String placement, String action, String duration) {
        Analytics.getInstance().report("ad_stats", "placement", placement, "action", action, "dur", duration);
    }

    /**
     * Sends the same event as the three-argument reportEvent, with the duration string passed on
     * unchanged.
     */
    public static void reportTimedEvent(String placement, String action, String duration) {
        reportEvent(placement, action, duration);
    }
}
