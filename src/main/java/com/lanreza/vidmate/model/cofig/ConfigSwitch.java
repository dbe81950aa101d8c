/*
 * Holds remote feature and ad switches read from a JSON configuration through Gson's
 * SerializedName keys, most of them int flags whose defaults are set in their initializers. Most
 * getters return the raw int, so the caller decides what values other than 0 and 1 mean.
 * isOnlyWebViewPlay and getEnableHttpRange instead turn the value into a boolean that is true only
 * for exactly 1. Only some fields have setters, so the rest change only when the object is filled
 * from JSON. A few switches default to -1 rather than 0 or 1, and three WhatsApp share strings
 * default to null.
 */
package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;

/**
 * Gson creates this class through its implicit no-argument constructor, so the field initializers
 * act as defaults: a key missing from the JSON keeps its default, while a key that is present
 * overwrites it.
 */
public class ConfigSwitch {

    /**
     * This field has no initializer, so it is 0 when the key is absent, unlike the two detail-page
     * switches below, which default to 1.
     */
    @SerializedName("is_open_movie_news")
    private int isOpenMovieNews;
    /**
     * Use new movie detail page if 1
     */
    @SerializedName("is_open_new_movie_detail")
    private int isOpenNewMovieDetail = 1;
    /**
     * Use new tvshow detail page if 1
     */
    @SerializedName("is_open_new_tvshow_detail")
    private int isOpenNewTvshowDetail = 1;

    /**
     * In silent mode if 1
     */
    @SerializedName("is_open_silent")
    private int isOpenSilent = 0;

    /**
     * In webview played if 1
     */
    @SerializedName("is_only_webview_play")
    private int isOnlyWebViewPlay = 0;

    /**
     * If parse combination switch;
     * 1 for on , other for off
     */
    @SerializedName("rm_switch")
    private int rmSwitch = 1;
    /**
     * If AD master switch is open;
     * 1 for on, 0 for off
     */
    @SerializedName("ad_master_switch")
    private int mAdMasterSwitch = 1;

    /**
     * AD native switch is open
     * 1 for on, 0 for off
     */
    @SerializedName("ad_native_switch")
    private int mAdNativeSwitch = 1;

    /**
     * AD cross promoted switch
     */
    @SerializedName("ad_appwall_switch")
    private int mAdAppwallSwitch = 1;

    /**
     * lite app recommend appwall switch
     */
    @SerializedName("vid_ad_wall_switch")
    private int mVidAdWallSwitch = 1;

    /**
     * Defaults to 1 and has a getter but no setter, so only the parsed JSON can change it.
     */
    @SerializedName("vid_ad_game_box_h5_switch")
    private int mVidAdGameBoxH5Switch = 1;


    /**
     * Defaults to 1; unlike the H5 switch above, it also has a setter, so code can override the
     * parsed value at runtime.
     */
    @SerializedName("vid_game_box_my_games_switch")
    private int mVidGameBoxMyGames = 1;


    /**
     * Desilady apk replace switch
     */
    @SerializedName("desiLady_apk_replace_switch")
    private int mDesiLadyApkReplaceSwitch = 0;


    /**
     * feed ads postion
     */
    @SerializedName("ad_feed_pos")
    private int mAdFeedPos = 2;

    /**
     * feed ads interval
     */
    @SerializedName("ad_feed_interval")
    private int mAdFeedInterval = 0;

    /**
     * The JSON key sf_switch lands in this field; it defaults to 1 and is read and written through
     * getSwofSwitch and setSwofSwitch.
     */
    @SerializedName("sf_switch")
    private int mSwofSwitch = 1;

    /**
     * Open outside switch
     */
    @SerializedName("browser_open_in_other")
    private int mBrowserOpenInOtherSwitch = 0;

    /**
     * If open restricted app/web
     */
    @SerializedName("is_open_restricted")
    private int mIsOpenRestricted = 0;

    /**
     * Defaults to -1, a value outside the 0/1 pair most switches here use, so a caller testing for
     * 1 or for 0 matches neither until the config sets it.
     */
    @SerializedName("discover_switch")
    private int mDiscoverSwitch = -1;

    /**
     * WhatsApp share duration
     */
    @SerializedName("whatsapp_share_duration")
    private int mWhatsappShareDuration = 100;

    /**
     * Defaults to -1 like open_ytb_login below; both are read-only after parsing.
     */
    @SerializedName("open_login")
    private int openLogin = -1;

    /**
     * Ytb open login
     */
    @SerializedName("open_ytb_login")
    private int openYtbLogin = -1;
    /**
     * For direct strategy
     * 1 for on , 0 for off
     */
    @SerializedName("web_direct")
    private int webDirect = 1;

    /**
     * on The Featured and earth switch
     */
    @SerializedName("featured_earth_switch")
    private int featuredEarthSwitch = -1;

    /**
     * 开关range请求功能
     */
    @SerializedName("enable_http_range")
    private int enableHttpRange = 1;

    /**
     * 是否预解析
     */
    @SerializedName("enable_pre_analysis")
    private int enablePreVideoAnalysis = 0;

