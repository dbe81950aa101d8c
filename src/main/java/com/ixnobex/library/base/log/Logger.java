/*
 * Sends the library's messages to the device log, under the fixed tag or under one the caller
 * gives or derives; every formatted message goes through one helper, so a bad pattern never makes
 * a log call throw.
 */
package com.ixnobex.library.base.log;

import android.util.Log;

/**
 * The library's log, on the device log under the tag "Logger" or the caller's. A message with
 * arguments is a format string (String.format).
 */
public class Logger {
    private static final String TAG = "Logger";

    /**
     * With no arguments the text is returned unformatted; a mismatch such as format("%d", "x")
     * throws IllegalFormatException, and then the raw msg is logged.
     */
    private static String format(String msg, Object... args) {
        try {
            return args == null || args.length == 0 ? msg : String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, Object... args) {
        StringBuilder line = new StringBuilder();
        // Arguments are joined with no separator: debug("T", 1, 2) logs "12".
        for (Object arg : args) {
            line.append(arg);
        }
        Log.d(tag, line.toString());
    }

    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void error(Throwable t, String msg, Object... args) {
        Log.e(TAG, format(msg, args), t);
    }

    /**
     * The tag is the caller's simple class name, which is empty for an anonymous class.
     */
    public static void trace(Object caller, String msg) {
        Log.d(caller.getClass().getSimpleName(), msg);
    }
}
