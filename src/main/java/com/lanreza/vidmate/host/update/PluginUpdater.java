/*
 * Drives a plugin update from check to install on a dedicated background thread. check posts the
 * work to that thread, where an UpdateChecker with a VidmateUpdateFetcher queries the server and
 * calls back into onUpdate or onError. onUpdate rejects empty or too-old versions, deletes older
 * jars, and then either verifies an existing jar by md5 or downloads it. A verified or freshly
 * downloaded jar is installed and preloaded through RePlugin, and a forced update ends with a
 * restart prompt. Each step is reported through UpdateTracker.
 */
package com.lanreza.vidmate.host.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.base.lib.common.utils.FileUtils;
import com.base.lib.common.utils.NetworkUtils;
import com.base.lib.common.utils.task.TaskRunner;
import com.lanreza.vidmate.host.ShellApplication;
import com.lanreza.vidmate.host.download.task.Downloadable;
import com.lanreza.vidmate.host.download.task.FileDownloadTask;
import com.lanreza.vidmate.host.download.task.DownloadListener;
import com.lanreza.vidmate.host.download.task.Md5Checker;
import com.lanreza.vidmate.host.utils.ActivityTracker;
import com.lanreza.vidmate.host.utils.DialogPrompt;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.util.List;

public class PluginUpdater implements UpdateCallback {
    private static volatile PluginUpdater instance;

    /**
     * All checks run on the looper of the plugin_update HandlerThread started in the constructor,
     * one after another.
     */
    private Handler handler;
    private UpdateStarter updater;
    /**
     * The last download task and its target path are kept so that a repeated request for the same
     * path reuses the existing task instead of creating a new one.
     */
    private Downloadable downloader;
    private String downloadPath;

    /**
     * Lazily creates the shared instance with double-checked locking on the volatile field; the
     * constructor is public as well, so separate instances can still be built.
     */
    public static PluginUpdater getInstance() {
        if (instance == null) {
            synchronized (PluginUpdater.class) {
                if (instance == null) {
                    instance = new PluginUpdater();
                }
            }
        }
        return instance;
    }

    public PluginUpdater() {
        HandlerThread ht = new HandlerThread("plugin_update");
        ht.start();
        handler = new Handler(ht.getLooper());

        updater = new UpdateChecker.Builder().withFetcher(new VidmateUpdateFetcher())
                .withCallback(this).build();
    }

