package com.lanreza.vidmate.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanreza.vidmate.manager.ActivityLifecycleTracker;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.model.cofig.WebInterceptClass;
import com.lanreza.vidmate.receiver.PackageChangeReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The "vidmate" plug-in's application. The host creates it on its own context when it loads the
 * plug-in at start, so its application context is the host's, and the activity callbacks of the
 * host's application (ActivityLifecycleTracker) tell it which activity is in front. Its start asks
 * for the remote configuration.
 */
public class VidmateApplication extends Application {
    private static VidmateApplication instance;
    private static Handler mainHandler;

    private boolean proFlag;

    public static VidmateApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        AppPrefs.init(getApplicationContext());
        ActivityLifecycleTracker.register((Application) getApplicationContext());
        new PackageChangeReceiver().register(getApplicationContext());
        ConfigManager.reload();
    }

    /**
     * Starts the service from the application's context, so that a screen overriding startService
     * is not called again; null when the system refuses it (the app in the background).
     */
    public static ComponentName startServiceSafely(Context context, Intent service) {
        try {
            return context.getApplicationContext().startService(service);
        } catch (IllegalStateException | SecurityException e) {
            return null;
        }
    }

    public Activity getCurrentActivity() {
        return ActivityLifecycleTracker.getInstance().getCurrentActivity();
    }

    /** Set while the splash screen is in front; the splash clears it when it leaves. */
    public void setProFlag(boolean flag) {
        proFlag = flag;
    }

    /** The web classes to intercept when the remote configuration names none: none. */
    public static List<WebInterceptClass> getDefaultInterceptClasses() {
        return new ArrayList<>();
    }
}
