/* Stand-in for the maker's keep-alive daemon (com.daemon.service), which no registry serves: its service. */
package com.daemon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
