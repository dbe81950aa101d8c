package com.lanreza.vidmate.browser.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanreza.vidmate.browser.control.activity.BrowserStandardActivity;
import com.lanreza.vidmate.common.Analytics;

/**
 * Opens web addresses for the app's screens in the app's browser, reporting where from.
 */
public class BrowserHelper {
    /**
     * Opens the address in the browser; from, refer and code name the opening for the report, and
     * the flags are the browser's options (a new tab, showing the address bar).
     */
    public static void openUrl(Context context, String url, String from, boolean newTab, String refer, String code, boolean showAddressBar) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserStandardActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", from);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException noBrowser) {
            return;
        }
        Analytics.getInstance().report("browser_open", "from", from, "refer", refer, "code", code);
    }
}
