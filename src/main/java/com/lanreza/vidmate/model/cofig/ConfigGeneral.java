/*
 * A Gson-mapped holder for the app's general settings: each field is bound to a JSON key through
 * @SerializedName, and getters hand the stored values to the rest of the app. The class has an
 * implicit no-argument constructor, which Gson uses, so field initializers run before JSON values
 * are applied. Keys missing from the JSON therefore keep the built-in defaults, such as URLs,
 * intercept rules and a pre-built ad config. Fields without an initializer stay null or zero when
 * their key is absent. Only getTimectrl and getLink create an empty object on demand, so callers
 * of other getters must handle null.
 */
package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.DomainManager;
import com.lanreza.vidmate.model.Menu;
import com.lanreza.vidmate.model.moment.GuideAppInfo;
import com.lanreza.vidmate.model.share.ShareContent;
import com.lanreza.vidmate.ui.search.status.HotIconEntity;
import com.lanreza.vidmate.ui.search.youtube.filter.YoutubeFilterBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用配置
 */

public class ConfigGeneral {
    @SerializedName("silent")
    private Silent silent = new Silent();
    @SerializedName("share_link")
    private String shareLink = "http://share-host.example/s"; //分享链接

    @SerializedName("js_url")
    private String jsUrl = DomainManager.resolveUrl(AppPrefs.getString("url_js"));

    @SerializedName("signs")
    private List<YtbSign> signs;

    @SerializedName("status_saver_ad")
    private List<ADStatusSaver> statusSaverAds;

    @SerializedName("discover_welike")
    private List<ADStatusSaver> diacoverWelike;
    @SerializedName("deeplink_scheme_list")
    private List<DeepLinkScheme> deepLinkSchemes;
    @SerializedName("moment_digest_list")
    private List<MomentDigest> mMomentDigestList;
    @SerializedName("ad_hook_site_error_code")
    private List<SiteErrorCode> mAdHookSiteErrorCode;
    @SerializedName("main_tab_switch")
    private MainTabSwitch mainTabSwitch;

    @SerializedName("keep_alives")
    public List<ConfigKeepAlive> configKeepAlives;

    @SerializedName("size_block_info")
    private List<VideoSizeBlockInfo> mSizeBlockInfo;

    @SerializedName("private_lead_app")
    private PrivateApp mPrivateApp;
    /**
     * Stays null unless the JSON has "ctrl_module", so getCtrlModule can return null and callers
     * must check before looking up a switch.
     */
    @SerializedName("ctrl_module")
    private Map<String, Integer> mCtrlModule = null; //开关控制 控制
    @SerializedName("ad_config")
    private AdConfig adConfig = new AdConfig();

    /**
     * Both modes default to ANAMODE_NATIVE_JS (2). The value is a plain int taken from JSON
     * without any range check, so numbers outside the constants below are kept as is.
     */
    @SerializedName("analysis_mode")
    private int analysisMode = ANAMODE_NATIVE_JS;
    @SerializedName("native_mode")
    private int nativeMode = ANAMODE_NATIVE_JS;

    public static final int ANAMODE_NATIVE_SERVER = 1;//只使用native+服务器解析
    public static final int ANAMODE_NATIVE_JS = 2;    //Native+JS解析
    public static final int ANAMODE_JUST_JS = 3;
    public static final int ANAMODE_LAST_FINAL = 100;

    @SerializedName("ad_game_box_h5_url")
    private String adGameBoxH5Url = "http://game-portal.example/app/page_v1/game_box";
    @SerializedName("hot_icon")
    private HotIconEntity hotIconEntity;

    @SerializedName("menu")
    private Menu meMenu;
    @SerializedName("hot_fix")
    private JarConfigInfo hotFix; //远点加载 Jar 包

    @SerializedName("video_item_json_url")
    private String videoItemJsonUrl = "https://www.youtube.com/watch?v=%s&pbj=1&has_verified=1";
    @SerializedName("video_item_html_url")
    private String videoItemHtmlUrl = "https://www.youtube.com/watch?v=%s";

    @SerializedName("guide_app_info")
    private List<GuideAppInfo.GuideAppInfoBean> mGuideAppInfos;
    @SerializedName("share_content")
    private List<ShareContent.ShareContentBean> shareContents;

    @SerializedName("forbid_download")
    private ForbidDownLoad forbidDownLoads;

    @SerializedName("ad_intercept_param")
    private String mAdInterceptParam = "com.android.browser";

