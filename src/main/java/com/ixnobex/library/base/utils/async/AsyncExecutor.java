/*
 * Holds one Handler on the main looper, created when the class loads and shared by every caller.
 */
package com.ixnobex.library.base.utils.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class AsyncExecutor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
