package com.lanreza.vidmate.common.device;

import android.os.Build;
import android.provider.Settings;

import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;

/**
 * What the app tells of the device it runs on: its version on this system, the client id that
 * the app's services gave it (stored as "clientid"), and the device's id.
 */
public class DeviceInfo {
    public static String getClientVersion() {
        return AppConfig.getPref("appver") + ", Android " + Build.VERSION.RELEASE;
    }

    public static String getClientId() {
        return AppPrefs.getString("clientid");
    }

    public static String getDid() {
        return Settings.Secure.getString(VidmateApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
