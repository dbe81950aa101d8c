/*
 * Holds one movie as parsed from JSON, using @SerializedName to map JSON keys to fields whose Java
 * names differ, such as "thumbnail" to image and "imdb_id" to imdbId. Some fields are public and
 * read directly, such as subscript and download_num in the filter grid, while the rest have
 * accessors named after the JSON keys. It is Serializable and extends SearchResultBase.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.ui.ninegame.NineGameDetail;
import com.lanreza.vidmate.ui.search.data.model.SearchResultBase;

import java.io.Serializable;
import java.util.List;

public class Movie extends SearchResultBase implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized forms readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -7837884268195205911L;

    @SerializedName("subscript")
    public String subscript;

    @SerializedName("country")
    public String country;

    @SerializedName("gif")
    public String gif;

    /**
     * Exposed through getId and setId; the filter grid opens a movie and reports analytics by this
     * value.
     */
    @SerializedName("imdb_id")
    private String imdbId;

    @SerializedName("title")
    private String title;

    /**
     * Read from the JSON key "thumbnail" and exposed as getImage, which the grid cell loads into
     * its image view.
     */
    @SerializedName("thumbnail")
    private String image;

    @SerializedName("url")
    private String url;

    @SerializedName("duration")
    private String duration;

    @SerializedName("year")
    private String year;

    @SerializedName("actors")
    private String actors;

    @SerializedName("view_num")
    private String viewNum;

    @SerializedName("genres")
    private String genres;

    @SerializedName("lang")
    private String lang;

    @SerializedName("storyline")
    private String storyline;

    @SerializedName("resources")
    private List<MovieResource> resources;

    /**
     * Set to false by the ten-argument constructor, and defaults to false elsewhere unless the
     * JSON sets it.
     */
    @SerializedName("select")
    private boolean select;

    /**
     * Kept as a String, not a boolean, so callers compare its text.
     */
    @SerializedName("has_hd")
    private String hasHd;

    @SerializedName("rate")
    private String rate;

    @SerializedName("trailers")
    private List<MovieResource> trailers;

    @SerializedName("nineGame")
    private NineGameDetail nineGame;

    @SerializedName("open_type")
    private String openType;

    @SerializedName("director")
    private String director;

    @SerializedName("extend")
    public String extend;

    /**
     * Stays 0 unless the JSON or setShareStatus provides a value.
     */
    @SerializedName("shareStatus")
    public int shareStatus = 0;

    @SerializedName("desc")
    public String desc;

    @SerializedName("date")
    public String date;

    @SerializedName("display")
    public String display;

    /**
     * When non-empty, the grid shows it with the downloads label; otherwise that line is hidden.
     */
    @SerializedName("download_num")
    public String download_num;

    @SerializedName("videos")
    public List<Video> videos;

    /**
     * Leaves every field unset, apart from shareStatus at 0.
     */
    public Movie() {

    }
    /**
     * Sets only the id, title, image, url, hasHd and rate; all other reference fields stay null.
     */
    public Movie(String id, String title, String image, String url, String hasHd, String rate) {
        this.imdbId = id;
        this.title = title;
        this.image = image;
        this.url = url;
        this.hasHd = hasHd;
        this.rate = rate;
    }

    /**
     * Sets the listing fields plus year, actors, genres and view count, and clears select.
     */
    public Movie(String id, String title, String image, String url, String year, String actors,
                 String genres, String viewNum, String hasHd, String rate) {
        this.imdbId = id;
        this.title = title;
        this.image = image;
        this.url = url;
        this.year = year;
        this.actors = actors;
        this.genres = genres;
        this.viewNum = viewNum;
        this.select = false;
        this.hasHd = hasHd;
        this.rate = rate;
    }

    public String getId() {
        return imdbId;
    }

    public void setId(String id) {
        this.imdbId = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getView_num() {
        return viewNum;
    }

    public void setView_num(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getStoryline() {
        return storyline;
    }

    public void setStoryline(String storyline) {
        this.storyline = storyline;
    }

    public List<MovieResource> getResources() {
        return resources;
    }

    public void setResources(List<MovieResource> resources) {
        this.resources = resources;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getHas_hd() {
        return hasHd;
    }

    public void setHas_hd(String hasHd){
        this.hasHd = hasHd;
    }

    public String getRate(){
        return rate;
    }

    public void setRate(String rate){
        this.rate = rate;
    }

    public List<MovieResource> getTrailers() {
        return trailers;
    }

    public void setTrailers(List<MovieResource> trailers) {
        this.trailers = trailers;
    }

    public NineGameDetail getNineGame() {
        return nineGame;
    }

    public void setNineGame(NineGameDetail nineGame) {
        this.nineGame = nineGame;
    }

    public String getOpen_type() {
        return openType;
    }

    public void setOpen_type(String openType) {
        this.openType = openType;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }
}
