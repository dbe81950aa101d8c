/* Stand-in for the ad SDK's splash listener (see ModuleSDK). */
package com.android.impl.api;

public interface SplashAdListener {
    void onAdLoaded();

    void onAdError(String error);

    void onAdImpression();

    void onAdClick();

    void onAdClose();

    void onAdSkip();

    void onCountDownFinish();

    void onPageFinish();
}
