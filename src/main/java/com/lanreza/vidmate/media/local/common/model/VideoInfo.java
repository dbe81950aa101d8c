package com.lanreza.vidmate.media.local.common.model;

/**
 * A video file of the device.
 */
public class VideoInfo extends MediaInfo {
    private static final long serialVersionUID = 1L;
}
