package com.lanreza.vidmate.ad.newad;

/**
 * Tells the interstitial ad of the detail screen of its visits; the ad never loads (see
 * NewAdController), so nothing is kept.
 */
public class NewAdHelper {
    private static final NewAdHelper instance = new NewAdHelper();

    public static NewAdHelper getInstance() {
        return instance;
    }

    public void onDetailEnter() {
    }

    public void onDetailExit() {
    }
}
