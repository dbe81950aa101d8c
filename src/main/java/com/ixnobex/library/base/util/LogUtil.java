/*
 * Logs to the device log; errors go under the caller's tag, or "LogUtil" when that tag is empty.
 */
package com.ixnobex.library.base.util;

import android.util.Log;

public class LogUtil {
    public static void log(Object msg) {
        Log.d("LogUtil", String.valueOf(msg));
    }

    public static void logError(Throwable t, String tag, String msg) {
        Log.e(tag.isEmpty() ? "LogUtil" : tag, msg, t);
    }
}
