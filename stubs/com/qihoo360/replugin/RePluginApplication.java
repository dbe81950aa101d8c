/*
 * Stand-in for RePlugin's host application (see RePlugin): it hands the host's configuration to
 * the framework when the application starts.
 */
package com.qihoo360.replugin;

import android.app.Application;

public class RePluginApplication extends Application {

    protected RePluginConfig createConfig() {
        return new RePluginConfig();
    }

    protected RePluginCallbacks createCallbacks() {
        return new RePluginCallbacks(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RePluginConfig config = createConfig();
        config.setCallbacks(createCallbacks());
        RePlugin.attach(this, config);
    }
}
