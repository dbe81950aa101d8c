package com.lanreza.vidmate.media.local.common.listener;

/**
 * Told when a list of media changes (a scan ended, a file was renamed, deleted or moved). It may
 * be called on any thread.
 */
public interface MediaChangeListener {
    void onMediaChanged();
}
