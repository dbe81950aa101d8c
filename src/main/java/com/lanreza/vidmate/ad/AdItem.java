package com.lanreza.vidmate.ad;

/**
 * An ad that an ad service loaded.
 */
public interface AdItem {
}
