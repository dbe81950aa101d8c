package com.lanreza.vidmate.share;

/**
 * What is shared: a song, or a site's page.
 */
public enum ShareType {
    song, site
}
