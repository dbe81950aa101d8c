package com.lanreza.vidmate.ui.video;

/**
 * Whether there is a video before or after the one playing.
 */
public interface PlayerState {
    boolean hasPrevious();

    boolean hasNext();
}
