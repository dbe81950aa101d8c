/*
 * Sends one "switch_video" event per use, carrying the action taken and the screen it came from.
 */
package com.lanreza.vidmate.ui.video;

import com.lanreza.vidmate.common.Analytics;

/**
 * Reports what the switch bar and the end-of-video panel were used for.
 */
public class SwitchVideoAnalytics {
    public static void reportReplay(String from) {
        Analytics.getInstance().report("switch_video", "action", "replay", "from", from);
    }

    public static void reportPrevious(String from) {
        Analytics.getInstance().report("switch_video", "action", "previous", "from", from);
    }

    public static void reportNext(String from) {
        Analytics.getInstance().report("switch_video", "action", "next", "from", from);
    }

    /**
     * Unlike the other reports, the countdown puts its action under "state" and names no source.
     */
    public static void reportCountDown(String action) {
        Analytics.getInstance().report("switch_video", "action", "countdown", "state", action);
    }
}
