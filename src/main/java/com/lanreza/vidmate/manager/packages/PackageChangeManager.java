package com.lanreza.vidmate.manager.packages;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanreza.vidmat.R;

import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.download.service.DownloadManager;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.ui.nineapp.AppDownloadInfo;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.io.File;

/**
 * Acts on the apps that come and go: once an app is installed, the APK that the download list
 * holds for it (a done task whose item names the app in "#package") is deleted, while the setting
 * "key_delete_apk_after_installation" is on (it is by default).
 */
public class PackageChangeManager {
    private static final PackageChangeManager instance = new PackageChangeManager();

    public static PackageChangeManager getInstance() {
        return instance;
    }

    public void onPackageAdded(Context context, String packageName) {
        Analytics.getInstance().report("package_change", "action", "added", "pkg", packageName);
        if (TextUtils.isEmpty(packageName) || !PrefsUtils.get("key_delete_apk_after_installation", true)) {
            return;
        }
        for (VideoTask task : DownloadManager.getInstance().getTasks()) {
            if (packageName.equals(task.videoItem.get("#package")) && task.getState() == VideoTask.State.DONE) {
                new File(task.mFilePath).delete();
            }
        }
    }

    public void onPackageRemoved(Context context, String packageName) {
        Analytics.getInstance().report("package_change", "action", "removed", "pkg", packageName);
    }

    /**
     * Downloads the app's APK (its address in the info's extra) as a task that names the app in
     * "#package"; a toast tells whether it was added or is in the list already.
     */
    public void startDownload(Activity activity, AppDownloadInfo info, String type, String from, ReportInfo reporter, int where) {
        com.lanreza.vidmate.download.VideoTask task = com.lanreza.vidmate.download.DownloadManager.getInstance()
                .addDirectTask(info.id, info.extra, info.name, info.iconUrl, type, "apk", null, from);
        if (task != null) {
            task.videoItem.put("#package", info.id);
        }
        Toast.makeText(activity, task != null ? R.string.download_add : R.string.toast_task_exist, Toast.LENGTH_SHORT).show();
        Analytics.getInstance().report("apps_download", "pkg", info.id, "from", from, "added", task != null);
    }
}
