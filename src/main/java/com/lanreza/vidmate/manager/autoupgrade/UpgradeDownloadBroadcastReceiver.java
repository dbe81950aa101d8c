/*
 * Receives the broadcast sent when an upgrade package finishes downloading and passes its
 * UpgradeInfo to AutoUpgradeManager.handleDownloadComplete. On Android 4.0 and later this hand-off
 * happens only while the app is in the background. In the foreground the event is logged and
 * dropped.
 */
package com.lanreza.vidmate.manager.autoupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixnobex.library.base.util.LogUtil;
import com.lanreza.vidmate.manager.ActivityLifecycleTracker;
import com.lanreza.vidmate.model.UpgradeInfo;

public class UpgradeDownloadBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.log("UpgradeDownloadBroadcastReceiver: onReceive");

        if (intent != null && "vidmate.action.upgrade.download.complete".equals(intent.getAction())) {
            // The info is stored under the class's simple name as the extra key; a missing or null
            // extra ends the handling with no further action.
            UpgradeInfo info = (UpgradeInfo) intent.getSerializableExtra(UpgradeInfo.class.getSimpleName());
            if (info != null) {
                installUpgrade(context, info);
            }
        }
    }

    private void installUpgrade(final Context context, final UpgradeInfo info) {
        // ActivityLifecycleTracker is consulted only from API level 14; older devices handle every
        // completed download whatever the foreground state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // only handle the finished download while the app is in the background
            if (!ActivityLifecycleTracker.getInstance().isForeground()) {
                AutoUpgradeManager.handleDownloadComplete(context, info);
            } else {
                LogUtil.log("UpgradeDownloadBroadcastReceiver: notice: VidMate is Foreground!");
            }
        } else {
            AutoUpgradeManager.handleDownloadComplete(context, info);
        }
    }
}
