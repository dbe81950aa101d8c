package com.lanreza.vidmate.model.events;

/**
 * A video was queued up next on the detail screen.
 */
public class UpNextVideoAddedEvent {
}
