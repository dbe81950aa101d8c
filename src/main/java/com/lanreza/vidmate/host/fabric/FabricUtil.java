/*
 * Sets up Crashlytics through Fabric and attaches custom string keys, log lines and exceptions to
 * its crash reports. initFabric registers the Crashlytics and Crashlytics NDK kits with debugging
 * off, and the static setters write hotfix jar versions and device details under fixed keys. Most
 * setters skip null or empty values but still write a debug log line.
 */
package com.lanreza.vidmate.host.fabric;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.lanreza.vidmate.host.LogUtil;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class FabricUtil {
    private static final String TAG = "FabricUtil";

    private static final String HOTFIX_BUILD_VERSION = "hotfix_build_config_jar_version";
    private static final String HOTFIX_DOWNLOADD_JAR_VERSION = "hotfix_latest_download_jar_version";
    private static final String HOTFIX_JAR_VERSION = "hotfix_load_jar_version";

    private static final String APPID = "appid";
    private static final String COUNTRY = "country";
    private static final String CLIENTID = "clientid";
    private static final String ANDROIDID = "androidid";

    public static void initFabric(Context context) {
        try {
            Kit[] kits = new Kit[2];
            kits[0] = new Crashlytics();
            kits[1] = new CrashlyticsNdk();
            Fabric.with(new Fabric.Builder(context)
                    .debuggable(false)
                    .kits(kits)
                    .build());
        } catch (RuntimeException e) {
            // A RuntimeException during setup is printed and swallowed, so the caller continues.
            e.printStackTrace();
        }
    }

    // hot fix jar information log
    public static void setHotFixParams(String buildVersion, String downVersion, String loadVersion) {
        // No empty check here; the other two values are concatenated with "", so a null becomes
        // the text "null".
        Crashlytics.setString(HOTFIX_BUILD_VERSION, buildVersion);

        Crashlytics.setString(HOTFIX_DOWNLOADD_JAR_VERSION, ""+downVersion);

        Crashlytics.setString(HOTFIX_JAR_VERSION, ""+loadVersion);

        LogUtil.logDebug(TAG, "setHotFixParams");
    }

    /**
     * The token is stored under the appid key; each value goes through its own setter, so empty
     * ones are skipped.
     */
    public static void setDeviceInfo(String clientid, String token, String country) {
        setClientId(clientid);

        setAppId(token);

        setCountry(country);

        LogUtil.logDebug(TAG, "setDeviceInfo");
    }

    public static void setAppId(String token) {
        if(!TextUtils.isEmpty(token)) {
            Crashlytics.setString(APPID, token);
        }

        LogUtil.logDebug(TAG, "setAppId");
    }

    public static void setCountry(String country) {
        if(!TextUtils.isEmpty(country)) {
            Crashlytics.setString(COUNTRY, country);
        }

        LogUtil.logDebug(TAG, "setCountry");
    }

    public static void setClientId(String clientid) {
        if(!TextUtils.isEmpty(clientid)) {
            Crashlytics.setString(CLIENTID, clientid);
        }

        LogUtil.logDebug(TAG, "setClientId");
    }

    /**
     * Not part of setDeviceInfo.
     */
    public static void setAndroidId(String deviceid) {
        if(!TextUtils.isEmpty(deviceid)) {
            Crashlytics.setString(ANDROIDID, deviceid);
        }

        LogUtil.logDebug(TAG, "setAndroidId");
    }

    /**
     * A null exception is skipped, but the debug line is still logged.
     */
    public static void logException(Exception e) {
        if(e != null) {
            Crashlytics.logException(e);
        }

        LogUtil.logDebug(TAG, "logException");
    }

    /**
     * Empty or null messages are not sent.
     */
    public static void log(String msg) {
        if(!TextUtils.isEmpty(msg)) {
            Crashlytics.log(msg);
        }

        LogUtil.logDebug(TAG, "log");
    }
}
