package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.utils.PrefsUtils;

/**
 * Whether a download may start now: a network is connected, and it is Wi-Fi when downloads are
 * set to Wi-Fi only ("key_download_only_wifi"). Otherwise the user is told why.
 */
public class NetworkChecker {
    public static boolean checkNetwork(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(activity, R.string.network_checker_no_network, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (info.getType() != ConnectivityManager.TYPE_WIFI && PrefsUtils.get("key_download_only_wifi", false)) {
            Toast.makeText(activity, R.string.network_checker_wifi_only, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
