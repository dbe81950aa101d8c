package com.lanreza.vidmate.ad.newad;

/**
 * Whether ads, and which placements, are on. Ads are on unless turned off.
 */
public class AdConfig {
    public static boolean enabled = true;

    public static boolean isPlacementEnabled(String placement) {
        return enabled;
    }
}
