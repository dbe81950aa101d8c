/*
 * Groups the per-screen ad settings parsed from JSON, one LiteAdBean per screen key, each exposed
 * through a getter and a setter.
 */
package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;

public class LiteAdConfig {

    /**
     * None of these slots has an initializer, so a screen key missing from the JSON leaves its
     * getter returning null, and callers must check before reading the bean.
     */
    @SerializedName("splash_screen_ad")
    private LiteAdBean splash;
    @SerializedName("exit_screen_ad")
    private LiteAdBean exitApp;
    /**
     * Filled from the video_detail_screen_ad key, and exitSearch below from search_screen_ad.
     */
    @SerializedName("video_detail_screen_ad")
    private LiteAdBean exitVideo;

    @SerializedName("search_screen_ad")
    private LiteAdBean exitSearch;

    @SerializedName("pre_roll_ad")
    private LiteAdBean beforeVideo;



    public LiteAdBean getSplash() {
        return splash;
    }

    public void setSplash(LiteAdBean splash) {
        this.splash = splash;
    }

    public LiteAdBean getExitApp() {
        return exitApp;
    }

    public void setExitApp(LiteAdBean exitApp) {
        this.exitApp = exitApp;
    }

    public LiteAdBean getExitVideo() {
        return exitVideo;
    }

    public void setExitVideo(LiteAdBean exitVideo) {
        this.exitVideo = exitVideo;
    }

    public LiteAdBean getExitSearch() {
        return exitSearch;
    }

    public void setExitSearch(LiteAdBean exitSearch) {
        this.exitSearch = exitSearch;
    }

    public LiteAdBean getBeforeVideo() {
        return beforeVideo;
    }

    public void setBeforeVideo(LiteAdBean beforeVideo) {
        this.beforeVideo = beforeVideo;
    }
}
