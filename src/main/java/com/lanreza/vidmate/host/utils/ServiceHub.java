package com.lanreza.vidmate.host.utils;

import android.app.Application;
import android.content.Intent;

import com.lanreza.vidmate.host.P0Service;
import com.lanreza.vidmate.host.P1Service;

/**
 * Starts the host's services, which keep the plug-in's download and push services running.
 */
public class ServiceHub {
    private static final ServiceHub instance = new ServiceHub();

    public static ServiceHub getInstance() {
        return instance;
    }

    public void init(Application app) {
        app.startService(new Intent(app, P0Service.class));
        app.startService(new Intent(app, P1Service.class));
    }
}
