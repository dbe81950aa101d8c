package com.lanreza.vidmate.media.local.common.model;

/**
 * A music file.
 */
public class MusicInfo extends MediaInfo {
}
