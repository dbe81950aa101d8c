/*
 * Stand-in for RePlugin, the plug-in framework that hosts the app; no registry serves it.
 * Here the "vidmate" plug-in is built into the same APK: its classes are the app's own, so an
 * intent for one of its classes is an explicit intent for that class, and its application (named
 * in the manifest's meta-data "replugin.<name>.application", with its version in
 * "replugin.<name>.version") is created on the host's context when the plug-in is first used.
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class RePlugin {
    private static Application host;
    private static RePluginConfig config = new RePluginConfig();
    private static final Map<String, Application> running = new HashMap<>();
    private static final Map<String, PluginInfo> pending = new HashMap<>();
    private static final Map<String, String> pluginOfClass = new HashMap<>();

    /** The framework starts with the host application, with no plug-in loaded yet. */
    static void attach(Application app, RePluginConfig c) {
        host = app;
        synchronized (running) {
            running.clear();
        }
        synchronized (pending) {
            pending.clear();
        }
        if (c != null) {
            config = c;
        }
    }

    private static Bundle metaData() {
        try {
            ApplicationInfo ai = host.getPackageManager()
                    .getApplicationInfo(host.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData != null ? ai.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static boolean isPluginInstalled(String pluginName) {
        return host != null && metaData().getString("replugin." + pluginName + ".application") != null;
    }

    public static boolean isPluginRunning(String pluginName) {
        synchronized (running) {
            return running.containsKey(pluginName);
        }
    }

    /** Loads the plug-in on first use, creating its application, and returns its context. */
    public static Context fetchContext(String pluginName) {
        Application app;
        synchronized (running) {
            app = running.get(pluginName);
            if (app != null || !isPluginInstalled(pluginName)) {
                return app;
            }
            try {
                String cls = metaData().getString("replugin." + pluginName + ".application");
                app = (Application) Class.forName(cls).getDeclaredConstructor().newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(app, host);
                running.put(pluginName, app);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plug-in " + pluginName + " can't be loaded", e);
            }
        }
        app.onCreate();
        return app;
    }

    public static Intent createIntent(String pluginName, String className) {
        synchronized (pluginOfClass) {
            pluginOfClass.put(className, pluginName);
        }
        return new Intent().setComponent(new ComponentName(host.getPackageName(), className));
    }

    /** Loads the plug-in that an intent of createIntent names; returns its name, or null. */
    public static String loadFor(Intent intent) {
        String plugin;
        synchronized (pluginOfClass) {
            plugin = pluginOfClass.get(intent.getComponent().getClassName());
        }
        return plugin != null && fetchContext(plugin) != null ? plugin : null;
    }

    public static boolean startActivity(Context context, Intent intent) {
        String plugin = loadFor(intent);
        if (plugin == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (config.getEventCallbacks() != null) {
            config.getEventCallbacks().onStartActivityCompleted(plugin,
                    intent.getComponent().getClassName(), true);
        }
        return true;
    }

    public static PluginInfo getPluginInfo(String pluginName) {
        if (!isPluginInstalled(pluginName)) {
            return null;
        }
        PluginInfo info = new PluginInfo(pluginName, metaData().getInt("replugin." + pluginName + ".version"), null);
        synchronized (pending) {
            info.setPendingUpdate(pending.get(pluginName));
        }
        return info;
    }

    /**
     * Takes a downloaded plug-in file named "<name>_<major>.<minor>.jar" as the pending update of
     * that plug-in, applied at the next start; a file that is missing or named otherwise is refused.
     */
    public static PluginInfo install(String path) {
        File file = new File(path);
        String name = file.getName();
        int sep = name.indexOf('_');
        if (!file.isFile() || sep <= 0 || !name.endsWith(".jar")) {
            return null;
        }
        try {
            int version = Integer.parseInt(name.substring(sep + 1, name.length() - 4).replace(".", ""));
            PluginInfo info = new PluginInfo(name.substring(0, sep), version, path);
            synchronized (pending) {
                pending.put(info.getName(), info);
            }
            if (config.getEventCallbacks() != null) {
                config.getEventCallbacks().onInstallPluginSucceed(info);
            }
            return info;
        } catch (NumberFormatException e) {
            if (config.getEventCallbacks() != null) {
                config.getEventCallbacks().onInstallPluginFailed(path, RePluginEventCallbacks.InstallResult.READ_PKG_INFO_FAIL);
            }
            return null;
        }
    }

    /** A pending update is ready to load when its file is still there. */
    public static boolean preload(PluginInfo info) {
        return info != null && info.getPath() != null && new File(info.getPath()).isFile();
    }
}
