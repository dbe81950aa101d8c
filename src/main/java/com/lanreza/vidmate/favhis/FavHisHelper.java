package com.lanreza.vidmate.favhis;

import android.net.Uri;

import com.lanreza.vidmate.common.VidmateApplication;

import java.io.File;

/**
 * Where the pictures of visited pages are kept: a page's screen capture in the folder given, named
 * by its address, and the favicon of its site in the app's files.
 */
public class FavHisHelper {

    public static String getCapturePath(String url, String saveDir) {
        return new File(saveDir, Integer.toHexString(url.hashCode()) + ".png").getPath();
    }

    public static String getFaviconPath(String url) {
        String host = Uri.parse(url).getHost();
        File dir = new File(VidmateApplication.getAppContext().getFilesDir(), "favicon");
        return new File(dir, (host == null ? "" : host) + ".png").getPath();
    }
}
