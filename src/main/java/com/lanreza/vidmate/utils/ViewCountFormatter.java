package com.lanreza.vidmate.utils;

/**
 * Reads the counts that the services send as text.
 */
public class ViewCountFormatter {

    /**
     * The whole number in the text, or defaultValue for null or text that is not one.
     */
    public static int parseCount(String count, int defaultValue) {
        try {
            return Integer.parseInt(count.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
