/*
 * Serializable holder for one singer's detail: id, name and image, song and album counts, lists of
 * songs and albums, and the next song and album page numbers. Values arrive either through the
 * nine-argument constructor or through setters; nothing is derived or checked, so the counts and
 * lists are not kept in step with each other.
 */
package com.lanreza.vidmate.recommend.music;

import java.io.Serializable;
import java.util.List;

public class MusicSingerDetail implements Serializable {
    private String singerId;
    private String singerName;
    private String singerImage;
    private int songsNum;
    private int albumsNum;

    /**
     * Both lists are stored and returned by reference, so a caller changing a returned list
     * changes this object's state; they are null after the no-argument constructor.
     */
    private List<MusicSingerDetailSong> songList;
    private List<MusicSingerDetailAlbum> albumList;

    /**
     * Plain stored page numbers, 0 until set; nothing here advances them.
     */
    private int nextSongPage;
    private int nextAlbumPage;

    private static final long serialVersionUID = 1321814247530295571L;

    /**
     * Leaves the strings and lists null and every int at 0.
     */
    public MusicSingerDetail() {
        super();
    }

    public MusicSingerDetail(String singerId, String singerName, String singerImage,
                             int songsNum, int albumsNum, List<MusicSingerDetailSong> songList,
                             List<MusicSingerDetailAlbum> albumList, int nextSongPage, int nextAlbumPage) {
        super();
        this.singerId = singerId;
        this.singerName = singerName;
        this.singerImage = singerImage;
        this.songsNum = songsNum;
        this.albumsNum = albumsNum;
        this.songList = songList;
        this.albumList = albumList;
        this.nextSongPage = nextSongPage;
        this.nextAlbumPage = nextAlbumPage;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSingerImage() {
        return singerImage;
    }

    public void setSingerImage(String singerImage) {
        this.singerImage = singerImage;
    }

    public int getSongsNum() {
        return songsNum;
    }

    public void setSongsNum(int songsNum) {
        this.songsNum = songsNum;
    }

    public int getAlbumsNum() {
        return albumsNum;
    }

    public void setAlbumsNum(int albumsNum) {
        this.albumsNum = albumsNum;
    }

    /**
     * Accessor names differ from the field names, so the bean property here is
     * musicSingerDetailSongList rather than songList, and likewise for the album list.
     */
    public List<MusicSingerDetailSong> getMusicSingerDetailSongList() {
        return songList;
    }

    public void setMusicSingerDetailSongList(List<MusicSingerDetailSong> songList) {
        this.songList = songList;
    }

    public List<MusicSingerDetailAlbum> getMusicSingerDetailAlbumList() {
        return albumList;
    }

    public void setMusicSingerDetailAlbumList(List<MusicSingerDetailAlbum> albumList) {
        this.albumList = albumList;
    }

    public int getNextSongPage() {
        return nextSongPage;
    }

    public void setNextSongPage(int nextSongPage) {
        this.nextSongPage = nextSongPage;
    }

    public int getNextAlbumPage() {
        return nextAlbumPage;
    }

    public void setNextAlbumPage(int nextAlbumPage) {
        this.nextAlbumPage = nextAlbumPage;
    }
}
