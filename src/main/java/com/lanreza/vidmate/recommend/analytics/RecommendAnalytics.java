package com.lanreza.vidmate.recommend.analytics;

import com.lanreza.vidmate.common.Analytics;

/**
 * The reports of the online movie and TV show screens, each with the item's type and id and the
 * page it was opened from.
 */
public class RecommendAnalytics {

    /** The analysis of a page to play: its state ("begin", "success", "error"). */
    public static void reportParse(String action, String state, String episodeId, String referer, String from, String id) {
        Analytics.getInstance().report(action, "state", state, "episode", episodeId, "referer", referer, "from", from, "id", id);
    }

    public static void reportDetailShow(String type, String id, String prePage, String playable) {
        Analytics.getInstance().report("detail_show", "type", type, "id", id, "pre_page", prePage, "playable", playable);
    }

    public static void reportDescClick(String type, String id, String prePage, boolean playable) {
        Analytics.getInstance().report("detail_desc_click", "type", type, "id", id, "pre_page", prePage, "playable", playable);
    }

    public static void reportEpisodePlay(String type, String id, String prePage, String episodeId) {
        Analytics.getInstance().report("detail_play", "type", type, "id", id, "pre_page", prePage, "episode", episodeId);
    }

    public static void reportDownloadClick(String id, String prePage) {
        Analytics.getInstance().report("detail_download_click", "id", id, "pre_page", prePage);
    }

    public static void reportShare(String id, String prePage, String sharePage) {
        Analytics.getInstance().report("detail_share", "id", id, "pre_page", prePage, "share_page", sharePage);
    }

    public static void reportEpisodeClick(String id, String prePage, String episodeOrder) {
        Analytics.getInstance().report("detail_episode_click", "id", id, "pre_page", prePage, "seq_no", episodeOrder);
    }
}
