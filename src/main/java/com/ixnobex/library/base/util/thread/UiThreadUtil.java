package com.ixnobex.library.base.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UiThreadUtil {
    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** Runs the task at once on the main thread, else posts it there. */
    public static void runOnUi(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getHandler().post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        getHandler().postDelayed(task, delayMillis);
    }
}
