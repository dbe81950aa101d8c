/*
 * Resolves a YouTube url into a VideoInfoParser and reports the outcome through the
 * IVideoSourceParser callbacks a subclass supplies. parse first checks the VideoSniffer cache,
 * then connectivity, then runs YoutubeAnalyzerFallback. A successful analysis result is stored
 * back into the cache under the "youtube" check type. Each path through parse either calls
 * onParseSuccess or onParseFailed directly, or hands off to the analyzer, whose callbacks report
 * one outcome each.
 */
package com.lanreza.vidmate.media.player.preload;

import android.text.TextUtils;

import com.lanreza.hotfix.base.ytb.analysis.IVideoAnalyticsCallBack;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.browser.getvideo.VideoSniffer;
import com.lanreza.vidmate.browser.getvideo.analyzer.YoutubeAnalyzerFallback;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.utils.NetworkUtils;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.media.player.manager.PlayerParams;

/**
 * youtube's sourceUrl parse
 */
public abstract class YouTubeSourceParser implements IVideoSourceParser {

    private static final String TAG = YouTubeSourceParser.class.getSimpleName();
    /**
     * Results reported directly from parse use this field; analysis callbacks report the url
     * their own analysis was started with.
     */
    private String mYTVideoId;
    private String mChecktype = "youtube";

    public YouTubeSourceParser() {
    }

    public void parse(String url) {

        PlayerLog.log(TAG, "parse url = " + url);
        // Set before any check, so the cache-hit, no-network and empty-id results below all report
        // this url.
        mYTVideoId = url;

        // A cached entry with an empty url is ignored and falls through to a fresh analysis.
        VideoSniffer.CacheEntry cacheEntry = VideoSniffer.getInstance().lookup(url, mChecktype);
        if (cacheEntry != null) {
            final String videoUrl = cacheEntry.videoUrl;
            if (!TextUtils.isEmpty(videoUrl)) {
                onParseSuccess(mYTVideoId, new VideoInfoParser(videoUrl, mChecktype));
                return;
            }
        }

        // Connectivity is checked before the id, so an empty url while offline reports
        // RESULT_NO_NET rather than RESULT_EXCEPTION.
        if (!NetworkUtils.isNetworkAvailable(VidmateApplication.getAppContext())) {
            onParseFailed(mYTVideoId, null, PlayerParams.SOURCE_PARSE_RESULT.RESULT_NO_NET);
            return;
        }

        if (!TextUtils.isEmpty(mYTVideoId)) {
            getVideoInfoFromAnalysis(mYTVideoId);
        } else {
            onParseFailed(mYTVideoId, null, PlayerParams.SOURCE_PARSE_RESULT.RESULT_EXCEPTION);
        }
    }

    private void getVideoInfoFromAnalysis(final String youTubeId) {

        int mode = AdManager.getInstance().getAppConfig().getNativeMode();

        YoutubeAnalyzerFallback.getInstance().analyze(youTubeId, mode, new IVideoAnalyticsCallBack() {
            @Override
            public void onSuccess(String id, final String url) {
                // An empty resolved url is reported as RESULT_PARSE_EXCEPTION with null error
                // text, the same code an analyzer error gets.
                if (!TextUtils.isEmpty(url)) {
                    VideoInfoParser videoInfoParser = new VideoInfoParser(url, mChecktype);

                    // Storing under the same key and check type lets a later parse, or
                    // YTSourcePreloadManager.getVideoInfo, for this id hit the cache without
                    // analysing again.
                    VideoSniffer.getInstance().store(youTubeId, mChecktype, url);

                    onParseSuccess(youTubeId, videoInfoParser);
                } else {
                    onParseFailed(youTubeId, null, PlayerParams.SOURCE_PARSE_RESULT.RESULT_PARSE_EXCEPTION);
                }
            }

            @Override
            public void onError(String id, final String error) {
                onParseFailed(youTubeId, error, PlayerParams.SOURCE_PARSE_RESULT.RESULT_PARSE_EXCEPTION);
            }
        });
    }

}
