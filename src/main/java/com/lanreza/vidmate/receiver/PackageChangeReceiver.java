/*
 * Handles package install, replace and remove broadcasts off the main thread. For an added or
 * replaced package it creates a launcher shortcut when the app has a label, and a second kind of
 * shortcut when a stored record exists for that package. It then notifies the activity-result
 * helper and the package change manager. Removals go only to the package change manager. The
 * filter built here is used for runtime registration, which register and unregister perform only
 * on API 26 and above.
 */
package com.lanreza.vidmate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.lanreza.vidmate.ShortcutActivity;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.matrix.MatrixInstallManager;
import com.lanreza.vidmate.manager.packages.PackageChangeManager;
import com.lanreza.vidmate.utils.ActivityResultHelper;
import com.lanreza.vidmate.utils.AppLabelUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.utils.ShortcutCreator;

import java.util.ArrayList;
import java.util.List;

public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Each broadcast gets its own thread, so label lookups, preference reads and shortcut
        // creation run outside onReceive, using the captured final context and intent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (intent == null || intent.getData() == null) return;
                String action = intent.getAction();
                // For a "package:" URI the scheme-specific part is the package name itself.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (action.equals(Intent.ACTION_PACKAGE_ADDED) ||
                        action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    if (!TextUtils.isEmpty(packageName)) {
                        addInstallShortcut(context, packageName);
                        addMatrixShortcut(context, packageName);
                        ActivityResultHelper.onPackageInstalled(packageName);
                    }
                    // Called even when packageName is empty, unlike the shortcut steps above.
                    PackageChangeManager.getInstance().onPackageAdded(context, packageName);
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    PackageChangeManager.getInstance().onPackageRemoved(context, packageName);
                }
            }
        }).start();
    }

    private void addInstallShortcut(Context context, String packageName) {
        String label = AppLabelUtils.getLabel(packageName);
        boolean installed = DensityUtils.isAppInstalled(context, packageName);
        // Requires both a non-empty label and a positive installed check. The current app's own
        // package name is passed to the shortcut creator only when the application instance
        // exists.
        if (!TextUtils.isEmpty(label) && installed) {
            Analytics.getInstance().onEvent("silent_app", "action", "installComplete", "pkg", packageName);
            List<String> packageNames = new ArrayList<>();
            if (VidmateApplication.getInstance() != null) {
                packageNames.add(VidmateApplication.getInstance().getPackageName());
            }
            ShortcutCreator.createShortcut(context, packageName, label, ShortcutActivity.class, packageNames);
        }
    }

    private void addMatrixShortcut(Context context, String packageName) {
        boolean installed = DensityUtils.isAppInstalled(context, packageName);
        String shortcutInfo = PrefsUtils.getString(MatrixInstallManager.getPrefKey(packageName));
        if (installed && !TextUtils.isEmpty(shortcutInfo)) {
            Analytics.getInstance().onEvent("silent_matrix", "action", "installComplete", "pkg", packageName);
            // The stored record is a "#"-separated string, and only one that splits into exactly
            // four fields is used. Fields 1 to 3 are passed on and field 0 is not, so "a#b#c#d"
            // passes "b", "c" and "d".
            String[] infos = shortcutInfo.split("#");
            if (infos != null && infos.length == 4) {
                MatrixInstallManager.createShortcut(context, packageName, infos[1],infos[2], infos[3],
                        ShortcutActivity.class);
            }
        }
    }

    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        return intentFilter;
    }

    public void register(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.registerReceiver(this, createIntentFilter());
        }
    }

    public void unregister(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.unregisterReceiver(this);
        }
    }
}
