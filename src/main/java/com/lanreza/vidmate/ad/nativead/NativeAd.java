package com.lanreza.vidmate.ad.nativead;

/**
 * A native ad; the ad services are not part of this build, so none is ever loaded.
 */
public class NativeAd {
}
