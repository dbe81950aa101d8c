package com.lanreza.vidmate.common;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

/**
 * The app's settings as its screens read them: the stored preferences, where the app's version
 * ("appver") is the running plug-in's, as "4.2200" for 42200, while none is stored; and the
 * developer mode, which lasts until the app stops.
 */
public class AppConfig {
    public static boolean developerMode;

    public static String getPref(String key) {
        String value = AppPrefs.getString(key);
        if (value.isEmpty() && "appver".equals(key)) {
            PluginInfo plugin = RePlugin.getPluginInfo("vidmate");
            String code = plugin != null ? String.valueOf(plugin.getVersion()) : "";
            value = code.length() > 4 ? code.substring(0, code.length() - 4) + "." + code.substring(code.length() - 4) : code;
        }
        return value;
    }
}
