/*
 * Describes a TV series as it arrives in JSON: each @SerializedName ties a field to its JSON key
 * so Gson can fill the object, while the two hand-written constructors cover series built in code.
 * A Series nests a list of Episode and a list of SeriesSource and is Serializable, so everything
 * it holds must stay serializable too. Most accessor names keep their own spellings
 * (getLastupdate, getChannel_name, getListEpisode, getOpen_type) rather than the field names, and
 * callers use those names.
 */
package com.lanreza.vidmate.recommend.tvshow;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.ui.search.data.model.SearchResultBase;

import java.io.Serializable;
import java.util.List;

public class Series extends SearchResultBase implements Serializable {

    private static final long serialVersionUID = -4756034737367204333L;

    @SerializedName("series_id")
    private String seriesId;
    @SerializedName("series_name")
    private String seriesName;
    @SerializedName("series_image")
    private String seriesImage;
    @SerializedName("serial_description")
    private String serialDescription;
    @SerializedName("series_last_update")
    private String seriesLastUpdate;
    @SerializedName("recommend")
    private String recommend;
    /**
     * An int, so it reads 0 when the JSON omits it rather than null.
     */
    @SerializedName("total")
    private int total;
    /**
     * The JSON key is listEpisode, not episode_list; the field stays null when the key is absent.
     */
    @SerializedName("listEpisode")
    private List<Episode> episodeList;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("listSource")
    private List<SeriesSource> sourceList;
    /**
     * Both constructors set this to false. TvShowFilterActivity clears it and saves the favorite
     * after the user opens the series, so it acts as a "has new content" mark.
     */
    @SerializedName("isUpdate")
    private boolean isUpdate;
    @SerializedName("last_update_time")
    private String lastUpdateTime;
    @SerializedName("url")
    private String url;
    @SerializedName("open_type")
    private String openType;
    @SerializedName("language")
    private String language;
    @SerializedName("genres")
    private String genres;
    /**
     * The fields from here on are public; only gif, extend, shareStatus and resStatus also have
     * accessors, and the rest are read and written directly.
     */
    @SerializedName("gif")
    public String gif;
    @SerializedName("subscript")
    public String subscript;
    @SerializedName("view_num")
    public String view_num;
    @SerializedName("download_num")
    public String download_num;
    @SerializedName("extend")
    public String extend;
    @SerializedName("display")
    public String display;
    /**
     * The initial values 0 here and 1 for resStatus hold whenever the JSON lacks these keys,
     * because field initializers run in every constructor.
     */
    @SerializedName("shareStatus")
    public int shareStatus = 0;
    @SerializedName("resStatus")
    public int resStatus = 1;
    @SerializedName("actors")
    public String actors;
    @SerializedName("desc")
    public String desc;

    /**
     * Gson uses a no-argument constructor when one exists, so keeping this one lets the field
     * defaults above take effect during parsing.
     */
    public Series() {

    }

    /**
     * Leaves lastUpdateTime, total and both lists unset; use the seven-argument form when the
     * update time is known.
     */
    public Series(String id, String name, String image, String description, String lastupdate, String recommend) {

        this.seriesId = id;

        this.seriesName = name;

        this.seriesImage = image;

        this.serialDescription = description;

        this.seriesLastUpdate = lastupdate;

        this.recommend = recommend;

        this.isUpdate = false;
    }

    /**
     * lastupdate and lastupdatetime are adjacent String parameters, so swapping them still
     * compiles and silently puts each value in the other's field.
     */
    public Series(String id, String name, String image, String description, String lastupdate, String lastupdatetime,
                  String recommend) {

        this.seriesId = id;

        this.seriesName = name;

        this.seriesImage = image;

        this.serialDescription = description;

        this.seriesLastUpdate = lastupdate;

        this.lastUpdateTime = lastupdatetime;

        this.recommend = recommend;

        this.isUpdate = false;
    }

    /**
     * Exposes seriesId under the plain name id; TvShowFilterActivity passes this value to
     * SeriesStore.openDetail.
     */
    public String getId() {
        return seriesId;
    }

    public void setId(String id) {
        this.seriesId = id;
    }

    public String getName() {
        return seriesName;
    }

    public void setName(String name) {
        this.seriesName = name;
    }

    public String getImage() {
        return seriesImage;
    }

    public void setImage(String image) {
        this.seriesImage = image;
    }

    public String getDescription() {
        return serialDescription;
    }

    public void setDescription(String description) {
        this.serialDescription = description;
    }

    public String getLastupdate() {
        return seriesLastUpdate;
    }

    public void setLastupdate(String lastupdate) {
        this.seriesLastUpdate = lastupdate;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this Series.
     */
    public List<Episode> getListEpisode() {
        return episodeList;
    }

    public void setListEpisode(List<Episode> listepisode) {
        this.episodeList = listepisode;
    }

    public String getChannel_name() {
        return channelName;
    }

    public void setChannel_name(String channel_name) {
        this.channelName = channel_name;
    }

    public List<SeriesSource> getListSource() {
        return sourceList;
    }

    public void setListSource(List<SeriesSource> listsource) {
        this.sourceList = listsource;
    }

    public String getLastupdatetime() {
        return lastUpdateTime;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastUpdateTime = lastupdatetime;
    }

    /**
     * Named getIsUpdate rather than isUpdate; callers must use this name.
     */
    public boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isupdate) {
        this.isUpdate = isupdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpen_type() {
        return openType;
    }

    public void setOpen_type(String open_type) {
        this.openType = open_type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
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

    public int getResStatus() {
        return resStatus;
    }

    public void setResStatus(int resStatus) {
        this.resStatus = resStatus;
    }

}
