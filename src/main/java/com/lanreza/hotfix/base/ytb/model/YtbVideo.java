package com.lanreza.hotfix.base.ytb.model;

import com.google.gson.annotations.SerializedName;

/**
 * A video of YouTube's lists: its id, title, page address, image, duration and view count.
 */
public class YtbVideo {
    private String id;
    private String title;
    private String url;
    private String image;
    private String duration;
    @SerializedName("view_count")
    private String viewCount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getDuration() {
        return duration;
    }

    public String getViewCount() {
        return viewCount;
    }
}
