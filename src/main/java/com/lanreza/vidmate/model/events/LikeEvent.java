package com.lanreza.vidmate.model.events;

/**
 * An item (by id) that was liked, or whose like was taken back.
 */
public class LikeEvent {
    public final String id;
    public final boolean isLike;

    public LikeEvent(String id, boolean isLike) {
        this.id = id;
        this.isLike = isLike;
    }
}
