package com.lanreza.vidmate.ui.video;

import com.lanreza.vidmate.common.Analytics;

/**
 * Reports the switch of the up-next autoplay.
 */
public class AutoPlayStats {
    public static void onToggle(String from, boolean on) {
        Analytics.getInstance().report("auto_play_up_next", "from", from, "on", on);
    }
}
