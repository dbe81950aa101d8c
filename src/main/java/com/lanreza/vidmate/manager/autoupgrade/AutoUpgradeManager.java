package com.lanreza.vidmate.manager.autoupgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ixnobex.library.base.utils.JsonUtils;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.model.UpgradeInfo;
import com.lanreza.vidmate.pushmsg.work.InstallApkWorker;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.io.File;

/**
 * The app's own upgrades: a downloaded one is kept as pending until its installer is opened.
 */
public class AutoUpgradeManager {
    private static final String KEY_PENDING = "key_pending_upgrade";

    public static UpgradeInfo getPendingUpgrade() {
        return JsonUtils.fromJson(PrefsUtils.getString(KEY_PENDING, null), UpgradeInfo.class);
    }

    /**
     * A downloaded upgrade: kept as pending (PeriodicManager offers it again later) and its
     * installer opened at once by the install worker.
     */
    public static void handleDownloadComplete(Context context, UpgradeInfo info) {
        PrefsUtils.putString(KEY_PENDING, JsonUtils.toJson(info));
        Data input = new Data.Builder()
                .putString("upgradeInfo", JsonUtils.toJson(info))
                .putString("source", "download_complete")
                .build();
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(InstallApkWorker.class)
                .setInputData(input)
                .build());
    }

    /** Opens the package installer on the upgrade's APK; false when there is no such file. */
    public static boolean installApk(Context context, UpgradeInfo info, String source) {
        if (info == null || info.apkPath == null || !new File(info.apkPath).isFile()) {
            return false;
        }
        Uri apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(info.apkPath));
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
        Analytics.getInstance().report("upgrade_install", "version", info.versionName, "source", source);
        return true;
    }
}
