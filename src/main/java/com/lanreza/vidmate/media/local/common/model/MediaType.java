package com.lanreza.vidmate.media.local.common.model;

/**
 * Where a media file is: on the device.
 */
public enum MediaType {
    Local
}
