/*
 * Holds a video's id, address, check type, description and thumbnail, read only. Nothing here sets
 * the fields, so they stay null unless they are filled by reflection, as Gson does.
 */
package com.lanreza.hotfix.base.ytb.model;

/**
 * A YouTube video as a list shows it.
 */
public class YouTubeVideoBean {
    private String videoId;
    private String videoUrl;
    private String checkType;
    private String videoDescText;
    private String videoThumbnail;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getVideoDescText() {
        return videoDescText;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }
}
