/*
 * Gson model for one ad entry. @SerializedName binds each snake-case JSON key to its field, and
 * nested jump details are parsed into AdJumpConfig.JumpInfo. The place value chooses the slot and
 * is compared against the three AD_STATUS_SAVER constants. Every field has a getter, and all of
 * them except webUrl also have a setter.
 */
package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.manager.AdJumpConfig;

public class ADStatusSaver {
    /**
     * Possible values of place; these constants are the only place the three slots are named.
     */
    public static final int AD_STATUS_SAVER_ITEM = 1;
    public static final int AD_STATUS_SAVER_BANNER = 2;
    public static final int AD_STATUS_SAVER_DISCOVERY = 3;

    /**
     * ID标识
     */
    @SerializedName("id")
    String id;

    /**
     * 广告标题
     */
    @SerializedName("title")
    String title;

    /**
     * 广告描述
     */
    @SerializedName("desc")
    String desc;

    /**
     * 广告图片
     */
    @SerializedName("image")
    String image;

    /**
     * 广告大图
     */
    @SerializedName("image_big")
    String imageBig;

    /**
     * 广告跳转方式
     */
    @SerializedName("jump_type")
    String jumpType;

    /**
     * 广告跳转信息
     */
    @SerializedName("jump_info")
    AdJumpConfig.JumpInfo jumpInfo;

    /**
     * 广告页位置 1为Item 2 为Banner 3 为discovery
     */
    @SerializedName("place")
    int place;

    /**
     * 广告按钮文案
     */
    @SerializedName("ad_btn")
    String adBtn;

    /**
     * 广告按钮样式
     */
    @SerializedName("ad_style")
    int adStyle;

    /**
     * 广告点击Url
     */
    @SerializedName("click_url")
    String clickUrl;

    /**
     * 广告包名
     */
    @SerializedName("pkg")
    String pkg;

    /**
     * 广告版本号
     */
    @SerializedName("app_ver")
    String appVer;

    /**
     * 跳转web地址
     */
    @SerializedName("web_url")
    String webUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Null when the JSON has no jump_info object; otherwise Gson fills a JumpInfo from that key.
     */
    public AdJumpConfig.JumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(AdJumpConfig.JumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    /**
     * The raw value is returned without checking, so a value outside 1 to 3 passes through
     * unchanged, and it is 0 when the key is missing.
     */
    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public String getAdBtn() {
        return adBtn;
    }

    public void setAdBtn(String adBtn) {
        this.adBtn = adBtn;
    }

    /**
     * 0 when ad_style is absent, because it is a primitive int.
     */
    public int getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    /**
     * The field has no setter, so it gets a value only from the web_url key or from code in the
     * same package, which can reach the package-private field.
     */
    public String getWebUrl() {
        return webUrl;
    }
}