    /**
     * 网页拦截
     */
    @SerializedName("enable_web_intercept")
    private int webIntercept = 1;

    /**
     * 包拦截
     */
    @SerializedName("enable_package_intercept")
    private int mWebPackageIntercept = 1;

    /**
     * if block ads on browser
     */
    @SerializedName("browser_block_ads_switch")
    private int browserBlockAds = 1;

    /**
     * exo player switch
     */
    @SerializedName("exo_player_switch")
    private int exoPlayerSwitch = 3;

    /**
     * 搜索开网页
     */
    @SerializedName("search_open_web_switch")
    private int searchOpenWebSwitch = -1;

    /**
     * youtube interceptSwitch
     */
    @SerializedName("intercept_ytb_switch")
    private int interceptYtbSwitch = 0;

    /**
     * youtube player interceptSwitch
     */
    @SerializedName("intercept_ytb_player_switch")
    private int interceptYtbPlayerSwitch = 0;

    /**
     * 私密视频应用开关
     */
    @SerializedName("privacyapp_lead_switch")
    private int privacyAppLeadSwitch = 0;

    /**
     * 私密视频跳转开关
     */
    @SerializedName("privacy_jump_switch")
    private int privacyJumpSwitch = 0;

    /**
     * 9apps tabs open proxy switch
     */
    @SerializedName("proxy_9apps_tab_switch")
    private int mProxy9AppsTabSwitch = 0;

    /**
     * Defaults to 0 and has only a getter.
     */
    @SerializedName("fast_downloader")
    private int fastDownloader = 0;

    /**
     * 解析失败cd提醒更新开关
     */
    @SerializedName("analyse_failed_update")
    private int analyseFailedUpdate = 0;
    /**
     * 无结果cd提醒更新开关
     */
    @SerializedName("search_failed_update")
    private int searchFailedUpdate = 0;

    /**
     * get is open movie news
     */
    public int getIsOpenMovieNews() {
        // Returns 0 when the key was absent, since the field has no initializer.
        return isOpenMovieNews;
    }

    /**
     * Set is open ,movie new.
     * 0 is close ,1 is open.
     */
    public void setIsOpenMovieNews(int isOpenMovieNews) {
        // Stores any int as given; nothing here limits it to the 0 and 1 described above.
        this.isOpenMovieNews = isOpenMovieNews;
    }

    public int getIsOpenNewMovieDetail() {
        return isOpenNewMovieDetail;
    }

    public void setIsOpenNewMovieDetail(int isOpenNewMovieDetail) {
        this.isOpenNewMovieDetail = isOpenNewMovieDetail;
    }

    public int getIsOpenNewTvshowDetail() {
        return isOpenNewTvshowDetail;
    }

    public void setIsOpenNewTvshowDetail(int isOpenNewTvshowDetail) {
        this.isOpenNewTvshowDetail = isOpenNewTvshowDetail;
    }

    public int getIsOpenSilent() {
        return isOpenSilent;
    }

    public void setIsOpenSilent(int isOpenSilent) {
        this.isOpenSilent = isOpenSilent;
    }

    /**
     * The three ad getters return the raw ints, each defaulting to 1; with no setters, their
     * values come only from the JSON.
     */
    public int getAdMasterSwitch() {
        return mAdMasterSwitch;
    }

    public int getAdNativeSwitch() {
        return mAdNativeSwitch;
    }

    public int getAdAppwallSwitch() {
        return mAdAppwallSwitch;
    }

    public int getSwofSwitch() {
        return mSwofSwitch;
    }

    public void setSwofSwitch(int swofSwitch) {
        mSwofSwitch = swofSwitch;
    }

    /**
     * Returns the raw value; since the field's rule is 1 for on and anything else for off, callers
     * should compare with 1 rather than test for nonzero.
     */
    public int getRmSwitch() {
        return rmSwitch;
    }

    public void setRmSwitch(int rmSwitch) {
        this.rmSwitch = rmSwitch;
    }

    /**
     * Only exactly 1 yields true: the default 0, and values such as 2 or -1, all give false.
     */
    public boolean isOnlyWebViewPlay() {
        return isOnlyWebViewPlay == 1 ? true : false;
    }

    public int getBrowserOpenInOtherSwitch() {
        return mBrowserOpenInOtherSwitch;
    }

    public int getIsOpenRestricted() {
        return mIsOpenRestricted;
    }

    public int getVidAdWallSwitch() {
        return mVidAdWallSwitch;
    }


    /**
     * Backed by mInstallList, declared below the accessors; it has no initializer, so it reads 0
     * when install_list is absent.
     */
    public int getInstallList() {
        return mInstallList;
    }

    public void setInstallList(int installList) {
        mInstallList = installList;
    }

    @SerializedName("install_list")
    private int mInstallList;


    public int getWhatsappShareDuration() {
        return mWhatsappShareDuration;
    }

    /**
     * These three strings have no initializer, so each getter returns null when its key is missing
     * from the JSON; callers must handle that.
     */
    public String getWhatsappShareWaterMark() {
        return mWhatsappShareWaterMark;
    }

