package com.lanreza.vidmate.utils;

import java.util.Locale;

/**
 * Shows a time in milliseconds as m:ss, or h:mm:ss from an hour on.
 */
public class TimeFormatter {
    public static String format(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
