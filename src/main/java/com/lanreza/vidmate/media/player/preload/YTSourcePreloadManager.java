/*
 * Resolves a YouTube video url through YoutubeAnalyzer ahead of time and stores the result in the
 * shared VideoSniffer cache under the "youtube" check type. getVideoInfo can later wrap the cached
 * url in a VideoInfoParser without running another analysis. preload skips empty input,
 * already-cached entries and offline devices, and reports parse start, success and error events.
 * Both methods key the cache by the same string, so the id passed to getVideoInfo must match the
 * one given to preload.
 */
package com.lanreza.vidmate.media.player.preload;

import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.lanreza.hotfix.base.ytb.analysis.IVideoAnalyticsCallBack;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.browser.getvideo.VideoSniffer;
import com.lanreza.vidmate.browser.getvideo.analyzer.YoutubeAnalyzer;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.utils.NetworkUtils;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.reporter.event.ReportEvent;

public class YTSourcePreloadManager {

    private static final String TAG = YTSourcePreloadManager.class.getSimpleName();
    /**
     * Check type that forms the second half of every cache key and becomes the source type of
     * returned parsers.
     */
    private String mChecktype = "youtube";
    @MainThread
    public void preload(final String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // An entry counts as cached only when its videoUrl is non-empty. An entry holding an empty
        // url is analysed again.
        VideoSniffer.CacheEntry cacheEntry = VideoSniffer.getInstance().lookup(videoUrl, mChecktype);
        if (cacheEntry != null && !TextUtils.isEmpty(cacheEntry.videoUrl)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(VidmateApplication.getAppContext())) {
            return;
        }

        // The native mode from app config is passed to the analyzer unchanged.
        int mode = AdManager.getInstance().getAppConfig().getNativeMode();

        ReporterFactory.getReporter().event(new ReportEvent(7))
                .name("v_pre_par")
                .param("type", "parse")
                .param("videoId", videoUrl)
                .send();
        PlayerLog.log(TAG, "startPreLoad, id:" + videoUrl);
        YoutubeAnalyzer.getInstance().analyze(videoUrl, mode, new IVideoAnalyticsCallBack() {
            @Override
            public void onSuccess(String id, final String url) {
                // An empty resolved url counts as no result: nothing is stored, and neither a
                // success nor an error event is sent.
                if (!TextUtils.isEmpty(url)) {
                    VideoSniffer.getInstance().store(videoUrl, mChecktype, url);

                    ReporterFactory.getReporter().event(new ReportEvent(7))
                            .name("v_pre_par")
                            .param("type", "p_succ")
                            .param("videoId", videoUrl)
                            .send();
                    PlayerLog.log(TAG, "startPreLoad succ, id:" + videoUrl);
                }
            }

            @Override
            public void onError(String id, final String error) {
                ReporterFactory.getReporter().event(new ReportEvent(7))
                        .name("v_pre_par")
                        .param("type", "error")
                        .param("error", error)
                        .param("videoId", videoUrl)
                        .send();
                PlayerLog.log(TAG, "startPreLoad fail, id:" + videoUrl + " error:" + error);
            }
        });
    }

    /**
     * Returns a parser for a cache hit with a non-empty url and tracks a preload_hit event. An
     * empty id, a missing entry or an empty cached url gives null.
     */
    public VideoInfoParser getVideoInfo(String videoid) {
        if (!TextUtils.isEmpty(videoid)) {
            VideoSniffer.CacheEntry cacheEntry = VideoSniffer.getInstance().lookup(videoid, mChecktype);
            if (null != cacheEntry) {
                final String videoUrl = cacheEntry.videoUrl;
                if (!TextUtils.isEmpty(videoUrl)) {
                    Analytics.getInstance().trackEvent("preload_hit","video_id",videoid);
                    return new VideoInfoParser(videoUrl, mChecktype);
                }
            }
        }

        return null;
    }


    public void clear() {

    }
}
