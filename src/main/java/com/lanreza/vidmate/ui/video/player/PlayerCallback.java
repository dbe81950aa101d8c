package com.lanreza.vidmate.ui.video.player;

import com.lanreza.vidmate.model.Video;

/**
 * The screen that a PlayerController plays for: it is told of the playback (prepared, rendering,
 * completed, failed) and of the player's controls (download, sound only, share, full screen, the
 * controls shown or hidden).
 */
public interface PlayerCallback {
    void onPrepared();

    void onVideoStart();

    void onCompletion();

    void onError(int errCode, int extraCode, String detail);

    void onCloseClick();

    void onDownloadClick();

    void onMusicClick();

    void onShareClick();

    void hideBackButton();

    void showBackButton();

    /** 0 (or 4) the screen's own size, 1 full screen. */
    void onSwitchScreenMode(int screenMode);

    Video getVideo();

    /** Another stream of the video is to play from the same position. */
    void onVideoSwitch(Video video);

    void onVideoChanged(Video video);
}
