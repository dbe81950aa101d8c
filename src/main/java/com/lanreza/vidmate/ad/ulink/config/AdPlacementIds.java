package com.lanreza.vidmate.ad.ulink.config;

/**
 * The default ad placement ids of AdConfig, and how often the exit ad may show.
 */
public class AdPlacementIds {
    public static final String FEED = "feed_ad";
    public static final String NAV = "nav_ad";
    public static final String DOWNLOAD = "download_ad";
    public static final String DETAIL = "detail_ad";
    public static final String MOMENT = "moment_ad";
    public static final String EXTERAN_CALL = "external_call_ad";
    public static final String WEBVIEW_RECOMMAND = "webview_recommend_ad";
    public static final int EXIT_MAX_COUNT = 3;
}
