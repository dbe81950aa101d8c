package com.lanreza.vidmate.host.utils;

import android.app.Application;

import com.qihoo360.replugin.RePlugin;

/**
 * Main-process start: loads the "vidmate" plug-in, which creates and starts its application.
 */
public class ProcessInitializer {
    public static void init(Application app) {
        RePlugin.fetchContext("vidmate");
    }
}
