package com.lanreza.vidmate.browser.control.ad;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The site ad shown in place of a page that failed to load. Ads are a service this build does not
 * have: none is shown, so the page stays.
 */
public class AdDisplayHelper {

    public static boolean showSiteAd(Activity activity, int errorCode, RelativeLayout layout, String from, String description, String url) {
        return false;
    }
}
