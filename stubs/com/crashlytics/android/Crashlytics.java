/* Stand-in for Crashlytics, which no registry serves: keys and logs go to the device log, nothing is sent. */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
