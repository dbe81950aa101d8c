package com.lanreza.vidmate.host.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides where the host's start leads. The host opens the plug-in's language chooser directly
 * only when its launch settings ask for it ("need_language_choice"); otherwise the plug-in's own
 * welcome screen decides.
 */
public class LaunchHelper {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("host_launch", Context.MODE_PRIVATE);
    }

    public static boolean needsLanguageChoice() {
        return prefs != null && prefs.getBoolean("need_language_choice", false);
    }
}
