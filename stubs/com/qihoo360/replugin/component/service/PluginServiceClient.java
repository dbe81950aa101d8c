/* Stand-in for RePlugin's service client (see RePlugin): a plug-in service is an app service. */
package com.qihoo360.replugin.component.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePlugin;

public class PluginServiceClient {
    public static ComponentName startService(Context context, Intent intent) {
        return RePlugin.loadFor(intent) != null ? context.startService(intent) : null;
    }
}
