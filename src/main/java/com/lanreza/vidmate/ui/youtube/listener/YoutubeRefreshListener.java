package com.lanreza.vidmate.ui.youtube.listener;

/**
 * Told when YouTube's data is to be asked again (after a sign-in) and when that is done.
 */
public interface YoutubeRefreshListener {
    void onRefresh();

    void onRefreshEnd();
}
