package com.lanreza.vidmate.manager;

/**
 * The banners' kinds of jump.
 */
public class BannerHelper {
    public enum BannerJumpEnum {
        webview
    }
}
