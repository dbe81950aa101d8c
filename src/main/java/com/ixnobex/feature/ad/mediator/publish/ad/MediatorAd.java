package com.ixnobex.feature.ad.mediator.publish.ad;

/**
 * An ad of the ad mediator, which is not rebuilt here: none is ever loaded.
 */
public class MediatorAd {
}
