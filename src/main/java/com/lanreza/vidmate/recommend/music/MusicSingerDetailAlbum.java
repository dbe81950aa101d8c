/*
 * Serializable value holder for one album row in a singer's album list: id, name, thumbnail and
 * song count, with no logic beyond its two constructors and accessors.
 */
package com.lanreza.vidmate.recommend.music;

import java.io.Serializable;

public class MusicSingerDetailAlbum implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1628819216990947641L;

    private String albumId;
    private String albumName;
    private String thumbnail;
    /**
     * Stored as text, exactly as received; no numeric parsing happens here.
     */
    private String songNum;

    public MusicSingerDetailAlbum() {
    }

    public MusicSingerDetailAlbum(String albumId, String albumName, String thumbnail, String songNum) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.thumbnail = thumbnail;
        this.songNum = songNum;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSongNum() {
        return songNum;
    }

    public void setSongNum(String songNum) {
        this.songNum = songNum;
    }
}
