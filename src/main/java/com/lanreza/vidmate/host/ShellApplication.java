/*
 * Application class for a RePlugin host. attachBaseContext installs MultiDex, then initialises
 * ModuleSDK unless a stored "colseLite" config turns that off. onCreate returns early in the ads
 * process; otherwise it runs shared initialisers in every process and a main-process-only set:
 * BlockCanary, analytics, FCM, activity tracking and periodic work. createConfig and
 * createCallbacks give RePlugin its configuration and two callback objects that log and defer to
 * the defaults.
 */
package com.lanreza.vidmate.host;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import androidx.work.Configuration;

import com.android.impl.ModuleSDK;
import com.android.impl.internal.SDKLoaderFactory;
import com.github.moduth.blockcanary.BlockCanary;
import com.lanreza.vidmate.host.fabric.FabricUtil;
import com.lanreza.vidmate.host.fcm.VDFirebaseMessagingService;
import com.lanreza.vidmate.host.plugin.MessageReceiver;
import com.lanreza.vidmate.host.stats.Analytics;
import com.lanreza.vidmate.host.utils.ActivityTracker;
import com.lanreza.vidmate.host.utils.ConfigReader;
import com.lanreza.vidmate.host.utils.ContextInitializer;
import com.lanreza.vidmate.host.utils.LaunchHelper;
import com.lanreza.vidmate.host.utils.LiteConfig;
import com.lanreza.vidmate.host.utils.ProcessInitializer;
import com.lanreza.vidmate.host.utils.ServiceHub;
import com.lanreza.vidmate.pushmsg.work.PeriodicManager;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;
import com.sdk.base.core.SdkInitializer;

import java.util.List;

public class ShellApplication extends RePluginApplication implements Configuration.Provider {
    /**
     * Volatile so that a context written on the main thread in onCreate is seen by other threads.
     * It stays null before onCreate and in the ads process, because onCreate returns there before
     * assigning it.
     */
    private static volatile Context appContext = null;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // In the process that the ads SDK reports as its own, none of the host set-up below runs.
        if(ModuleSDK.checkLeoAdsProcess(this)){
            return;
        }

