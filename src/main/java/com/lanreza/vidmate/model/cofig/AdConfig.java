/*
 * Ad configuration whose field initialisers are the defaults whenever the parsed JSON leaves out a
 * key. Every switch starts at 1, and the placement ids come from AdPlacementIds, except the exit
 * popup id, which is a literal. The public field names are themselves the JSON keys;
 * adSharkFeedConfigs alone is read from a renamed key.
 */
package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.ad.ulink.config.AdPlacementIds;

import java.util.List;

public class AdConfig {
    public int ad_switch = 1;

    public int ad_feed_switch = 1;

    public int ad_nav_switch = 1;

    public int ad_download_switch = 1;

    public int ad_detail_switch = 1;
    public int ad_moment_switch = 1;

    public int ad_exteran_call_switch = 1;

    public int ad_browser_apk_download_switch = 1;

    public int ad_exit_switch = 1;

    public int ad_ytb_feed_switch = 1;

    public String ad_feed_placement_id = AdPlacementIds.FEED;

    public String ad_nav_placement_id = AdPlacementIds.NAV;

    public String ad_download_placement_id = AdPlacementIds.DOWNLOAD;

    public String ad_detail_placement_id = AdPlacementIds.DETAIL;

    public String ad_moment_placement_id = AdPlacementIds.MOMENT;
    public String ad_exteran_call_placement_id = AdPlacementIds.EXTERAN_CALL;

    public String ad_webview_recommand_placement_id = AdPlacementIds.WEBVIEW_RECOMMAND;
    /**
     * Unlike the other placement ids, this default is a literal rather than an AdPlacementIds
     * constant.
     */
    public String ad_exit_placement_id = "exit_popup_ad";


    public int ad_detail_place = 0;
    public int ad_download_place = 1;


    public int ad_ytb_feed_pos = 4;

    /**
     * 退出广告最大展示次数
     */
    public int ad_exit_max_count = AdPlacementIds.EXIT_MAX_COUNT;

    @SerializedName("ad_home_shark")
    private List<AdHomeFeedConfig> adSharkFeedConfigs;

    /**
     * Returns null when the JSON has no ad_home_shark key, because this list has no default.
     */
    public List<AdHomeFeedConfig> getAdSharkFeedConfigs() {
        return adSharkFeedConfigs;
    }
}
