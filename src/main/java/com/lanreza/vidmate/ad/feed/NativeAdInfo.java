package com.lanreza.vidmate.ad.feed;

/**
 * A native ad of a feed.
 */
public class NativeAdInfo {
    public void destroy() {
    }
}
