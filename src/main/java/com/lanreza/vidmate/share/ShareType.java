package com.lanreza.vidmate.share;

/**
 * What is shared: a song, an album or a singer of the music service, a site's page, or a file of
 * the device.
 */
public enum ShareType {
    song, site, file, album, singer
}
