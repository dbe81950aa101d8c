package com.lanreza.vidmate.media.player.feature;

/**
 * What the app's video player can play: features by number, 5 being m3u8 (HLS) playlists, which
 * the device's media player plays.
 */
public class PlayerFeature {
    public static final int M3U8 = 5;

    public static boolean isSupported(int feature) {
        return feature == M3U8;
    }
}
