package com.lanreza.vidmate.recommend.music;

import com.google.gson.annotations.SerializedName;

/**
 * A song of an album: its id, name, length and the address it plays from. mIsSelect marks it
 * chosen in the album's download dialog.
 */
public class MusicSong implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("song_id")
    private String songId;
    @SerializedName("song_name")
    private String songName;
    @SerializedName("duration")
    private String duration;
    @SerializedName("url")
    private String url;
    public boolean mIsSelect;

    public MusicSong() {
    }

    public MusicSong(String songId, String songName, String duration, String url) {
        this.songId = songId;
        this.songName = songName;
        this.duration = duration;
        this.url = url;
    }

    public String getSong_id() {
        return songId;
    }

    public String getSong_name() {
        return songName;
    }

    public String getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
