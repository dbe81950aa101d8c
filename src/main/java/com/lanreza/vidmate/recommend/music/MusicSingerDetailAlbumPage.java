/*
 * Pairs one page of a singer's albums with the number of the page to request next. It is
 * Serializable, so it can be placed in an intent or bundle as a whole.
 */
package com.lanreza.vidmate.recommend.music;

import java.io.Serializable;
import java.util.List;

public class MusicSingerDetailAlbumPage implements Serializable {
    private static final long serialVersionUID = -4070348753752631883L;

    private List<MusicSingerDetailAlbum> musicSingerDetailAlbumList;
    /**
     * A primitive int, so a page made with the no-arg constructor holds 0 here until
     * setNextAlbumPage is called.
     */
    private int nextAlbumPage;

    public MusicSingerDetailAlbumPage() {
    }

    public MusicSingerDetailAlbumPage(List<MusicSingerDetailAlbum> musicSingerDetailAlbumList, int nextAlbumPage) {
        this.musicSingerDetailAlbumList = musicSingerDetailAlbumList;
        this.nextAlbumPage = nextAlbumPage;
    }

    public List<MusicSingerDetailAlbum> getMusicSingerDetailAlbumList() {
        return musicSingerDetailAlbumList;
    }

    public void setMusicSingerDetailAlbumList(List<MusicSingerDetailAlbum> musicSingerDetailAlbumList) {
        this.musicSingerDetailAlbumList = musicSingerDetailAlbumList;
    }

    public int getNextAlbumPage() {
        return nextAlbumPage;
    }

    public void setNextAlbumPage(int nextAlbumPage) {
        this.nextAlbumPage = nextAlbumPage;
    }
}
