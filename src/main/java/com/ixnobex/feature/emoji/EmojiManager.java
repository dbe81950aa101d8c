package com.ixnobex.feature.emoji;

/**
 * The app's emoji support. EmojiCompat needs an emoji font that this app does not ship, so it is
 * never set up and emoji handling stays off.
 */
public class EmojiManager {
    public static boolean isEnabled() {
        return false;
    }
}
