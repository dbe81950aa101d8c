package com.lanreza.vidmate.ad.ulink;

/**
 * A ULink ad; the ad services are not part of this build, so none is ever loaded.
 */
public class UlinkAd {
}
