package com.lanreza.vidmate.ad.feed;

/**
 * The feed ads of the lists: the ad SDK is not rebuilt here and no ad ever loads, so loadAd has
 * none to give and the listener is never told of one.
 */
public class FeedAdManager {
    private static final FeedAdManager instance = new FeedAdManager();

    public static FeedAdManager getInstance() {
        return instance;
    }

    /** The ad of the place that is loaded; null for none. */
    public NativeAdInfo loadAd(String placement, NativeAdListener listener) {
        return null;
    }

    public void reportShow(String placement, NativeAdInfo ad, String page, String referer, String from) {
    }

    public void release(String placement) {
    }
}
