package com.lanreza.vidmate.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import java.util.List;

/** Puts shortcuts on the home screen. */
public class ShortcutCreator {
    /**
     * A shortcut named label that opens the activity cls (of the first of packageNames, else of
     * this app) on the app packageName.
     */
    public static void createShortcut(Context context, String packageName, String label, Class<?> cls,
                                      List<String> packageNames) {
        Intent open = new Intent(Intent.ACTION_VIEW)
                .setClassName(packageNames.isEmpty() ? context.getPackageName() : packageNames.get(0), cls.getName())
                .putExtra("package", packageName);
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                manager.requestPinShortcut(new ShortcutInfo.Builder(context, packageName)
                        .setShortLabel(label).setIntent(open).build(), null);
            }
            return;
        }
        context.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, open)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, label)
                .putExtra("duplicate", false));
    }
}
