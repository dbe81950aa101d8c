package com.lanreza.vidmate.media.player.manager;

/**
 * The player's shared values.
 */
public class PlayerParams {
    /** Why finding a video's source failed. */
    public enum SOURCE_PARSE_RESULT {
        RESULT_NO_NET, RESULT_EXCEPTION, RESULT_PARSE_EXCEPTION
    }
}
