/* Stand-in for RePlugin's event callbacks (see RePlugin): the framework reports its events here. */
package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.model.PluginInfo;

public class RePluginEventCallbacks {
    /**
     * Two outcomes only; RePlugin's enum names more kinds of install failure.
     */
    public enum InstallResult { SUCCEED, READ_PKG_INFO_FAIL }

    protected final Context context;

    public RePluginEventCallbacks(Context context) {
        this.context = context;
    }

    public void onInstallPluginSucceed(PluginInfo info) {
    }

    public void onInstallPluginFailed(String path, InstallResult result) {
    }

    public void onPrepareAllocPitActivity(Intent intent) {
    }

    public void onPrepareStartPitActivity(Context context, Intent from, Intent to) {
    }

    public void onStartActivityCompleted(String plugin, String activity, boolean result) {
    }
}
