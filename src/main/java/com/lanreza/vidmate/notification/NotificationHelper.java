/*
 * Gives the app's notification builders, which on Android 8.0 and later are bound to one channel
 * named after the app, created again on each call. createBuilder only forwards to getBuilder;
 * getSmallIcon gives the launcher icon.
 */
package com.lanreza.vidmate.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lanreza.vidmat.R;

/** The app's notifications, all on one channel. */
public class NotificationHelper {
    private static final String CHANNEL_ID = "vidmate";

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static Notification.Builder getBuilder(Context context) {
        // Before API 26 there are no channels, so the plain builder is used.
        if (Build.VERSION.SDK_INT < 26) {
            return new Notification.Builder(context);
        }
        // Creating a channel whose id already exists does not add a second one, so doing it for
        // every builder keeps just this one channel.
        getNotificationManager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(context, CHANNEL_ID);
    }

    public static Notification.Builder createBuilder(Context context) {
        return getBuilder(context);
    }

    public static int getSmallIcon() {
        return R.drawable.ic_launcher;
    }
}
