package com.lanreza.vidmate.ui.video;

import android.widget.ListView;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.db.LikeDao;
import com.lanreza.vidmate.model.Video;

/**
 * The device's own likes and dislikes of videos (kept in LikeDao without a user), the choice of
 * the stream to play, and the reports of what is done with a video.
 */
public class VideoActionHelper {
    private static final int MAX = 50000;

    public static boolean isLiked(String id) {
        return LikeDao.isLiked(VidmateApplication.getAppContext(), "", id, MAX);
    }

    public static boolean isDisliked(String id) {
        return LikeDao.isDisliked(VidmateApplication.getAppContext(), "", id, MAX);
    }

    public static void markLiked(String id) {
        LikeDao.addLike(VidmateApplication.getAppContext(), "", id, MAX);
    }

    public static void markDisliked(String id) {
        LikeDao.addDislike(VidmateApplication.getAppContext(), "", id, MAX);
    }

    public static void clearLike(String id) {
        LikeDao.removeLike(VidmateApplication.getAppContext(), "", id, MAX);
    }

    public static void clearDislike(String id) {
        LikeDao.removeDislike(VidmateApplication.getAppContext(), "", id, MAX);
    }

    /** A video played in YouTube's own player, by its id. */
    public static boolean isYoutubePlayType(String playType) {
        return "youtube".equals(playType);
    }

    /**
     * The stream to play: the page's primary one, else the first that is not only sound; null
     * for no result or none at all.
     */
    public static VideoInfoParser.VideoInfoEntry selectEntry(VideoInfoParser parser) {
        if (parser == null || parser.size() == 0) {
            return null;
        }
        VideoInfoParser.VideoInfoEntry first = null;
        for (VideoInfoParser.VideoInfoEntry entry : parser.getVfList()) {
            VideoItem item = entry.toVideoItem();
            if (item.isPrimary()) {
                return entry;
            }
            if (first == null && !item.isAudio()) {
                first = entry;
            }
        }
        return first != null ? first : parser.getEntry(0);
    }

    /** Reports the videos of the list that are shown below the top offset. */
    public static void reportVisibleItems(ListView list, int top, int offset, String from, String referer, String extra) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Video && list.getChildAt(i).isShown()) {
                Analytics.getInstance().report("video_show", "id", ((Video) item).getId(), "from", from, "referer", referer);
            }
        }
    }

    public static void reportVideoAction(Video video, String action, String extra, String referer, String from, String abtag) {
        Analytics.getInstance().report("video_action", "action", action, "id", video.getId(), "referer", referer,
                "from", from, "abtag", abtag);
    }

    public static void reportVideoStatus(Video video, String status, String extra, String referer, String from, String abtag) {
        Analytics.getInstance().report("video_status", "status", status, "id", video.getId(), "referer", referer,
                "from", from, "abtag", abtag);
    }

    public static void reportAnalysis(Video video, String type, String referer, String from, String abtag) {
        Analytics.getInstance().report("video_analysis", "type", type, "id", video.getId(), "referer", referer,
                "from", from, "abtag", abtag);
    }
}
