package com.lanreza.hotfix.base.ytb.model;

/**
 * A video of the account's lists (history, watch later) or a subscribed channel, as the service
 * sends it.
 */
public class YoutubeHistory implements YoutubeModelType {
    private String id;
    private String title;
    private String desc;
    private String views;
    private String duration;
    private String image;

    @Override
    public int getType() {
        return 30001;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getViews() {
        return views;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }
}
