package com.lanreza.vidmate.ui.apps;

/**
 * Settings of the 9apps store's calls.
 */
public class AppsConfig {
    /** The device's public address, when the store's answers told it; sent with the calls. */
    public static String realIp;
}
