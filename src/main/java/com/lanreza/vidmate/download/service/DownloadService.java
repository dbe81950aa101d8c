/*
 * Android service that hosts the DownloadManager singleton and hands it to clients as the binder
 * returned from onBind. onCreate initialises preferences and analytics. It then registers a
 * receiver for settings broadcasts, forwarding the wifi-only, notification-sound and
 * floating-notification settings to the manager, and registers the connectivity and merge
 * receivers; onDestroy undoes these and cancels notifications. onStartCommand handles two actions:
 * one puts the service in the foreground with a notification showing downloading and completed
 * counts, the other swaps in a blank notification, leaves the foreground and stops the service.
 */
package com.lanreza.vidmate.download.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.ixnobex.library.base.log.Logger;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.browser.getvideo.VideoSniffer;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.download.core.ConnectivityReceiver;
import com.lanreza.vidmate.download.m3u8.M3u8Helper;
import com.lanreza.vidmate.download.m3u8.MergeServiceBroadcastReceiver;
import com.lanreza.vidmate.notification.NotificationHelper;
import com.lanreza.vidmate.receiver.ProcessBroadcastReceiver;

public class DownloadService extends Service {

    private DownloadManager downloadManager;
    private ProcessBroadcastReceiver actionReceiver;
    private ProcessBroadcastReceiver.IntentListener actionCallback = new ProcessBroadcastReceiver.IntentListener() {
        @Override
        public void onIntentReceived(Context context, Intent intent) {
            // The DOMAIN action is in the filter, but none of the branches below handle it, so it
            // has no effect here.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.lanreza.vidmate.action.DOWNLOAD_WIFI_SETTING")) {
                    boolean isOnlyWifi = intent.getBooleanExtra(
                            "is_only_wifi", false);
                    downloadManager.setOnlyWifi(isOnlyWifi);
                    // The current network type is passed in right away, so tasks react to the new
                    // wifi-only setting without waiting for a connectivity change.
                    downloadManager.onNetworkChanged(ConnectivityReceiver.getInstance().getNetworkType());
                } else if (action.equals("com.lanreza.vidmate.action.DOWNLOAD_NOTIFY_SETTING")) {
                    boolean isNotify = intent.getBooleanExtra(
                            "is_open_notify_sound", true);
                    downloadManager.setNotifySound(isNotify);
                } else if (action.equals("com.lanreza.vidmate.action.DOWNLOAD_NOTIFY_FLOAT_SETTING")) {
                    boolean isFloat = intent.getBooleanExtra(
                            "is_open_notify_float", true);
                    downloadManager.setNotifyFloat(isFloat);
                }
            }

        }
    };

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();
        // Preferences and analytics are initialised before the manager singleton is fetched and
        // before receivers start delivering events.
        AppPrefs.init(VidmateApplication.getAppContext());
        Analytics.getInstance().init();
        downloadManager = DownloadManager.getInstance();
        registerActionReceiver();

        // A RuntimeException from any of these calls skips the remaining registrations but still
        // lets the service finish creating.
        try {
            ConnectivityReceiver.register(this);
            Logger.trace(this, "download service onCreate.");
            MergeServiceBroadcastReceiver.register(this, downloadManager);
            M3u8Helper.init(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.trace(this, "download service onStart.");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.trace(this, "download service onRebind.");
    }

    private void registerActionReceiver() {
        try {
            actionReceiver = new ProcessBroadcastReceiver();
            actionReceiver.setListener(actionCallback);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lanreza.vidmate.action.DOMAIN");
            intentFilter.addAction("com.lanreza.vidmate.action.DOWNLOAD_WIFI_SETTING");
            intentFilter.addAction("com.lanreza.vidmate.action.DOWNLOAD_NOTIFY_SETTING");
            intentFilter.addAction("com.lanreza.vidmate.action.DOWNLOAD_NOTIFY_FLOAT_SETTING");
            // The RECEIVER_NOT_EXPORTED flag exists from API 33 and keeps broadcasts from other
            // apps away from this receiver; older versions use the overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(actionReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.trace(this, "download service onBind.");
        // Every bound client receives the same singleton manager object as the binder.
        return downloadManager;
    }

    @Override
    public void onDestroy() {
        Logger.trace(this, "download service onDestroy.");
        // The merge receiver is removed outside the try; inside it, the first call that throws
        // skips all later cleanup steps.
        MergeServiceBroadcastReceiver.unregister(this);
        Analytics.getInstance().release();
        try {
            unregisterReceiver(actionReceiver);
            // Cancels every notification posted through the helper's notification manager,
            // including download progress ones.
            NotificationHelper.getNotificationManager((Context) (DownloadService.this)).cancelAll();
            ConnectivityReceiver.unregister(this);
            stopForegroundNotification();
            VideoSniffer.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("DownloadService", "onStartCommand");

        // START_STICKY lets the system recreate the service with a null intent, which this check
        // allows for.
        if (intent != null) {
            if ("ACTION_START_FOREGROUND".equals(intent.getAction())) {
                // Missing counts default to 0.
                showForegroundNotification(intent.getIntExtra("downloading", 0),
                        intent.getIntExtra("completed", 0));
            } else if ("ACTION_STOP_FOREGROUND".equals(intent.getAction())) {
                // The blank notification is posted with startForeground before stopForeground and
                // stopSelf, in that order.
                showEmptyNotification();
                stopForegroundNotification();
                stopSelf();
            }
        }
        // Asks the system to restart the service if it is killed.
        return START_STICKY;
    }

    private void showForegroundNotification(int doingTask, int successTask) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("fource", "videos.Download");
        // The content intent opens MainActivity with the extra that names the download view.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        Notification noti = NotificationHelper.getBuilder(this)
                .setSmallIcon(NotificationHelper.getSmallIcon())
                .setTicker("Tasks Downloading...")
                .setContentTitle("Tasks Downloading...")
                .setContentText("downloading " + doingTask + " completed " + successTask)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Uses id Integer.MAX_VALUE; showEmptyNotification uses the same id, so each replaces the
        // other's notification.
        startForeground(Integer.MAX_VALUE, noti);
    }

    private void showEmptyNotification() {
        try {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra("fource", "videos.Download");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            Notification noti = NotificationHelper.getBuilder(this)
                    .setSmallIcon(NotificationHelper.getSmallIcon())
                    .setTicker("")
                    .setContentTitle("")
                    .setContentText("")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            // Any failure here is swallowed so that the stop sequence in onStartCommand still
            // runs.
            startForeground(Integer.MAX_VALUE, noti);
        } catch (Throwable ignored) {
        }

    }

    private void stopForegroundNotification() {
        try {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
