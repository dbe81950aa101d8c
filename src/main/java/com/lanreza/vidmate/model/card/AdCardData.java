/*
 * Holds an ad card's payload as either a VidmateAd or a UlinkAd.
 */
package com.lanreza.vidmate.model.card;

import com.lanreza.vidmate.ad.ulink.UlinkAd;
import com.lanreza.vidmate.model.ad.VidmateAd;

public class AdCardData {
    public VidmateAd vidmateAd;
    public UlinkAd ulinkAd;
}
