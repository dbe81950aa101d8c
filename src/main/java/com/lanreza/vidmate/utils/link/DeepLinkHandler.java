package com.lanreza.vidmate.utils.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's own links (vidmate://...) in the app's screen that answers them.
 */
public class DeepLinkHandler {
    /** False when the address is no such link, or no screen of the app answers it. */
    public static boolean handle(Context context, String address, boolean newTask) {
        Uri uri = Uri.parse(address.trim());
        if (!"vidmate".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
