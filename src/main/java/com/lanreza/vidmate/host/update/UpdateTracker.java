/*
 * Turns each plugin update step into one analytics event named plugin_update. Each event carries
 * the plugin name, a short type tag and step-specific key/value pairs. In one update the tags
 * follow PluginUpdater's flow: check, then check_ok or check_e. When a download is needed, down
 * comes next with down_ok or down_e, and then pre_in. pre_in ends in pre_in_e, or in pre_l
 * followed by pre_l_ok or pre_l_e.
 */
package com.lanreza.vidmate.host.update;

import com.lanreza.vidmate.host.stats.Analytics;

public class UpdateTracker {
    public static void reportCheckStart(String plugin) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "check");
    }

    /**
     * hasNew is the string "true" or "false"; when it is "false" the version is passed as an empty
     * string.
     */
    public static void reportCheckOk(String plugin, String hasNew, String version) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "check_ok", "hasNew", hasNew, "version", version);
    }

    /**
     * code comes from ApiClient's transport error or from the server's reply code as a string.
     */
    public static void reportCheckError(String plugin, String code, String err) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "check_e", "code", code, "err", err);
    }

    public static void reportDownloadStart(String plugin, String version) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "down", "version", version);
    }

    /**
     * time is the elapsed milliseconds from creating the download task to completion, as a decimal
     * string.
     */
    public static void reportDownloadOk(String plugin, String version, String time) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "down_ok", "version", version, "dtime", time);
    }

    public static void reportDownloadError(String plugin, String version, String code, String msg) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "down_e", "version", version, "code", code, "err", msg);
    }

    public static void reportPreInstall(String plugin, String version) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "pre_in", "version", version);
    }
    /**
     * Used when the offered version fails PluginUpdater's minimum-version test, before any file
     * work starts.
     */
    public static void reportUpdateError(String plugin, String version, String error) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "up_error","version", version, "error", error);
    }

    public static void reportPreInstallError(String plugin, String version) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "pre_in_e", "version", version);
    }

    public static void reportPreLoad(String plugin, String version) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "pre_l", "version", version);
    }

    public static void reportPreLoadOk(String plugin, String version) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "pre_l_ok", "version", version);
    }

    public static void reportPreLoadError(String plugin, String version) {
        Analytics.getInstance().logEvent("plugin_update", "name", plugin, "type", "pre_l_e", "version", version);
    }
}
