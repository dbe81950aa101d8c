/*
 * Logging helpers that discard every message: each method ignores its arguments and returns zero.
 */
package com.lanreza.vidmate.host;

public final class LogUtil {

    public static int logInfo(String tag, String info) {
        return 0;
    }

    public static int logError(String tag, Throwable throwable) {
        return 0;
    }

    public static int logDebug(String tag, String info) {
        return 0;
    }
}
