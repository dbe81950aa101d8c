package com.lanreza.vidmate.ad.feed;

import com.ixnobex.feature.ad.mediator.publish.ad.MediatorAd;

/**
 * Told of a feed ad's loading, refresh, click and closing.
 */
public interface NativeAdListener {
    void onAdLoaded();

    void onAdRefresh();

    void onAdClicked(MediatorAd ad);

    void onAdClosed();
}
