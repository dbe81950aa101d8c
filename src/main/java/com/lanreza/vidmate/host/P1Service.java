/*
 * A sticky service that, when created, starts the "vidmate" plugin's push-message service. Below
 * Android 8.0 it also starts a daemon tied to DaemonService. Start commands only log, and binding
 * returns null.
 */
package com.lanreza.vidmate.host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.daemon.service.DaemonImpl;
import com.daemon.service.DaemonService;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.component.service.PluginServiceClient;

public class P1Service extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logDebug("KEY_LASTPINGTIME","p1service");
        Intent intent = RePlugin.createIntent("vidmate", "com.lanreza.vidmate.pushmsg.VidmateService");
        PluginServiceClient.startService(P1Service.this, intent);
        // The daemon start runs only below API 26; on API 26 and above only the plugin service is
        // started.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            DaemonImpl.getInstance().start(P1Service.this, DaemonService.class, false);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("P1Service","onStartCommand");
        // The sticky return lets the system recreate this service after a kill, which reruns
        // onCreate and restarts both the plugin service and the daemon.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
