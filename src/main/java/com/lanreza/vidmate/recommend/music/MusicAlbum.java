/*
 * Album record filled from JSON by Gson, where each @SerializedName maps a response key onto a
 * camelCase field, or built by hand through the nine-argument constructor. Accessors keep the JSON
 * key spelling (getAlbum_id, getPage_url, getGet_all_song_url) while the fields use camelCase, so
 * callers use the key names. It also carries a selection flag and the album's song list.
 */
package com.lanreza.vidmate.recommend.music;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.model.music.IMusic;
import com.lanreza.vidmate.ui.search.data.model.SearchResultBase;

import java.io.Serializable;
import java.util.List;

public class MusicAlbum extends SearchResultBase implements IMusic, Serializable {
    @SerializedName("actors")
    private String actors;

    @SerializedName("get_all_song_url")
    private String allSongUrl;

    @SerializedName("language")
    private String language;

    @SerializedName("page_url")
    private String pageUrl;

    @SerializedName("year")
    private String year;

    @SerializedName("song_num")
    private String songNum;

    @SerializedName("total_duration")
    private String totalDuration;

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("album_name")
    private String albumName;

    /**
     * download_num and view_num are public and have no accessors, so other code reads and writes
     * them directly.
     */
    @SerializedName("download_num")
    public String download_num;

    @SerializedName("view_num")
    public String view_num;

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * Selection state exposed through getSelect and setSelect; a missing JSON key leaves it at its
     * default of false.
     */
    @SerializedName("select")
    private boolean select;

    /**
     * Held by reference: getSongs hands out this same list and setSongs stores the caller's list,
     * so a change made through either is seen by both; null until set or parsed.
     */
    @SerializedName("songs")
    private List<MusicSong> songs;
    public String getGet_all_song_url() {
        return allSongUrl;
    }

    public void setGet_all_song_url(String get_all_song_url) {
        this.allSongUrl = get_all_song_url;
    }

    /**
     * Fixed so Java serialization of this class keeps the same stream identity when fields change
     * in a compatible way.
     */
    private static final long serialVersionUID = 2384182055142162268L;

    public MusicAlbum() {
    }

    /**
     * The url argument is stored as pageUrl; songs and allSongUrl are not set here and stay null,
     * and select is set to false.
     */
    public MusicAlbum(String album_id, String album_name, String thumbnail,
                      String language, String url, String year, String song_num,
                      String total_duration, String actors) {
        this.albumId = album_id;
        this.albumName = album_name;
        this.thumbnail = thumbnail;
        this.language = language;
        this.pageUrl = url;
        this.year = year;
        this.songNum = song_num;
        this.totalDuration = total_duration;
        this.actors = actors;
        select = false;
    }

    public String getAlbum_id() {
        return albumId;
    }

    public void setAlbum_id(String album_id) {
        this.albumId = album_id;
    }

    public String getAlbum_name() {
        return albumName;
    }

    public void setAlbum_name(String album_name) {
        this.albumName = album_name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPage_url() {
        return pageUrl;
    }

    public void setPage_url(String page_url) {
        this.pageUrl = page_url;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSong_num() {
        return songNum;
    }

    public void setSong_num(String song_num) {
        this.songNum = song_num;
    }

    public String getTotal_duration() {
        return totalDuration;
    }

    public void setTotal_duration(String total_duration) {
        this.totalDuration = total_duration;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public List<MusicSong> getSongs() {
        return songs;
    }

    public void setSongs(List<MusicSong> songs) {
        this.songs = songs;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
