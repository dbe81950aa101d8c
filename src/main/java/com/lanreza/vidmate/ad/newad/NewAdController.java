package com.lanreza.vidmate.ad.newad;

import android.app.Activity;

/**
 * The interstitial ad of the detail screen: the ad SDK is not rebuilt here and no ad ever loads,
 * so none is ever showing and the listener is never told of one's dismissal.
 */
public class NewAdController {
    public interface Listener {
        void onAdDismissed();
    }

    private static final NewAdController instance = new NewAdController();

    public static NewAdController getInstance() {
        return instance;
    }

    /** Loads the ad for a video of that many seconds. */
    public void load(Activity activity, Listener listener, long durationSeconds) {
    }

    public boolean isShowing() {
        return false;
    }

    public void dismiss() {
    }

    public void release() {
    }

    public void destroy() {
    }
}