        appContext = this;
        SdkInitializer.init(this,false);
        ContextInitializer.init(getApplicationContext());
        FabricUtil.initFabric(getApplicationContext());
        LaunchHelper.init(this);
        ServiceHub.getInstance().init(this);
        // Only the process whose name equals the package name gets block monitoring, analytics,
        // FCM, lifecycle tracking and periodic work.
        if (isMainProcess()) {
            // install returns the monitor, which must be started before it begins watching the
            // main thread for blocks.
            BlockCanary.install(this, new BlockCanaryListener()).start();

            Analytics.getInstance().init(this);

            ProcessInitializer.init(ShellApplication.this);
            initFcm();
            registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
            initExtra();
            // Periodic work is scheduled only on API 26 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PeriodicManager.getInstance().startWork(getApplicationContext(), "main_activity_on_create");
            }
        } else {
            LogUtil.logDebug("hostShellApplication", "is not Main process");
        }
    }

    /**
     * WorkManager's set-up when it starts on its first use, where the manifest's start-up provider
     * has not run (Robolectric runs none): its default process is the main one, named as the package.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    /**
     * Empty hook called last in main-process start-up, so a subclass can add its own set-up by
     * overriding it.
     */
    public void initExtra() {

    }

    /**
     * Auto-init is enabled before the messaging service is initialised with the application
     * context.
     */
    public void initFcm() {
        LogUtil.logDebug("fcm-initFcm", "initFcm");
        MessageReceiver.setAutoInitEnabled();
        VDFirebaseMessagingService.init(getApplicationContext());
    }

    /**
     * Looks for the running process with this pid and compares its name to the package name. Any
     * failure, including a null process list breaking the loop, is logged and yields false, so
     * that process is treated as non-main.
     */
    private boolean isMainProcess() {
        boolean ret = false;
        try {
            ActivityManager am = ((ActivityManager) getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
                    .getRunningAppProcesses();
            int mypid = android.os.Process.myPid();
            String processName = getApplicationContext().getPackageName();

            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                if (process.pid == mypid && processName.equals(process.processName)) {
                    ret = true;
                    break;
                }
            }
        } catch (Throwable e) {
            Log.e("ReporterFactory", Log.getStackTraceString(e));
        }
        return ret;
    }

    @Override
    protected RePluginConfig createConfig() {
        RePluginConfig c = new RePluginConfig();
        // When a class is missing from a plugin, loading falls back to the host's classes.
        c.setUseHostClassIfNotFound(true);
        c.setVerifySign(false);

        // RePlugin启动时会进行一系列的操作，并触发RePluginEventCallbacks.onXXXX()事件
        // 实现这个EventCallbacks对象，并重载你关注的回调事件，即可进行插件的事前、事后操作
        c.setEventCallbacks(new EventCallbacks(this));
        return c;
    }

    /**
     * Event hooks that log each RePlugin event and keep the default behaviour by calling super.
     */
    private class EventCallbacks extends RePluginEventCallbacks {

        public EventCallbacks(Context context) {
            super(context);
        }

        @Override
        public void onPrepareAllocPitActivity(Intent intent) {
            super.onPrepareAllocPitActivity(intent);
            LogUtil.logInfo("hostShellApplication", "onPrepareAllocPitActivity");
        }

        @Override
        public void onInstallPluginSucceed(PluginInfo pi) {
            super.onInstallPluginSucceed(pi);
            LogUtil.logInfo("hostShellApplication", "onInstallPluginSucceed");
        }

        @Override
        public void onPrepareStartPitActivity(Context context, Intent fromIntent, Intent toIntent) {
            super.onPrepareStartPitActivity(context, fromIntent, toIntent);
            LogUtil.logInfo("hostShellApplication", "onPrepareStartPitActivity");
        }

        /**
         * 插件安装失败后被触发
         *
         * @param path 插件路径
         * @param r    失败时的错误类型
         */
        @Override
        public void onInstallPluginFailed(String path, InstallResult r) {
            // Logs the path and result before passing to the default handler, whereas the other
            // hooks call super first.
            LogUtil.logInfo("hostShellApplication", "onInstallPluginFailed: Failed! path=" + path + "; r=" + r);
            super.onInstallPluginFailed(path, r);
        }

        @Override
        public void onStartActivityCompleted(String plugin, String activity, boolean result) {
            super.onStartActivityCompleted(plugin, activity, result);
            LogUtil.logInfo("hostShellApplication", "onStartActivityCompleted");
        }
    }

    @Override
    protected RePluginCallbacks createCallbacks() {
        return new PluginCallbacks(this);
    }

    /**
     * Callbacks for a missing or large plugin when one of its activities is started; each logs and
     * returns the default decision.
     */
    private class PluginCallbacks extends RePluginCallbacks {

        private PluginCallbacks(Context context) {
            super(context);
        }

        @Override
        public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent intent, int process) {
            LogUtil.logInfo("hostShellApplication", "onPluginNotExistsForActivity: Start download... p=" + plugin + "; i=" + intent);
            return super.onPluginNotExistsForActivity(context, plugin, intent, process);
        }

        @Override
        public boolean onLoadLargePluginForActivity(Context context, String plugin, Intent intent, int process) {
            LogUtil.logInfo("hostShellApplication", "onLoadLargePluginForActivity");
            return super.onLoadLargePluginForActivity(context, plugin, intent, process);
        }
    }

    /**
     * Runs before onCreate, so MultiDex is in place before any class from a secondary dex is
     * needed by the set-up here or in onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Defaults to false, so ModuleSDK is initialised when the config is absent or null, or
        // when reading or casting it throws.
        boolean closeLite = false;
        try {
            LiteConfig config = (LiteConfig) ConfigReader.read(base, "colseLite");
            if (config != null) {
                closeLite = config.closeLite;
            }
        } catch (Exception e) {
        }
        // When closeLite is true, only SDKLoaderFactory is called, and ModuleSDK.initialize is
        // skipped.
        if (!closeLite) {
            System.out.println("jordanxxx is here:");
            ModuleSDK.initialize(base);
        }else{
            SDKLoaderFactory.makeLoaderUnsafe(base);
        }
    }
}
