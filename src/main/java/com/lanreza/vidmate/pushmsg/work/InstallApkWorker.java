/*
 * Runs as a WorkManager job that installs an upgrade package. It reads a JSON upgrade description
 * and a source tag from the job's input data, rebuilds an UpgradeInfo from the JSON, and passes
 * both to the auto-upgrade manager with the application context. The job reports success once that
 * call returns.
 */
package com.lanreza.vidmate.pushmsg.work;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnobex.library.base.utils.JsonUtils;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.autoupgrade.AutoUpgradeManager;
import com.lanreza.vidmate.model.UpgradeInfo;

//在work里面执行安装
public class InstallApkWorker extends Worker {

    public InstallApkWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Data parameters = getInputData();

        String jsonInfo = parameters.getString("upgradeInfo");
        UpgradeInfo upgradeInfo = JsonUtils.fromJson(jsonInfo, UpgradeInfo.class);
        // An absent or empty source tag is recorded as "other".
        String source = sourceOrDefault(parameters.getString("source"));

        AutoUpgradeManager.installApk(VidmateApplication.getAppContext(), upgradeInfo, source);
        return Result.success();
    }

    @NonNull
    private String sourceOrDefault(@Nullable final String source) {
        return TextUtils.isEmpty(source) ? "other" : source;
    }
}
