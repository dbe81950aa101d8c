/*
 * Holds one feed item's metadata as Gson reads it: an id, an author, integer counters and string
 * tags such as language, category, post type and source. Fields without @SerializedName use their
 * own names as JSON keys, while id, sourceTag and abTag are read from the renamed keys shown on
 * them. Some accessors carry names that differ from their fields, such as getLikeCount for like,
 * without changing the JSON keys. makeFakeData fills in placeholder identity data for use without
 * a server response.
 */
package com.lanreza.vidmate.model.card;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.model.base.NemoResponse;
import com.lanreza.vidmate.model.user.UserSummary;

public class FeedData extends NemoResponse.Convertable {
    @SerializedName("item_id")
    private String id;
    private UserSummary author;

    @SerializedName("st")
    private int sourceTag;

    /**
     * Each counter is 0 when its key is missing from the JSON.
     */
    private int share;
    private int like;
    private int view;
    private int download;
    private int dislike;
    private int report;
    private int comment;
    private int ptime;
    private String lang;// 语言
    private String cate1;// 分类
    private String ctype;//post类型
    private String source;//来源 wll、vmate、youtube
    @SerializedName("abtag")
    private String abTag;
    private String cf;
    private boolean liked;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCate1() {
        return cate1;
    }

    public void setCate1(String cate1) {
        this.cate1 = cate1;
    }


    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    /**
     * The JSON key stays "like", the field's name, because the getter and setter names do not
     * affect Gson.
     */
    public int getLikeCount() {
        return like;
    }

    public void setLikeCount(int like) {
        this.like = like;
    }

    public int getDislikeCount() {
        return dislike;
    }

    public void setDislikeCount(int dislike) {
        this.dislike = dislike;
    }

    public int getViewCount() {
        return view;
    }

    public void setViewCount(int view) {
        this.view = view;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public int getReport() {
        return report;
    }

    public void setReport(int report) {
        this.report = report;
    }

    public int getPtime() {
        return ptime;
    }

    public void setPtime(int ptime) {
        this.ptime = ptime;
    }

    public UserSummary getAuthor() {
        return author;
    }

    public void setAuthor(UserSummary author) {
        this.author = author;
    }


    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * These values are the ones the source field is expected to hold.
     */
    public static final String FEED_SOURCE_VMATE = "vmate";
    public static final String FEED_SOURCE_WLL = "wll";
    public static final String FEED_SOURCE_YOUTUBE = "youtube";

    public String getAbTag() {
        return abTag;
    }

    public void setAbTag(String abTag) {
        this.abTag = abTag;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getCf() {
        return cf;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }

    /**
     * Only the id and the author are set, the author from UserSummary.makeFakeData(); all counters
     * and tags keep their current values.
     */
    public void makeFakeData() {
        setId("adw52fx3r4i");
        setAuthor(new UserSummary().makeFakeData());
    }

    public int getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(int sourceTag) {
        this.sourceTag = sourceTag;
    }
}
