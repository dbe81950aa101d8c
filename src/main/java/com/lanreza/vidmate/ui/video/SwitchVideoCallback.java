package com.lanreza.vidmate.ui.video;

/**
 * The screen that the switch bar and the end-of-video panel act on: replay the video, play the
 * next or the previous one of its queue, or show the switch bar.
 */
public interface SwitchVideoCallback {
    void onReplay();

    void playNext();

    void playPrevious();

    void showSwitchView();

    VideoQueue getVideoQueue();
}
