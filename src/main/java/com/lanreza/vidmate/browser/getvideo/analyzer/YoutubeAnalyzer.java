package com.lanreza.vidmate.browser.getvideo.analyzer;

import com.lanreza.hotfix.base.ytb.analysis.IVideoAnalyticsCallBack;
import com.lanreza.vidmate.media.player.preload.parser.IYouTubeUrlParser;
import com.lanreza.vidmate.media.player.preload.parser.IYouTubeUrlParserListener;
import com.lanreza.vidmate.media.player.preload.parser.YouTubeUrlParser;

/**
 * Finds the playable streams of a YouTube video by its id: it asks for the video's info
 * (YouTubeUrlParser) and answers the streams found, or the failure with its code.
 */
public class YoutubeAnalyzer {
    private static final YoutubeAnalyzer instance = new YoutubeAnalyzer();

    public static YoutubeAnalyzer getInstance() {
        return instance;
    }

    /** mode is the quality asked for (the configuration's native mode). */
    public void analyze(String videoId, int mode, final IVideoAnalyticsCallBack callBack) {
        IYouTubeUrlParser parser = new YouTubeUrlParser();
        parser.onParserListener(new IYouTubeUrlParserListener() {
            @Override
            public void onParserSuccess(String id, int quality, String streams, long parseTime, long totalTime, IYouTubeUrlParser parser) {
                callBack.onSuccess(id, streams);
            }

            @Override
            public void onRequstFail(String id, int quality, int code, String msg, long requestTime, IYouTubeUrlParser parser) {
                callBack.onError(id, code + " " + msg);
            }

            @Override
            public void onParserFail(String id, int quality, int code, String msg, long parseTime, long totalTime, IYouTubeUrlParser parser) {
                callBack.onError(id, code + " " + msg);
            }

            @Override
            public void onParserCancel(String id, int quality, long requestTime, long totalTime, IYouTubeUrlParser parser) {
                callBack.onError(id, "cancel");
            }
        });
        parser.execute(videoId, mode);
    }
}
