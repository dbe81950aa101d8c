package com.lanreza.vidmate.media.player.preload.parser;

/**
 * Told each step of a parser's run: the request, then the parse, each ending in success, failure
 * (with its code) or cancellation. Times are in milliseconds.
 */
public interface IYouTubeUrlParserListener {
    default void onRequstStart(String id, int quality, IYouTubeUrlParser parser) {
    }

    void onRequstFail(String id, int quality, int code, String msg, long requestTime, IYouTubeUrlParser parser);

    void onParserCancel(String id, int quality, long requestTime, long totalTime, IYouTubeUrlParser parser);

    default void onParserStart(String id, int quality, long requestTime, IYouTubeUrlParser parser) {
    }

    void onParserFail(String id, int quality, int code, String msg, long parseTime, long totalTime, IYouTubeUrlParser parser);

    /** streams: the JSON array of the streams, with the keys of VideoItem. */
    void onParserSuccess(String id, int quality, String streams, long parseTime, long totalTime, IYouTubeUrlParser parser);
}
