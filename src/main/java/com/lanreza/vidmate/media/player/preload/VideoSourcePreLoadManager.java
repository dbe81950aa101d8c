/*
 * Process-wide singleton that gates preload requests behind a switch config flag and routes
 * accepted YouTube tasks to YTSourcePreloadManager. That manager resolves playable urls ahead of
 * playback and caches them. add validates a task and starts a source preload. getVideoInfo later
 * reads the cached result back and emits a report event for every lookup and another for every
 * hit. clear forwards to the inner manager, and remove only logs.
 */
package com.lanreza.vidmate.media.player.preload;

import android.text.TextUtils;

import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.reporter.event.ReportEvent;

public class VideoSourcePreLoadManager {
    private static final String TAG = VideoSourcePreLoadManager.class.getSimpleName();
    private YTSourcePreloadManager mYTSourcePreloadManager;

    /**
     * Holder idiom: the JVM creates ourInstance once, on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class LAZY_HOLDER {
        private static VideoSourcePreLoadManager ourInstance = new VideoSourcePreLoadManager();
    }

    public static VideoSourcePreLoadManager getInstance() {
        return LAZY_HOLDER.ourInstance;
    }

    private VideoSourcePreLoadManager() {
        mYTSourcePreloadManager = new YTSourcePreloadManager();
    }

    public boolean add(VideoPreloadTask videoPreloadTask) {
        // Preloading is off unless the switch config value is exactly 1. Any other value,
        // including 0, makes add return false before the task is even checked.
        if (AdManager.getInstance().getSwitchConfig().getEnablePreVideoAnalysis() != 1) {
            return false;
        }

        if (videoPreloadTask == null || TextUtils.isEmpty(videoPreloadTask.getVideoUrl())) {
            return false;
        }
        PlayerLog.log(TAG, "add task:" + videoPreloadTask);

        // Source preloading takes priority over video preloading. Both flags default to true, so a
        // task built with either constructor goes down the source branch unless mNeedPreloadSource
        // is cleared.
        if (videoPreloadTask.isNeedPreloadSource()) {
            // Only the literal source "youtube" is accepted, compared case-sensitively. A null
            // source also fails here and makes add return false.
            if (mYTSourcePreloadManager == null || !"youtube".equals(videoPreloadTask.getVideoSource())) {
                PlayerLog.log(TAG, "preload fail: can not support the video type " + videoPreloadTask.getVideoSource());
                return false;
            } else {
                mYTSourcePreloadManager.preload(videoPreloadTask.getVideoUrl());
            }
        } else if (videoPreloadTask.isNeedPreloadVideo()) {
            canPreloadVideo(videoPreloadTask);
        }

        // True means the task passed the checks, not that a preload finished. It is also returned
        // when neither flag is set.
        return true;
    }

    public void remove(String videoUri) {
        PlayerLog.log(TAG, "remove videoUri=" + videoUri);
    }


    public void clear() {
        if (mYTSourcePreloadManager != null) {
            mYTSourcePreloadManager.clear();
        }
    }


    /**
     * Sends a "get" event on every call and a "succ" event only when the YouTube cache yields a
     * parser. A miss returns null.
     */
    public VideoInfoParser getVideoInfo(String videoid) {
        ReporterFactory.getReporter().event(new ReportEvent(7))
                .name("v_pre_par").param("type", "get").send();
        if (mYTSourcePreloadManager != null) {
            VideoInfoParser videoInfoParser;
            videoInfoParser = mYTSourcePreloadManager.getVideoInfo(videoid);
            if (videoInfoParser != null) {
                ReporterFactory.getReporter().event(new ReportEvent(7))
                        .name("v_pre_par").param("type", "succ").send();
                return videoInfoParser;
            }
        }
        return null;
    }

    /**
     * True only when the task is non-null, asks for video preloading and has a non-empty video
     * url.
     */
    private boolean canPreloadVideo(VideoPreloadTask videoPreloadTask) {
        if (videoPreloadTask == null) {
            return false;
        }

        if (videoPreloadTask.isNeedPreloadVideo() && !TextUtils.isEmpty(videoPreloadTask.getVideoUrl())) {
            return true;
        }
        return false;
    }

    /**
     * Mutable data holder for one preload request. Only the video url, the two flags and the
     * source are read by the manager or printed by toString.
     */
    public static class VideoPreloadTask {
        public String mId;
        public String mUrl;
        public String mVideoUrl;
        public boolean mNeedPreloadSource = true;
        public boolean mNeedPreloadVideo = true;
        public String mVideoSource;
        public String mImage;
        public String mTitle;

        public VideoPreloadTask() {
        }

        public VideoPreloadTask(String videoUrl, String videoSource) {
            mVideoUrl = videoUrl;
            mVideoSource = videoSource;
        }

        public String getVideoUrl() {
            return mVideoUrl;
        }

        public boolean isNeedPreloadSource() {
            return mNeedPreloadSource;
        }

        public boolean isNeedPreloadVideo() {
            return mNeedPreloadVideo;
        }

        public String getVideoSource() {
            return mVideoSource;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("[");

            builder.append("mVideoUrl: ").append(mVideoUrl).append(", ")
                    .append("mNeedPreloadSource: ").append(mNeedPreloadSource).append(", ")
                    .append("mNeedPreloadVideo: ").append(mNeedPreloadVideo).append(", ")
                    .append("mVideoSource: ").append(mVideoSource);

            return builder.append("]").toString();
        }

    }
}
