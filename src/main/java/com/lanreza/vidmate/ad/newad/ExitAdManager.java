package com.lanreza.vidmate.ad.newad;

/**
 * The exit screen's ad. The ad SDK is not rebuilt and no ad ever loads, so there is nothing to
 * release.
 */
public class ExitAdManager {
    private static final ExitAdManager instance = new ExitAdManager();

    public static ExitAdManager getInstance() {
        return instance;
    }

    public void release() {
    }
}
