package com.lanreza.vidmate.model.ad;

/**
 * An ad of the app's own.
 */
public class VidmateAd implements java.io.Serializable {
}
