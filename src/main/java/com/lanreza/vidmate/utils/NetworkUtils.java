package com.lanreza.vidmate.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the address is the page of a video that the app can download (a YouTube watch page). */
    public static boolean isVideoPageUrl(String url) {
        return com.lanreza.vidmate.download.DownloadHelper.youtubeId(url) != null;
    }
}
