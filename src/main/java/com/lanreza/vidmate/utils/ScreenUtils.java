package com.lanreza.vidmate.utils;

/**
 * Facts of the screen that decide what it shows.
 */
public class ScreenUtils {
    /** Whether hint dialogs are kept off the screen; none is here. */
    public static boolean isTipsDisabled() {
        return false;
    }
}
