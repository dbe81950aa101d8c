/*
 * Stand-in for the maker's base SDK task runner (com.sdk.base): a task runs on the main thread
 * (THREAD_UI) or on a background pool (any other thread type), at once or after a delay.
 */
package com.sdk.base.core.thread.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskRunner {
    public static final int THREAD_BACKGROUND = 0;
    public static final int THREAD_UI = 3;

    private static final Handler ui = new Handler(Looper.getMainLooper());
    private static final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2);

    public static void schedule(int thread, Runnable task) {
        schedule(thread, task, 0);
    }

    public static void schedule(int thread, Runnable task, long delayMillis) {
        if (thread == THREAD_UI) {
            ui.postDelayed(task, delayMillis);
        } else {
            pool.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
