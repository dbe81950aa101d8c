/* Stand-in for the maker's keep-alive daemon (com.daemon.service), which no registry serves: it starts the daemon service. */
package com.daemon.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class DaemonImpl {
    private static final DaemonImpl instance = new DaemonImpl();

    public static DaemonImpl getInstance() {
        return instance;
    }

    public void start(Context context, Class<? extends Service> daemonService, boolean debug) {
        context.startService(new Intent(context, daemonService));
    }
}