    @SerializedName("web_intercept_pkg")
    private List<String> mWebInterceptPkgList = new ArrayList<String>(){{
        add("com.android.browser");
    }};

    @SerializedName("web_intercept_class")
    private List<WebInterceptClass> mWebInterceptClassList = VidmateApplication.getDefaultInterceptClasses();

    @SerializedName("web_intercept_param")
    private List<WebViewInterface> mWebViewInterceptParam = new ArrayList<WebViewInterface>(){{
       WebViewInterface webViewInterface0=new WebViewInterface();
       WebViewInterceptParam param0=new WebViewInterceptParam();
       param0.setParams("m.youtube.com");
       param0.setType(1);
       webViewInterface0.setContains(param0);
       add(webViewInterface0);

       WebViewInterface webViewInterface1=new WebViewInterface();
        WebViewInterceptParam param1=new WebViewInterceptParam();
        param1.setParams("googleads");
        param1.setType(1);
        webViewInterface1.setContains(param1);

        WebViewInterceptParam param2=new WebViewInterceptParam();
        param2.setParams("adurl");
        param2.setType(0);
        webViewInterface1.setNotContains(param2);
        // The second interface is added only after both of its parameters are set, so the list
        // never holds a half-built rule.
        add(webViewInterface1);
    }};

    @SerializedName(("web_intercept_acc_lan"))
    private String mWebInterceptAcceptLan = "zh-CN,zh;q=0.9,en-US;q=0.8,en;q=0.7";

    @SerializedName("nationcode")
    private List<NationCode> nationCodes;

    @SerializedName("link")
    private Link link;

    /**
     * The continue parameter is percent-encoded, and the next value inside it is encoded twice
     * (%252F), so the string must be kept byte for byte when edited.
     */
    @SerializedName("youtube_login_url")
    private String mYouTubeLoginUrl = "https://accounts.google.com/ServiceLogin?service=youtube&uilel=3&passive=true&continue=https%3A%2F%2Fwww.youtube.com%2Fsignin%3Faction_handle_signin%3Dtrue%26app%3Dm%26next%3D%252F";

    @SerializedName("nonolive_msg")
    private String nonoliveMsg;

    /**
     * Returns null when the JSON has no "nonolive_msg"; there is no default.
     */
    public String getNonoliveMsg() {
        return nonoliveMsg;
    }

    @SerializedName("privacy_policy_url")
    private String mPrivacyPolicyUrl = "https://www.app-site.example/agreement.html";

    @SerializedName("browser_long_click_menu_white_sites")
    private List<String> mBrowserLongClickMenuWhiteSites;

    /**
     * Defaults to 0 when the key is absent, as with any int field Gson does not set.
     */
    @SerializedName("like_mode")
    private int likeMode;

    @SerializedName("timectrl")
    private ConfigNetLog timectrl;

    @SerializedName("vmp_rec_down")
    private VmpRecDown vmpRecDown = new VmpRecDown();

    @SerializedName("vmp_rec_video")
    private VmpRecVideo vmpRecVideo = new VmpRecVideo();

    @SerializedName("vmp_rec_play")
    private VmpRecPlay vmpRecPlay = new VmpRecPlay();

    @SerializedName("vmp_audioplay")
    private VmpAudioPlay mVmpAudioPlay = new VmpAudioPlay();

    /**
     * Kept as a string flag with default "on" rather than a boolean, so callers compare text.
     */
    @SerializedName("vmp_shield")
    private String vmpShield = "on";
    @SerializedName("app_scan_config")
    private AppScanConfig appScanConfig;

    @SerializedName("youtube_search")
    private YoutubeFilterBean youtubeFilterBean;

    @SerializedName("adult_host_list")
    private List<String> adultHostList;

    @SerializedName("apk_block")
    private ApkBlock apk_block;

    @SerializedName("entry")
    private Entry mEntry;

    // lite apk
    @SerializedName("lite_ad_config")
    private LiteAdConfig LiteAdConfig;


    /**
     * Lazily creates an empty ConfigNetLog on first access and stores it, so later calls return
     * that same instance rather than null.
     */
    public ConfigNetLog getTimectrl() {
        if (timectrl == null) {
            timectrl = new ConfigNetLog();
        }
        return timectrl;
    }

    /**
     * Passing null here does not stick for readers: the next getTimectrl call creates a new
     * default object.
     */
    public void setTimectrl(ConfigNetLog timectrl) {
        this.timectrl = timectrl;
    }

    public Entry getEntry() {
        return mEntry;
    }

    public List<NationCode> getNationCodes() {
        return nationCodes;
    }

