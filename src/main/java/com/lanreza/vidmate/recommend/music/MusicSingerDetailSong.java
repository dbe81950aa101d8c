/*
 * Serializable holder for one song in a singer's song list: id, name, duration, playback url and
 * owning album id, all kept as strings with plain accessors.
 */
package com.lanreza.vidmate.recommend.music;

import java.io.Serializable;

public class MusicSingerDetailSong implements Serializable {
    private static final long serialVersionUID = 4829259342913145032L;

    /**
     * Public mutable flag that starts true for every new instance, whichever constructor is used.
     * It is read and written directly rather than through accessors.
     */
    public boolean mIsSelect = true;
    private String songId;
    private String songName;
    /**
     * Kept as a string as received; no conversion to a time value happens in this class.
     */
    private String duration;
    private String url;
    private String albumId;

    public MusicSingerDetailSong() {
    }

    public MusicSingerDetailSong(String songId, String songName, String duration, String url, String albumId) {
        this.songId = songId;
        this.songName = songName;
        this.duration = duration;
        this.url = url;
        this.albumId = albumId;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
