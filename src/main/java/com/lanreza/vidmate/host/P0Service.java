/*
 * A sticky service that, when created, starts the download service inside the "vidmate" plugin
 * through RePlugin's service client. Start commands only log, and binding is refused by returning
 * null.
 */
package com.lanreza.vidmate.host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.component.service.PluginServiceClient;

public class P0Service extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logDebug("KEY_LASTPINGTIME","p0service");
        Intent intentDownload = RePlugin.createIntent("vidmate", "com.lanreza.vidmate.download.service.DownloadService");
        PluginServiceClient.startService(P0Service.this, intentDownload);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("p0service","onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and so starts the plugin's download service again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
