/*
 * Adds the video's own fields to FeedData's. Each field is read and written through a plain getter
 * and setter, with no checks or conversion.
 */
package com.lanreza.vidmate.model.card;

/**
 * A video of the feed: the feed item's fields and the video's own.
 */
public class VideoData extends FeedData {
    private String img;
    private String img_big;
    /**
     * 0 until set; the unit is whatever the caller stores.
     */
    private int duration;
    private String title;
    private String url;
    /**
     * Kept as one String, just as it is set; nothing here splits or parses it.
     */
    private String iTagList;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg_big() {
        return img_big;
    }

    public void setImg_big(String img_big) {
        this.img_big = img_big;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getiTagList() {
        return iTagList;
    }

    public void setiTagList(String iTagList) {
        this.iTagList = iTagList;
    }
}
