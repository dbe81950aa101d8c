package com.lanreza.vidmate.ad;

/**
 * What a screen is told of its ads.
 */
public class AdCallbacks {
    public interface Listener {
        void onAdLoaded(AdItem ad);

        void onClick(AdItem ad);

        void onAdClose(AdItem ad);

        void onAdShow(AdItem ad);
    }
}
