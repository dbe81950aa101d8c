package com.lanreza.vidmate.host.utils;

import com.qihoo360.replugin.RePlugin;

/**
 * Whether the "vidmate" plug-in is installed, read once and again on refresh.
 */
public class InstallChecker {
    private static Boolean installed;

    public static boolean isInstalled() {
        if (installed == null) {
            refresh();
        }
        return installed;
    }

    public static void refresh() {
        installed = RePlugin.isPluginInstalled("vidmate");
    }
}
