/*
 * Stand-in for the live-streaming plug-in SDK (com.nonolive.sdk, in no registry): the listeners
 * of PluginManager's calls, told on the main thread.
 */
package com.nonolive.sdk.model;

import com.nonolive.sdk.download.DownloadTask;

public class PluginCallbacks {
    public interface UpdateListener {
        void onUpdateSuccess(UpdateInfo updateInfo);

        void onUpdateFailed(Exception e);
    }

    public interface DownloadListener {
        void onDownloadSuccess(DownloadTask task);

        void onDownloadFailed(DownloadTask task, Throwable error);

        void onProgress(long current, long total);
    }

    public interface InstallListener {
        void onInstalled(boolean success);

        /** After a successful install, whether the plug-in is loaded and ready to start. */
        void onPreloaded(boolean result);
    }

    public interface UninstallListener {
        void onUninstalled(boolean uninstalled);
    }
}
