package com.lanreza.vidmate.ad.cms;

import android.view.View;

import com.lanreza.vidmate.ad.AdCallbacks;
import com.lanreza.vidmate.model.Video;

/**
 * The detail screen's CMS ads: the ad service is not rebuilt here and no ad ever loads, so the
 * listener is never told of one and nothing is bound or shown.
 */
public class CmsAdManager {
    private static final CmsAdManager instance = new CmsAdManager();
    private AdCallbacks.Listener listener;

    public static CmsAdManager getInstance() {
        return instance;
    }

    public void setListener(AdCallbacks.Listener listener) {
        this.listener = listener;
    }

    public void load() {
    }

    public void bindAd(CmsAd ad, View header, Video video, String referer, String from) {
    }

    /** Whether the end-of-video ad took the place; never, with no ad. */
    public boolean showEndAd(CmsAd ad, View view, Video video, String referer, String from) {
        return false;
    }

    public void clear() {
    }
}