    public String getWhatsappShareWaterLoc() {
        return mWhatsappShareWaterLoc;
    }

    public String getWhatsappShareWatermarkSo() {
        return mWhatsappShareWatermarkSo;
    }

    @SerializedName("whatsapp_share_watermark")
    private String mWhatsappShareWaterMark;

    @SerializedName("whatsapp_share_watermark_loc")
    private String mWhatsappShareWaterLoc;

    @SerializedName("whatsapp_share_watermark_so")
    private String mWhatsappShareWatermarkSo;


    /**
     * Defaults to 2, while the matching interval defaults to 0.
     */
    public int getAdFeedPos() {
        return mAdFeedPos;
    }

    public void setAdFeedPos(int adFeedPos) {
        mAdFeedPos = adFeedPos;
    }

    public int getAdFeedInterval() {
        return mAdFeedInterval;
    }

    public void setAdFeedInterval(int adFeedInterval) {
        mAdFeedInterval = adFeedInterval;
    }

    public int getDesiLadyApkReplaceSwitch() {
        return mDesiLadyApkReplaceSwitch;
    }

    public void setDesiLadyApkReplaceSwitch(int desiLadyApkReplaceSwitch) {
        this.mDesiLadyApkReplaceSwitch = desiLadyApkReplaceSwitch;
    }

    public int getOpenLogin() {
        return openLogin;
    }

    public int getOpenYtbLogin() {
        return openYtbLogin;
    }

    public int getVidGameBoxMyGames() {
        return mVidGameBoxMyGames;
    }

    public void setVidGameBoxMyGames(int vidGameBoxMyGames) {
        this.mVidGameBoxMyGames = vidGameBoxMyGames;
    }

    public int getVidAdGameBoxH5Switch() {
        return mVidAdGameBoxH5Switch;
    }

    public int getWebDirect() {
        return webDirect;
    }

    /**
     * The accessor names keep the field's m prefix; the value defaults to -1.
     */
    public int getmDiscoverSwitch() {
        return mDiscoverSwitch;
    }

    public void setmDiscoverSwitch(int discoverSwitch) {
        mDiscoverSwitch = discoverSwitch;
    }

    public int getFeaturedEarthSwitch() {
        return featuredEarthSwitch;
    }

    /**
     * Converts to boolean by comparing with 1, so the default 1 gives true and 0, -1 or 2 give
     * false.
     */
    public boolean getEnableHttpRange() {
        return enableHttpRange == 1;
    }

    public int getEnablePreVideoAnalysis() {
        return enablePreVideoAnalysis;
    }

    public void setEnablePreVideoAnalysis(int enablePreVideoAnalysis) {
        this.enablePreVideoAnalysis = enablePreVideoAnalysis;
    }

    public int getWebIntercept() {
        return webIntercept;
    }

    public void setWebIntercept(int webIntercept) {
        this.webIntercept = webIntercept;
    }

    public int getWebPackageIntercept() {
        return mWebPackageIntercept;
    }

    public void setWebPackageIntercept(int webPackageIntercept) {
        this.mWebPackageIntercept = webPackageIntercept;
    }

    public int getBrowserBlockAds() {
        return browserBlockAds;
    }

    /**
     * Returns the raw int; its default is 3, not one of the 0/1 values most switches here use.
     */
    public int getExoPlayerSwitch() {
        return exoPlayerSwitch;
    }

    public void setExoPlayerSwitch(int exoPlayerSwitch) {
        this.exoPlayerSwitch = exoPlayerSwitch;
    }

    /**
     * Defaults to -1, like the discover switch.
     */
    public int getSearchOpenWebSwitch() {
        return searchOpenWebSwitch;
    }

    public void setSearchOpenWebSwitch(int searchOpenWebSwitch) {
        this.searchOpenWebSwitch = searchOpenWebSwitch;
    }

    public int getInterceptYtbSwitch() {
        return interceptYtbSwitch;
    }

    public void setInterceptYtbSwitch(int interceptYtbSwitch) {
        this.interceptYtbSwitch = interceptYtbSwitch;
    }

    public int getInterceptYtbPlayerSwitch() {
        return interceptYtbPlayerSwitch;
    }

    public void setInterceptYtbPlayerSwitch(int interceptYtbPlayerSwitch) {
        this.interceptYtbPlayerSwitch = interceptYtbPlayerSwitch;
    }

    /**
     * This getter and the ones after it have no setters, so their values come only from the JSON
     * or from the default of 0.
     */
    public int getPrivacyAppLeadSwitch() {
        return privacyAppLeadSwitch;
    }

    public int getPrivacyJumpSwitch() {
        return privacyJumpSwitch;
    }

    public int getProxy9AppsTabSwitch() {
        return mProxy9AppsTabSwitch;
    }

    public int getFastDownloader() {
        return fastDownloader;
    }

    public int getAnalyseFailedUpdate() {
        return analyseFailedUpdate;
    }

    public int getSearchFailedUpdate() {
        return searchFailedUpdate;
    }
}
