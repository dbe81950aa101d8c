package com.lanreza.vidmate.ad.feed;

/**
 * The video that the feed ads are placed by.
 */
public class AdContext {
    private static final AdContext instance = new AdContext();
    private String videoId = "";

    public static AdContext getInstance() {
        return instance;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
