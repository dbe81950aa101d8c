package com.lanreza.vidmate.ad;

/**
 * An ad shown in a list.
 */
public interface Ad {
}
