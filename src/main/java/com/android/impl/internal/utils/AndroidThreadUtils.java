/*
 * Runs tasks either on a two-thread scheduled pool or on the Android main thread through a lazily
 * created Handler. initialize() must run before the async methods do anything; until then, and
 * again after dispose(), executeOnAsyncThread and executeOnAsyncThreadDelay return without running
 * their task. The UI methods work whether or not the pool exists, since they depend only on the
 * main looper.
 */
package com.android.impl.internal.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidThreadUtils {
    private static ExecutorService threadPool = Executors.newFixedThreadPool(2);
    /**
     * Null until initialize() and again after dispose(); both async methods check it and drop the
     * task when it is null.
     */
    private static ScheduledThreadPoolExecutor scheduledExecutor;

    private static Handler mainHandler;

    /**
     * Created on the first UI post and reused for every later one.
     */
    private static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * shutdown() lets tasks already handed to the pool run; clearing the field makes later async
     * calls no-ops until initialize() runs again.
     */
    public static void dispose() {
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
        }
        scheduledExecutor = null;
    }

    public static void executeOnAsyncThread(final Runnable runnable) {
        if (scheduledExecutor == null) {
            return;
        }
        // Any Throwable the caller's task throws is caught here and discarded, so it never reaches
        // the pool.
        Runnable runnable2 = new Runnable() {
            public final void run() {
                try {
                    runnable.run();
                } catch (Throwable th) {
                }
            }
        };
        scheduledExecutor.execute(runnable2);
    }

    public static void executeOnAsyncThreadDelay(Runnable runnable, long j) {
        if (scheduledExecutor == null) {
            return;
        }
        // j is in milliseconds; unlike executeOnAsyncThread, the runnable is scheduled as given,
        // without the catch-all wrapper.
        scheduledExecutor.schedule(runnable, j, TimeUnit.MILLISECONDS);
    }

    public static void executeOnUiThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void executeOnUiThreadDelay(Runnable runnable, long j) {
        // A null runnable is ignored; j is in milliseconds.
        if (runnable != null) {
            getMainHandler().postDelayed(runnable, j);
        }
    }

    public static void initialize() {
        // Two core threads, each named through threadFactory; idle threads beyond the core are
        // kept for one second.
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(2, threadFactory);
        scheduledThreadPoolExecutor.setMaximumPoolSize(2);
        scheduledThreadPoolExecutor.setKeepAliveTime(1, TimeUnit.SECONDS);
        // On rejection, an anonymous or inner Runnable is reported by the class in its synthetic
        // this$0 field, so one declared inside a class Foo reads "Task Foo rejected..."; without
        // that field the runnable's own class name is used, and the exception is always thrown.
        scheduledThreadPoolExecutor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                String name;
                try {
                    Field declaredField = runnable.getClass().getDeclaredField("this$0");
                    declaredField.setAccessible(true);
                    name = declaredField.getType().getName();
                } catch (NoSuchFieldException unused) {
                    name = runnable.getClass().getName();
                }
                throw new RejectedExecutionException("Task " + name + " rejected from " + threadPoolExecutor.toString());
            }
        });
        // Assigned only after the executor is fully configured; before this the async methods drop
        // their tasks.
        scheduledExecutor = scheduledThreadPoolExecutor;
    }

    /**
     * Threads are named "CMAsyncTask #1", "#2" and so on, since the counter starts at 1 and
     * advances once per created thread.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        public final Thread newThread(Runnable runnable) {
            return new Thread(runnable, "CMAsyncTask #" + counter.getAndIncrement());
        }
    };
}
