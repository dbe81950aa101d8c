/*
 * Describes one source for a movie: id, title, domain, page URL, counts kept as strings, a quality
 * flag, its files and a type string, with TYPE_PAGE and TYPE_BT as the two named type values. All
 * ten ordinary fields are filled by the single constructor, while playType and rsType are set only
 * through setters.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import java.io.Serializable;
import java.util.List;

public class MovieResource implements Serializable {
    private static final long serialVersionUID = 3019673358178047239L;
    public static final String TYPE_PAGE = "page";
    public static final String TYPE_BT = "bt";

    private String resourceId;
    private String title;
    private String domain;
    private String downloadNum;
    private String pageUrl;
    private String likeNum;
    private String dislikeNum;
    private String isHighQuality;
    /**
     * Each entry describes one file of the resource; the list is stored as passed, without
     * copying.
     */
    private List<MovieResourceFile> files;
    private String type;

    /**
     * Not set by the constructor, so it is 0 until setPlay_type is called.
     */
    private int playType;

    /**
     * Starts as an empty string, so getRs_type returns "" rather than null unless a setter stores
     * null.
     */
    private String rsType = "";

    /**
     * Argument order differs from field order: pageUrl comes before downloadNum.
     */
    public MovieResource(String resourceId, String title, String domain, String pageUrl, String downloadNum, String likeNum,
                         String dislikeNum, String isHighQuality, List<MovieResourceFile> files, String type) {
        this.resourceId = resourceId;
        this.title = title;
        this.domain = domain;
        this.pageUrl = pageUrl;
        this.downloadNum = downloadNum;
        this.likeNum = likeNum;
        this.dislikeNum = dislikeNum;
        this.isHighQuality = isHighQuality;
        this.files = files;
        this.type = type;
    }

    public String getResource_id() {
        return resourceId;
    }

    public void setResource_id(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDownload_num() {
        return downloadNum;
    }

    public void setDownload_num(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public String getPage_url() {
        return pageUrl;
    }

    public void setPage_url(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getLike_num() {
        return likeNum;
    }

    public void setLike_num(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getDislike_num() {
        return dislikeNum;
    }

    public void setDislike_num(String dislikeNum) {
        this.dislikeNum = dislikeNum;
    }

    public String getIs_high_quality() {
        return isHighQuality;
    }

    public void setIs_high_quality(String isHighQuality) {
        this.isHighQuality = isHighQuality;
    }

    public List<MovieResourceFile> getFiles() {
        return files;
    }

    public void setFiles(List<MovieResourceFile> files) {
        this.files = files;
    }

    public String getRs_type() {
        return rsType;
    }

    public void setRs_type(String rsType) {
        this.rsType = rsType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPlay_type() {
        return playType;
    }

    public void setPlay_type(int playType) {
        this.playType = playType;
    }
}
