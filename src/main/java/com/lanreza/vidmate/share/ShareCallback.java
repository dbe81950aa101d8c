package com.lanreza.vidmate.share;

/**
 * Told which platform the user chose in a share dialog.
 */
public interface ShareCallback {
    void onPlatformSelected(PlatformType platform);
}
