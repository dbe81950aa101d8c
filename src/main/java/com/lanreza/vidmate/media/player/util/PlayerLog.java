/*
 * Thin wrappers over android.util.Log. log, d and debug all write at debug level, while info, warn
 * and error write at their own levels. Both Throwable forms write at error level with an empty
 * message, leaving the stack trace to carry the detail.
 */
package com.lanreza.vidmate.media.player.util;

import android.util.Log;

/**
 * The players' and parsers' log, on the device log under the caller's tag.
 */
public class PlayerLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void logError(String tag, Throwable t) {
        Log.e(tag, "", t);
    }
}
