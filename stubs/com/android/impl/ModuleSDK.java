/*
 * Stand-in for the ad SDK's entry (com.android.impl), which no registry serves: it keeps no ad
 * process of its own and is never ready for in-app ads, so no ad loads.
 */
package com.android.impl;

import android.content.Context;

import com.android.impl.internal.utils.AndroidThreadUtils;

public class ModuleSDK {
    /** The SDK's own ad process; here ads never run in a process of their own. */
    public static boolean checkLeoAdsProcess(Context context) {
        return false;
    }

    /** Starts the SDK's worker threads. */
    public static void initialize(Context context) {
        AndroidThreadUtils.initialize();
    }

    public static boolean readyForInAppAds() {
        return false;
    }
}
