/*
 * Callback pair for source parsing: a VideoInfoParser for the url on success, or error text plus a
 * parse result code on failure.
 */
package com.lanreza.vidmate.media.player.preload;

import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.media.player.manager.PlayerParams;

public interface IVideoSourceParser {
    void onParseSuccess(String url, VideoInfoParser parser);

    void onParseFailed(String url, String errLog, PlayerParams.SOURCE_PARSE_RESULT result);
}
