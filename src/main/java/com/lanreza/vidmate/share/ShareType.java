package com.lanreza.vidmate.share;

/**
 * What is shared: a song, an album or a singer of the music service, a site's page, a file of
 * the device, or a movie or a TV show.
 */
public enum ShareType {
    song, site, file, album, singer, movie, tvshow
}
