package com.lanreza.vidmate.share;

/**
 * What is shared: a song, a site's page, or a file of the device.
 */
public enum ShareType {
    song, site, file
}
