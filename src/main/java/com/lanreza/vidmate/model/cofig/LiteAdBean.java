/*
 * Carries one ad slot's settings read from JSON by Gson: an on/off switch and four long timing
 * values, each with a plain getter and setter.
 */
package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;

public class LiteAdBean {

    /**
     * Defaults to 1; the four long fields have no initializer, so each is 0 when its key is
     * missing.
     */
    @SerializedName("ad_switch")
    private int mAdSwitch = 1;

    @SerializedName("ad_imp_interval")
    private long mAdImpInterval;

    /**
     * The JSON key duration fills this field, which is read through getNotShowBelowTime.
     */
    @SerializedName("duration")
    private long mNotShowBelowTime;

    @SerializedName("b_v_show_close")
    private long mAdBeforeVideoShowClose;

    @SerializedName("b_v_close_ad")
    private long mAdBeforeVideoCloseAd;

    public int getAdSwitch() {
        return mAdSwitch;
    }

    public void setAdSwitch(int adSwitch) {
        this.mAdSwitch = adSwitch;
    }

    public long getAdImpInterval() {
        return mAdImpInterval;
    }

    public void setAdImpInterval(long adImpInterval) {
        this.mAdImpInterval = adImpInterval;
    }

    public long getNotShowBelowTime() {
        return mNotShowBelowTime;
    }

    public void setNotShowBelowTime(long notShowBelowTime) {
        this.mNotShowBelowTime = notShowBelowTime;
    }

    public long getAdBeforeVideoShowClose() {
        return mAdBeforeVideoShowClose;
    }

    public void setAdBeforeVideoShowClose(long adBeforeVideoShowClose) {
        this.mAdBeforeVideoShowClose = adBeforeVideoShowClose;
    }

    public long getAdBeforeVideoCloseAd() {
        return mAdBeforeVideoCloseAd;
    }

    public void setAdBeforeVideoCloseAd(long adBeforeVideoCloseAd) {
        this.mAdBeforeVideoCloseAd = adBeforeVideoCloseAd;
    }
}
