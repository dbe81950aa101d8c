package com.lanreza.vidmate.media.player.preload.parser;

/**
 * Finds the streams of one YouTube video by its id, telling its listener how it goes.
 */
public interface IYouTubeUrlParser {
    void onParserListener(IYouTubeUrlParserListener listener);

    void setCancel(boolean isCancel);

    void execute(String youTubeId, int quality);
}
