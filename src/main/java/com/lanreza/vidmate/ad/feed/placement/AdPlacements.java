package com.lanreza.vidmate.ad.feed.placement;

/**
 * The names of the feed ads' places.
 */
public class AdPlacements {
    public static String videoDetail() {
        return "video_detail";
    }
}
