package com.lanreza.vidmate.host.utils;

/**
 * The host's "colseLite" setting: whether the lite (ad) SDK stays off at start.
 */
public class LiteConfig {
    public boolean closeLite;
}
