/*
 * Pairs one page of a singer's songs with the number of the next page to request; it carries no
 * logic beyond accessors and is Serializable.
 */
package com.lanreza.vidmate.recommend.music;

import java.io.Serializable;
import java.util.List;

public class MusicSingerDetailSongPage implements Serializable {
    private static final long serialVersionUID = 4146898396870841370L;

    private List<MusicSingerDetailSong> musicSingerDetailSongList;
    /**
     * Defaults to 0 with the no-arg constructor until setNextSongPage is called.
     */
    private int nextSongPage;

    public MusicSingerDetailSongPage() {
    }

    public MusicSingerDetailSongPage(List<MusicSingerDetailSong> musicSingerDetailSongList, int nextSongPage) {
        this.musicSingerDetailSongList = musicSingerDetailSongList;
        this.nextSongPage = nextSongPage;
    }

    public List<MusicSingerDetailSong> getMusicSingerDetailSongList() {
        return musicSingerDetailSongList;
    }

    public void setMusicSingerDetailSongList(List<MusicSingerDetailSong> musicSingerDetailSongList) {
        this.musicSingerDetailSongList = musicSingerDetailSongList;
    }

    public int getNextSongPage() {
        return nextSongPage;
    }

    public void setNextSongPage(int nextSongPage) {
        this.nextSongPage = nextSongPage;
    }
}
