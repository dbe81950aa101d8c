package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lanreza.vidmat.R;

/**
 * The app's page on Facebook.
 */
public class FacebookManager {
    /** Opens the page, where it is liked, in the viewer that takes it; nothing without one. */
    public static void likePage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.facebook_page_url)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException noViewer) {
            // nothing opens it
        }
    }
}
