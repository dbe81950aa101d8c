package com.lanreza.vidmate.player.music;

import com.lanreza.vidmate.player.PlayerHelper;

import java.io.Serializable;

/**
 * A song of the music service handed to the music player: its id, name and address, how it is
 * shared and where it comes from (its album), and how it plays.
 */
public class MusicPlayItem implements Serializable {
    public final String songId;
    public final String name;
    public final String url;
    public final String shareType;
    public final String from;
    public final PlayerHelper.PlayingType playingType;
    /** Where in the song playback starts, in milliseconds. */
    public final int progress;

    public MusicPlayItem(String songId, String name, String url, String shareType, String from,
                         PlayerHelper.PlayingType playingType, int progress) {
        this.songId = songId;
        this.name = name;
        this.url = url;
        this.shareType = shareType;
        this.from = from;
        this.playingType = playingType;
        this.progress = progress;
    }
}
