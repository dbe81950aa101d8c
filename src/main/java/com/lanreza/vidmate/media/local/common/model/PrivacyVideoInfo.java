package com.lanreza.vidmate.media.local.common.model;

/**
 * A video of the private space.
 */
public class PrivacyVideoInfo extends VideoInfo {
    private static final long serialVersionUID = 1L;
}
