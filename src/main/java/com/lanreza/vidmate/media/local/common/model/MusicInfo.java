package com.lanreza.vidmate.media.local.common.model;

/**
 * A music file of the device, with the artist and album of its MediaStore row.
 */
public class MusicInfo extends MediaInfo {
    private static final long serialVersionUID = 1L;

    private String artist;
    private String album;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
