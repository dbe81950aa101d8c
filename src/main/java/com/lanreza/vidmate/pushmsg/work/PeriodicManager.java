/*
 * Schedules a single periodic WorkManager job that runs InstallApkWorker every six hours while
 * AutoUpgradeManager reports a pending upgrade. The upgrade is passed to the worker as JSON in the
 * job's input data, along with the caller's source tag.
 */
package com.lanreza.vidmate.pushmsg.work;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.ixnobex.library.base.utils.JsonUtils;
import com.lanreza.vidmate.manager.autoupgrade.AutoUpgradeManager;
import com.lanreza.vidmate.model.UpgradeInfo;

import java.util.concurrent.TimeUnit;

/**
 * The app's periodic background work under WorkManager: while an upgrade is pending, its
 * installer is offered again every few hours.
 */
public class PeriodicManager {
    static final String WORK_INSTALL_APK = "periodic_install_apk";
    private static final PeriodicManager instance = new PeriodicManager();

    public static PeriodicManager getInstance() {
        return instance;
    }

    public void startWork(Context context, String source) {
        UpgradeInfo pending = AutoUpgradeManager.getPendingUpgrade();
        // With no pending upgrade nothing is scheduled, and a job already enqueued is not
        // cancelled here.
        if (pending == null) {
            return;
        }
        Data input = new Data.Builder()
                .putString("upgradeInfo", JsonUtils.toJson(pending))
                .putString("source", source)
                .build();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(InstallApkWorker.class, 6, TimeUnit.HOURS)
                .setInputData(input)
                .build();
        // KEEP leaves an already enqueued job with this name as it is. Repeated calls neither
        // restart the six-hour period nor replace its input data with a newer upgrade or source.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_INSTALL_APK,
                ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