    /**
     * Returns at once; the fetch itself starts later on the background thread.
     */
    public void check(final PluginSpec spec) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updater.start(spec);
            }
        });
    }

    @Override
    public void onUpdate(UpdateInfo updateInfo) {
        // An empty or null version means the server offered nothing, which includes the 404 reply,
        // and is reported as hasNew "false" with an empty version.
        if (TextUtils.isEmpty(updateInfo.getVersion())) {
            UpdateTracker.reportCheckOk(updateInfo.getPlugin().getName(), "false", "");
            return;
        } else if (!isSupported(updateInfo)) {
            UpdateTracker.reportUpdateError(updateInfo.getPlugin().getName(), updateInfo.getVersion(), "verify error");
            return;
        }

        // delete plugin files older than the new version
        cleanOldFiles(updateInfo);

        UpdateTracker.reportCheckOk(updateInfo.getPlugin().getName(), "true", updateInfo.getVersion());

        final File file = getPluginFile(updateInfo);
        // An existing jar for this version is checked against md5 over offset and length; a match
        // installs it directly, and a mismatch deletes it and downloads it again.
        if (file.exists()) {
            new Md5Checker(file, updateInfo.getMd5(), updateInfo.getOffset(), updateInfo.getLength(),
                    new Md5Checker.OnCheckedListener() {
                        @Override
                        public void onChecked(boolean same) {
                            onDownloaded(updateInfo, file, same);
                        }
                    }).verify();
        } else {
            install(file, updateInfo);
        }
    }

    private void onDownloaded(UpdateInfo upinfo, File pfile, boolean same) {
        if (same) {
            installPlugin(upinfo);
        } else {
            //检查md5错误，重新下载
            install(pfile, upinfo);
        }
    }

    /**
     * Runs on TaskRunner, in parallel with the rest of onUpdate, and deletes each plain file in
     * the plugin directory whose name maps to a version lower than the new one; the new version's
     * own jar compares as not lower and is kept.
     */
    private void cleanOldFiles(final UpdateInfo updateInfo) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final File oldDir = getPluginFile(updateInfo).getParentFile();
                File[] files = oldDir.listFiles();
                for (File f : files) {
                    if (f.isDirectory()) {
                        continue;
                    }
                    if (updateInfo.getPlugin().isNewer(f.getName(), updateInfo.getVersion())) {
                        f.delete();
                    }
                }
            }
        });
    }

    @Override
    public void onError(PluginSpec pv, String code, String err) {
        UpdateTracker.reportCheckError(pv.getName(), code, err);
    }

    /**
     * Any existing file is removed first so the download starts from an empty target path.
     */
    private void install(File file, UpdateInfo updateInfo) {
        if (file != null && file.exists()) {
            FileUtils.delete(file);
        }
        startDownload(file.getAbsolutePath(), updateInfo);
    }

    /**
     * Installs from the path derived from the spec and version, the same path the download wrote
     * to; preload runs only after a successful install, and the restart prompt follows only when
     * preload succeeds and the update is marked force.
     */
    private void installPlugin(UpdateInfo updateInfo) {
        UpdateTracker.reportPreInstall(updateInfo.getPlugin().getName(), updateInfo.getVersion());
        PluginInfo info = RePlugin.install(updateInfo.getPlugin().
                getFilePath(ShellApplication.getAppContext(), updateInfo.getVersion()));
        if (info != null) {
            UpdateTracker.reportPreLoad(updateInfo.getPlugin().getName(), updateInfo.getVersion());
            if (RePlugin.preload(info)) {
                UpdateTracker.reportPreLoadOk(updateInfo.getPlugin().getName(), updateInfo.getVersion());
                if (updateInfo.isForce()) {
                    promptRestart();
                }
            } else {
                UpdateTracker.reportPreLoadError(updateInfo.getPlugin().getName(), updateInfo.getVersion());
            }
        } else {
            UpdateTracker.reportPreInstallError(updateInfo.getPlugin().getName(), updateInfo.getVersion());
        }
    }

    /**
     * Asks on the current foreground activity; confirming kills the app's other processes and
     * exits. Exceptions from showing the dialog are ignored, so a failed show leaves the preloaded
     * plugin in place with no restart.
     */
    private void promptRestart() {
        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        final DialogPrompt dialogPrompt = new DialogPrompt(activity,
                new DialogPrompt.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        killOtherProcesses(ActivityTracker.getInstance().getCurrentActivity());
                    }
                }, "VidMate needs to be restarted to complete the important updates.");
        try {
            dialogPrompt.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Accepts only versions above 4.2200 in compareVersions order: 4.2300 and 5.0 pass, while
     * 4.2200 itself and unparsable strings fail.
     */
    private boolean isSupported(UpdateInfo info) {
        return VidmatePluginSpec.compareVersions("4.2200", info.getVersion()) < 0;
    }

    //开始下载
    private void startDownload(String filePath, final UpdateInfo updateInfo) {
        // Without a network the method returns without reporting anything.
        if (!NetworkUtils.isNetworkAvailable(ShellApplication.getAppContext())) {
            return;
        }

        // A new task is created when none exists or when the target path differs, which happens
        // for a different version.
        if (downloader == null || !filePath.equals(downloadPath)) {
            downloader = createDownloader(filePath, updateInfo);
            downloadPath = filePath;
        }
        downloader.startDownload();
    }

    private Downloadable createDownloader(String filePath, final UpdateInfo updateInfo) {
        FileDownloadTask downloader = new FileDownloadTask(
                updateInfo.getUrl(), filePath, updateInfo.getMd5(), updateInfo.getOffset(), updateInfo.getLength());
        // start is captured when the task is created, so a reused task reports time since its
        // creation, not since the latest startDownload.
        final long start = System.currentTimeMillis();
        downloader.setListener(new DownloadListener() {
            @Override
            public void onStart(String key, String url) {
                // The download start is reported only while the current task has not yet finished
                // a download.
                if (!PluginUpdater.this.downloader.isDownloaded()) {
                    UpdateTracker.reportDownloadStart(updateInfo.getPlugin().getName(), updateInfo.getVersion());
                }
            }

            @Override
            public void onProgress(String key, String url, long downloaded, long total) {

            }

            @Override
            public void onComplete(String key, String url) {
                long time = System.currentTimeMillis();
                UpdateTracker.reportDownloadOk(updateInfo.getPlugin().getName(),
                        updateInfo.getVersion(), String.valueOf(time - start));
                // Installation runs on whichever thread the download task calls onComplete from.
                installPlugin(updateInfo);
            }

            @Override
            public void onError(String key, String url, int code, String msg) {
                UpdateTracker.reportDownloadError(updateInfo.getPlugin().getName(), updateInfo.getVersion(),
                        String.valueOf(code), msg);
            }

        });
        return downloader;
    }

    public static File getPluginFile(UpdateInfo updateInfo) {
        String path = updateInfo.getPlugin().getFilePath(ShellApplication.getAppContext(), updateInfo.getVersion());
        return new File(path);
    }

    /**
     * Kills every process in the list from getRunningAppProcesses except the calling one, then
     * ends the calling process with System.exit(0), so it does not return.
     */
    public static void killOtherProcesses(Activity context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : infoList) {
            if (appProcessInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(appProcessInfo.pid);
            }
        }
        System.exit(0);
    }
}
