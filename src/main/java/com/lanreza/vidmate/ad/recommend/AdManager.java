package com.lanreza.vidmate.ad.recommend;

import com.lanreza.vidmate.browser.core.view.BrowserView;

/**
 * The ads recommended over web pages. Ads are a service this build does not have: a page is never
 * given one, so there is nothing to show or to clear.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void onWebviewRecommend(BrowserView browserView) {
    }

    public void clear() {
    }
}
