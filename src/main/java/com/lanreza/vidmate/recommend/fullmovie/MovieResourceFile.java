/*
 * Holds the details of one video file belonging to a movie resource, such as ids, name,
 * dimensions, size, duration, bitrate, thumbnail and a support flag. Every value, including the
 * numeric ones, is kept as a String, so callers must parse width, height, filesize, duration and
 * bitrate themselves.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import java.io.Serializable;

public class MovieResourceFile implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized forms readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -229407542656032836L;

    private String videoFileId;
    private String partId;
    private String filename;
    private String width;
    private String height;
    private String filesize;
    private String duration;
    private String bitrate;
    private String thumbnail;
    private String supportBxbb;

    /**
     * The only constructor takes all ten values, so every field is set when an instance is
     * created; there is no no-argument constructor.
     */
    public MovieResourceFile(String videoFileId, String partId, String filename, String width, String height, String filesize, String duration,
                             String bitrate, String thumbnail, String supportBxbb) {
        // Arguments are stored as given, with no parsing or null checks.
        this.videoFileId = videoFileId;
        this.partId = partId;
        this.filename = filename;
        this.width = width;
        this.height = height;
        this.filesize = filesize;
        this.duration = duration;
        this.bitrate = bitrate;
        this.thumbnail = thumbnail;
        this.supportBxbb = supportBxbb;
    }

    public String getVideo_file_id() {
        return videoFileId;
    }

    public void setVideo_file_id(String videoFileId) {
        this.videoFileId = videoFileId;
    }

    public String getPart_id() {
        return partId;
    }

    public void setPart_id(String partId) {
        this.partId = partId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSupport_bxbb() {
        return supportBxbb;
    }

    public void setSupport_bxbb(String supportBxbb) {
        this.supportBxbb = supportBxbb;
    }
}
