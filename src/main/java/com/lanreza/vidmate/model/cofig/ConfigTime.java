/*
 * Holds timing values read from a JSON configuration through Gson's SerializedName keys, each
 * keeping its initializer when its key is absent. The int fields carry no unit in the code. The
 * long fields are mostly written as a number times 1000, which matches the (ms) noted on the sign
 * fields. Every field has a getter, and all but the first two have setters that overwrite the
 * parsed value with no range check.
 */
package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;

public class ConfigTime {

    /**
     * mssdk clean interval
     * 0 for not clean
     */
    @SerializedName("mssdk_cleaner_interval")
    private int mssdkCleanerInterval = 0;

    /**
     * Ping report interval
     */
    @SerializedName("ping_interval")
    private int pingInterval = 45;

    /**
     * analytics mp3 interval
     */
    @SerializedName("analytics_mp3_time")
    private int analyticsMp3Time = 15;


    /**
     * Base on msg interval ,0 for not query
     */
    @SerializedName("msg_interval")
    private int messageQueryInterval = 0;

    ///////////////////万能开关///////////////////
    /**
     * 视频链接缓存时间
     */
    @SerializedName("url_cache_time")
    private long mUrlCacheTime = 60 * 1000;

    /**
     * 资源解析block时间
     */
    @SerializedName("resource_block_time")
    private long mResourceBlockTime = 60 * 1000;

    /**
     * 资源解析时间间隔
     */
    @SerializedName("resource_interval_time")
    private long mResourceIntervalTime = 5 * 60 * 1000;

    /**
     * 乱串解析时间间隔(ms)
     */
    @SerializedName("sign_interval_time")
    private long mSignIntervalTime = 5 * 60 * 1000;

    /**
     * 超过同样url调用时间时间(ms)
     */
    @SerializedName("sign_out_of_time")
    private long mSignOutOfTime = 5 * 60 * 1000;

    /**
     * 在分析结束时间超过几秒(ms)以后才视为真正的分析结束
     */
    @SerializedName("final_analysis_end_time")
    private long mFinalAnalysisEndTime = 10 * 1000;

    /**
     * 应用内版本更新弹窗频率, 默认48小时
     */
    @SerializedName("update_dialog_show_interval_time")
    private long updateDialogShowIntervalTime = 48;

    /**
     * Read-only, like getPingInterval below; neither field has a setter.
     */
    public int getMssdkCleanerInterval() {
        return mssdkCleanerInterval;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public int getAnalyticsMp3Time() {
        return analyticsMp3Time;
    }

    public void setAnalyticsMp3Time(int analyticsMp3Time) {
        this.analyticsMp3Time = analyticsMp3Time;
    }

    public int getMessageQueryInterval() {
        return messageQueryInterval;
    }

    public void setMessageQueryInterval(int messageQueryInterval) {
        this.messageQueryInterval = messageQueryInterval;
    }

    /**
     * Defaults to 60,000 (60 * 1000), the same scale as the ms-documented sign fields.
     */
    public long getUrlCacheTime() {
        return mUrlCacheTime;
    }

    public void setUrlCacheTime(long urlCacheTime) {
        mUrlCacheTime = urlCacheTime;
    }

    public long getResourceBlockTime() {
        return mResourceBlockTime;
    }

    public void setResourceBlockTime(long resourceBlockTime) {
        mResourceBlockTime = resourceBlockTime;
    }

    public long getResourceIntervalTime() {
        return mResourceIntervalTime;
    }

    public void setResourceIntervalTime(long resourceIntervalTime) {
        mResourceIntervalTime = resourceIntervalTime;
    }

    public long getSignIntervalTime() {
        return mSignIntervalTime;
    }

    public void setSignIntervalTime(long signIntervalTime) {
        mSignIntervalTime = signIntervalTime;
    }

    public long getSignOutOfTime() {
        return mSignOutOfTime;
    }

    public void setSignOutOfTime(long signOutOfTime) {
        mSignOutOfTime = signOutOfTime;
    }

    public long getFinalAnalysisEndTime() {
        return this.mFinalAnalysisEndTime;
    }

    /**
     * Overwrites the parsed value; nothing stops a zero or negative time.
     */
    public void setFinalAnalysisEndTime(long time) {
        this.mFinalAnalysisEndTime = time;
    }

    /**
     * Unlike the long fields above, the default 48 is not scaled by 1000; its field comment gives
     * hours, so a caller comparing with millisecond times must convert, e.g. 48 * 3,600,000 =
     * 172,800,000 ms.
     */
    public long getUpdateDialogShowIntervalTime() {
        return updateDialogShowIntervalTime;
    }

    public void setUpdateDialogShowIntervalTime(long updateDialogShowIntervalTime) {
        this.updateDialogShowIntervalTime = updateDialogShowIntervalTime;
    }
}
