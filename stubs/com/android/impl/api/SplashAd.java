/* Stand-in for the ad SDK's splash ad (see ModuleSDK): it never loads; a load reports no fill. */
package com.android.impl.api;

import android.content.Context;

public class SplashAd {
    private SplashAdListener listener;

    public SplashAd(Context context, String placementId) {
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onAdError("no fill");
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
