/*
 * Holds one in-app ad's fields, filled only through its setters. Of these, only the click address,
 * jump type and jump info can be read back; the rest are only held and travel with the object when
 * it is serialized.
 */
package com.lanreza.vidmate.model.ad;

/**
 * An ad of the app's own.
 */
public class VidmateAd implements java.io.Serializable {
    /**
     * Each of these stays null until its setter is called.
     */
    private String id, title, desc, image, clickUrl, adBtn, pkg, appVer, jumpType, jumpInfo;
    /**
     * These stay 0 until set.
     */
    private int place, adStyle;

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setImage(String image) { this.image = image; }
    public void setClickUrl(String clickUrl) { this.clickUrl = clickUrl; }
    public void setAdBtn(String adBtn) { this.adBtn = adBtn; }
    public void setPkg(String pkg) { this.pkg = pkg; }
    public void setAppVer(String appVer) { this.appVer = appVer; }
    public void setJumpType(String jumpType) { this.jumpType = jumpType; }
    public void setJumpInfo(String jumpInfo) { this.jumpInfo = jumpInfo; }
    public void setPlace(int place) { this.place = place; }
    public void setAdStyle(int adStyle) { this.adStyle = adStyle; }

    public String getClickUrl() { return clickUrl; }
    public String getJumpType() { return jumpType; }
    public String getJumpInfo() { return jumpInfo; }
}
