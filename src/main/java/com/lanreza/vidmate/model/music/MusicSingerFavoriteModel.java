package com.lanreza.vidmate.model.music;

import java.io.Serializable;

/**
 * A singer the user keeps among the favorites: the singer's id, name, picture and counts of songs
 * and albums, as the singer's page showed them.
 */
public class MusicSingerFavoriteModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String singerId;
    private final String singerName;
    private final String singerImage;
    private final int songsNum;
    private final int albumsNum;

    public MusicSingerFavoriteModel(String singerId, String singerName, String singerImage, int songsNum, int albumsNum) {
        this.singerId = singerId;
        this.singerName = singerName;
        this.singerImage = singerImage;
        this.songsNum = songsNum;
        this.albumsNum = albumsNum;
    }

    public String getSingerId() {
        return singerId;
    }
}
