package com.lanreza.vidmate.ui.ad;

import android.app.Activity;
import android.content.Intent;

import com.lanreza.vidmate.common.Analytics;

/**
 * Shares a web page: the system's share menu with the page's title and address as text.
 */
public class ShareHelper {

    public static void showShareMenu(Activity activity, String title, String url, String from, String type) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, title == null ? url : title + " " + url);
        activity.startActivity(Intent.createChooser(send, title));
        Analytics.getInstance().report("browser_share", "from", from, "type", type, "url", url);
    }
}
