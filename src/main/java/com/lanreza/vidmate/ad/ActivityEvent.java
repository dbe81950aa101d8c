package com.lanreza.vidmate.ad;

/**
 * Posted on the EventBus when a screen changes state: the state (1 when it comes to the front)
 * and the screen's name.
 */
public class ActivityEvent {
    public final int type;
    public final String name;

    public ActivityEvent(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
