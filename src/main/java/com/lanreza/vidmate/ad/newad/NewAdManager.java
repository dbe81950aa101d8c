package com.lanreza.vidmate.ad.newad;

/**
 * The third-party splash ads that the search screen reads ahead. The ad SDK is not rebuilt and no
 * ad ever loads: there is nothing to read ahead or release.
 */
public class NewAdManager {
    private static final NewAdManager instance = new NewAdManager();

    public static NewAdManager getInstance() {
        return instance;
    }

    public void preload() {
    }

    public void release() {
    }
}
