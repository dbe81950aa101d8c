package com.lanreza.vidmate.download;

/**
 * A download and its state.
 */
public class VideoTask {

    public enum State {
        NONE, DONE
    }

    private State state = State.NONE;

    public State getState() {
        return state;
    }
}
