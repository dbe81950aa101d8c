package com.lanreza.vidmate.download.m3u8.dialog;

/**
 * Told whether the playlist of an m3u8 video can be played, with its address.
 */
public interface M3u8Callback {
    void onResult(String uri, boolean success);
}
