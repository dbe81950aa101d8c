package com.lanreza.vidmate.media.local.common.model;

import java.io.Serializable;

/**
 * A media file, as its MediaStore row or its folder tells it: its media store id, the path (data),
 * the name with (fileName) and without (displayName) its extension, size in bytes, last change in
 * milliseconds, whether it is marked as new, and where it is.
 */
public class MediaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String data;
    private String displayName;
    private String fileName;
    private long size;
    private long dateModified;
    private String mimeType;
    private long duration;
    private boolean markedNew;
    private MediaType mediaType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The file's path. */
    public String getMediaPath() {
        return data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isMarkedNew() {
        return markedNew;
    }

    public void setMarkedNew(boolean markedNew) {
        this.markedNew = markedNew;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
