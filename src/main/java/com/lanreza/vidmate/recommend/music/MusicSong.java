package com.lanreza.vidmate.recommend.music;

/**
 * A song of an album.
 */
public class MusicSong implements java.io.Serializable {
}
