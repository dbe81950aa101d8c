package com.lanreza.vidmate.ui.me;

/**
 * Posted when the user turns restricted mode on or off.
 */
public class RestrictedModeChangedEvent {
}
