package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Counts the app's started activities: the app is in the foreground while one is started. It
 * also keeps the activity last created or resumed, while it lives.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleTracker instance = new ActivityLifecycleTracker();
    private int started;
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityLifecycleTracker getInstance() {
        return instance;
    }

    /** Follows the activities of the application from now on. */
    public static void register(Application application) {
        instance = new ActivityLifecycleTracker();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public boolean isForeground() {
        return started > 0;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
