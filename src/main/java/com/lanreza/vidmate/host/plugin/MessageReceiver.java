package com.lanreza.vidmate.host.plugin;

/**
 * Receives the push messages that the host hands to the plug-in; auto-init lets messaging start
 * with the application.
 */
public class MessageReceiver {
    private static boolean autoInitEnabled;

    public static void setAutoInitEnabled() {
        autoInitEnabled = true;
    }

    public static boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
