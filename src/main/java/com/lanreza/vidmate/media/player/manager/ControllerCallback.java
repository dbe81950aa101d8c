package com.lanreza.vidmate.media.player.manager;

import android.view.View;

/**
 * A player's controls: the play and pause button's click.
 */
public interface ControllerCallback {
    void onPlayPauseClick(View v);
}
