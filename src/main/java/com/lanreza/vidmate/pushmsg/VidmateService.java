package com.lanreza.vidmate.pushmsg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanreza.vidmate.common.Analytics;

/**
 * The plug-in's long-running push service (the host's P1Service keeps it up); each start is
 * reported with what started it.
 */
public class VidmateService extends Service {
    public static void start(Context context, String from) {
        context.startService(new Intent(context, VidmateService.class).putExtra("from", from));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Analytics.getInstance().report("push_service", "from", intent == null ? "restart" : intent.getStringExtra("from"));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
