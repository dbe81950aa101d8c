/* Stand-in for RePlugin's host callbacks (see RePlugin): a missing plug-in is not fetched. */
package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

public class RePluginCallbacks {
    protected final Context context;

    public RePluginCallbacks(Context context) {
        this.context = context;
    }

    public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent intent, int process) {
        return false;
    }

    public boolean onLoadLargePluginForActivity(Context context, String plugin, Intent intent, int process) {
        return false;
    }
}
