package com.lanreza.vidmate.ui.video;

import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.model.Video;

/**
 * The web id of a video (the address of its page, which the play history keeps) and the reports
 * of clicks on videos.
 */
public class VideoTracker {
    public static String getWebId(Video video) {
        return video.getUrl();
    }

    public static void trackClick(String event, String id) {
        Analytics.getInstance().report(event, "id", id);
    }
}