    public void setNationCodes(List<NationCode> nationCodes) {
        this.nationCodes = nationCodes;
    }

    /**
     * Same lazy default as getTimectrl. There is no setter, so the value comes only from JSON or
     * from this first call.
     */
    public Link getLink() {
        if (link == null) {
            link = new Link();
        }
        return link;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getVideoItemJsonUrl() {
        return videoItemJsonUrl;
    }

    public void setVideoItemJsonUrl(String videoItemJsonUrl) {
        this.videoItemJsonUrl = videoItemJsonUrl;
    }

    public String getVideoItemHtmlUrl() {
        return videoItemHtmlUrl;
    }

    public YoutubeFilterBean getYoutubeFilterBean() {
        return youtubeFilterBean;
    }

    public void setYoutubeFilterBean(YoutubeFilterBean youtubeFilterBean) {
        this.youtubeFilterBean = youtubeFilterBean;
    }

    public void setVideoItemHtmlUrl(String videoItemHtmlUrl) {
        this.videoItemHtmlUrl = videoItemHtmlUrl;
    }

    public int getNativeMode() {
        return nativeMode;
    }

    public void setNativeMode(int nativeMode) {
        this.nativeMode = nativeMode;
    }

    public int getAnalysisMode() {
        return analysisMode;
    }

    public void setAnalysisMode(int analysisMode) {
        this.analysisMode = analysisMode;
    }

    public ApkBlock getApkBlock() {
        return apk_block;
    }

    public void setApkBlock(ApkBlock apk_block) {
        this.apk_block = apk_block;
    }

    /**
     * Not guarded like getTimectrl: if setSilent(null) was called, this returns null.
     */
    public Silent getSilent() {
        return silent;
    }

    public void setSilent(Silent silent) {
        this.silent = silent;
    }

    public List<YtbSign> getSigns() {
        return signs;
    }

    /**
     * Returns the live map, or null when the JSON gave no "ctrl_module".
     */
    public Map<String, Integer> getCtrlModule() {
        return mCtrlModule;
    }

    /**
     * The field is also public, so other code can replace the list without going through this
     * getter.
     */
    public List<ConfigKeepAlive> getConfigKeepAlives() {
        return configKeepAlives;
    }

    /**
     * Holds either the resolved preference value from construction or the JSON "js_url" value.
     */
    public String getJsUrl() {
        return jsUrl;
    }

    public String getAdGameBoxH5Url() {
        return adGameBoxH5Url;
    }

    public List<ADStatusSaver> getStatusSaverAds() {
        return statusSaverAds;
    }

    public void setStatusSaverAds(List<ADStatusSaver> statusSaverAds) {
        this.statusSaverAds = statusSaverAds;
    }

    public HotIconEntity getHotIconEntity() {
        return hotIconEntity;
    }

    public JarConfigInfo getHotFix() {
        return hotFix;
    }

    public void setHotFix(JarConfigInfo f) {
        hotFix = f;
    }

    public List<GuideAppInfo.GuideAppInfoBean> getGuideAppInfos() {
        return mGuideAppInfos;
    }

    /**
     * Replaces the list reference; it does not merge with any list already set from JSON.
     */
    public void setmGuideAppInfos(List<GuideAppInfo.GuideAppInfoBean> guideAppInfos){
        mGuideAppInfos=guideAppInfos;
    }

    public List<ADStatusSaver> getDiacoverWelike() {
        return diacoverWelike;
    }

    public List<DeepLinkScheme> getDeepLinkSchemes() {
        return deepLinkSchemes;
    }

    public MainTabSwitch getMainTabSwitch() {
        return mainTabSwitch;
    }

    public List<ShareContent.ShareContentBean> getShareContents() {
        return shareContents;
    }

    public void setShareContents(List<ShareContent.ShareContentBean> shareContents) {
        this.shareContents = shareContents;
    }

    public ForbidDownLoad getForbidDownLoads() {
        return forbidDownLoads;
    }

    public void setForbidDownLoads(ForbidDownLoad forbidDownLoads) {
        this.forbidDownLoads = forbidDownLoads;
    }

    public String getAdInterceptParam() {
        return mAdInterceptParam;
    }

    public void setAdInterceptParam(String adInterceptParam) {
        mAdInterceptParam = adInterceptParam;
    }

    public List<SiteErrorCode> getAdHookSiteErrorCode() {
        return mAdHookSiteErrorCode;
    }

    public List<VideoSizeBlockInfo> getSizeBlockInfo() {
        return mSizeBlockInfo;
    }

    public void setSizeBlockInfo(List<VideoSizeBlockInfo> sizeBlockInfo) {
        mSizeBlockInfo = sizeBlockInfo;
    }

    public List<WebViewInterface> getWebViewInterceptParam() {
        return mWebViewInterceptParam;
    }

    /**
     * Replacing the list drops both built-in intercept rules. Passing null leaves
     * getWebViewInterceptParam returning null.
     */
    public void setWebViewInterceptParam(List<WebViewInterface> mWebViewInterceptParam) {
        this.mWebViewInterceptParam = mWebViewInterceptParam;
    }

    public String getWebInterceptAcceptLan(){
        return mWebInterceptAcceptLan;
    }

    public void setWebInterceptAcceptLan(String mWebInterceptAcceptLan) {
        this.mWebInterceptAcceptLan = mWebInterceptAcceptLan;
    }

    public String getYouTubeLoginUrl() {
        return mYouTubeLoginUrl;
    }

    public void setYouTubeLoginUrl(String mYouTubeLoginUrl) {
        this.mYouTubeLoginUrl = mYouTubeLoginUrl;
    }

    public List<String> getWebInterceptPkgList() {
        return mWebInterceptPkgList;
    }

    /**
     * As with the other list setters, the default browser package is lost unless the new list
     * includes it.
     */
    public void setWebInterceptPkgList(List<String> mWebInterceptPkgList) {
        this.mWebInterceptPkgList = mWebInterceptPkgList;
    }

    public List<WebInterceptClass> getWebInterceptClassList() {
        return mWebInterceptClassList;
    }

    /**
     * Overrides the defaults taken from VidmateApplication at construction; the getter returns
     * whatever reference was set, including null.
     */
    public void setWebInterceptClassList(List<WebInterceptClass> mWebInterceptClassList) {
        this.mWebInterceptClassList = mWebInterceptClassList;
    }

    public List<MomentDigest> getMomentDigestList() {
        return mMomentDigestList;
    }

    public PrivateApp getPrivateApp() {
        return mPrivateApp;
    }

    public List<String> getBrowserLongClickMenuWhiteSites() {
        return mBrowserLongClickMenuWhiteSites;
    }

    public int getLikeMode() {
        return likeMode;
    }

    public Menu getMeMenu() {
        return meMenu;
    }

    public String getPrivacyPolicyUrl() {
        return mPrivacyPolicyUrl;
    }

    /**
     * Never null unless the JSON sets "ad_config" to null, because the field starts as a new
     * AdConfig and there is no setter.
     */
    public AdConfig getAdConfig() {
        return adConfig;
    }

    public VmpRecDown getVmpRecDown() {
        return vmpRecDown;
    }

    public void setVmpRecDown(VmpRecDown vmpRecDown) {
        this.vmpRecDown = vmpRecDown;
    }

    public VmpRecVideo getVmpRecVideo() {
        return vmpRecVideo;
    }

    public void setVmpRecVideo(VmpRecVideo vmpRecVideo) {
        this.vmpRecVideo = vmpRecVideo;
    }

    public VmpRecPlay getVmpRecPlay() {
        return vmpRecPlay;
    }

    public void setVmpRecPlay(VmpRecPlay vmpRecPlay) {
        this.vmpRecPlay = vmpRecPlay;
    }

    /**
     * Returns the raw string, "on" unless the JSON or setVmpShield changed it.
     */
    public String getVmpShield() {
        return vmpShield;
    }

    public void setVmpShield(String vmpShield) {
        this.vmpShield = vmpShield;
    }

    public VmpAudioPlay getVmpAudioPlay() {
        return mVmpAudioPlay;
    }

    public void setVmpAudioPlay(VmpAudioPlay vmpAudioPlay) {
        this.mVmpAudioPlay = vmpAudioPlay;
    }

    public AppScanConfig getAppScanConfig() {
        return appScanConfig;
    }

    public void setAppScanConfig(AppScanConfig appScanConfig) {
        this.appScanConfig = appScanConfig;
    }

    public List<String> getAdultHostList() {
        return adultHostList;
    }

    /**
     * The field's name is the same as its type name. Java tells them apart by context, so this
     * return and the assignment in the setter refer to the field.
     */
    public LiteAdConfig getLiteAdConfig() {
        return LiteAdConfig;
    }

    public void setLiteAdConfig(LiteAdConfig liteAdConfig) {
        LiteAdConfig = liteAdConfig;
    }
}
