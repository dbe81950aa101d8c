/*
 * One shared receiver, once register is called, turns each connectivity broadcast into a call to
 * the download service. It passes the network type read at that moment. Callers must pair register
 * and unregister on the same receiver.
 */
package com.lanreza.vidmate.download.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.download.service.DownloadManager;

/** Tells the downloads of each change of the network: NONE, or a ConnectivityManager type. */
public class ConnectivityReceiver extends BroadcastReceiver {
    public static final int NONE = -1;
    private static final ConnectivityReceiver instance = new ConnectivityReceiver();

    public static ConnectivityReceiver getInstance() {
        return instance;
    }

    public static void register(Context context) {
        context.registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregister(Context context) {
        context.unregisterReceiver(instance);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The type comes from the active network at this moment, not from the intent's extras.
        DownloadManager.getInstance().onNetworkChanged(getNetworkType());
    }

    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) VidmateApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives NONE (-1). A connected one gives
        // its type, such as ConnectivityManager.TYPE_WIFI.
        return info != null && info.isConnected() ? info.getType() : NONE;
    }
}
