/*
 * Models one video entry or ad slot: server fields read by Gson, locally tracked state such as
 * like and favorite clicks, play position and play state, and an optional Ad. Like and dislike
 * counts are kept as text and adjusted through parse, which falls back to a default on text that
 * is not an int. convert2VideoData and buildFromVideoData translate between this class and
 * VideoData, each copying a partial and differently named set of fields.
 */
package com.lanreza.vidmate.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.ad.Ad;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.model.ad.VidmateAd;
import com.lanreza.vidmate.model.card.VideoData;
import com.lanreza.vidmate.model.user.UserSummary;
import com.lanreza.vidmate.utils.ViewCountFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Video implements Serializable {

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PICTURE = "picture";

    public static final String CHECK_TYPE_AD = "ad";

    /**
     * A fixed UID keeps Java-serialized instances readable after compatible field changes;
     * changing it makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 7848687780639518718L;

    /**
     * Gson uses a field's own name as its JSON key when no annotation is present, and most
     * annotations here repeat the field name, so annotated and plain fields map alike.
     */
    @SerializedName("id")
    private String id;
    private String data_ver;
    private String create_time;
    private String ori_id;
    @SerializedName("title")
    private String title;
    @SerializedName("duration")
    private String duration;
    @SerializedName("url")
    private String url;
    @SerializedName("picture_default")
    private String picture_default;
    @SerializedName("picture_big")
    private String picture_big;
    @SerializedName("check_type")
    private String check_type;
    @SerializedName("genre")
    private String genre;
    @SerializedName("hot")
    private String hot;
    @SerializedName("like")
    private String like;
    @SerializedName("dislike")
    private String dislike;
    @SerializedName("abtag")
    private String abtag;
    @SerializedName("view_count")
    private String view_count;
    @SerializedName("publish_time")
    private String publish_time;
    @SerializedName("gif")
    public String gif;
    @SerializedName("picture_webp")
    private String picture_webp;
    @SerializedName("extend")
    public String extend;
    /**
     * Created eagerly so it is never null on a new instance; neither conversion method copies it.
     */
    public VideoItem vItem = new VideoItem();
    public ArrayList<VideoInfoParser.VideoInfoEntry> vfList;
    @SerializedName("play_type")
    private String play_type;
    @SerializedName("open_type")
    private String open_type;

    private String item_id;
    @SerializedName("ed")
    private String ed;

    /**
     * Raw tag text kept apart from ntags; getTagId and getTagName read only ntags.
     */
    private String tags;
    private int width;
    private int height;
    private long fsize;
    private int ptime;
    private String img;
    private String img_big;
    private String ctype;
    private String lang;
    private String cate1;
    private String cate2;
    private String uid;
    private long view;
    private long share;
    private long download;
    private long download_time;
    private int report;
    @SerializedName("author")
    private String author;

    private VidmateAd vidmateAd;

    /**
     * Structured tags joined by getTagId and getTagName; null is treated there the same as an
     * empty list.
     */
    private List<TagChildEntity> ntags;
    private boolean isClickLike;
    private boolean isClickFavorite;
    private String cf;
    private int videoPosition;
    private int playState;
    private boolean hasPlayed = false;
    private String ytbUrl;
    private String ytbId;
    /**
     * Boolean like state, separate from the like count text: setLike(boolean) writes this field
     * while setLike(String) replaces the count.
     */
    private boolean isLike = false;
    private boolean isDislike = false;
    private int play_use = 0;
    private int download_use = 0;
    @SerializedName("loc")
    private String loc;
    /**
     * The JSON key like_time maps onto the camel-case field; this is the only annotation here
     * whose key differs from its field name.
     */
    @SerializedName("like_time")
    private String likeTime;
    public String recid;

    private int sourceTag;

    private UserSummary userInfo;

    private boolean showAd;
    public String iTagList;

    private Ad mAd;

    public Video() {
    }

    /**
     * Sets only the ad, so every content getter returns null, while getTagId and getTagName still
     * return "" because ntags is null.
     */
    public Video(Ad ad) {
        mAd = ad;
    }

    /**
     * Fills the listing fields that buildFromVideoData supplies; data_ver, create_time, ori_id,
     * genre and abtag stay null.
     */
    public Video(String id, String title, String duration, String url,
                 String picture_default, String picture_big, String check_type,
                 String hot, String like, String dislike, String view_count,
                 String publish_time, String gif, String picture_webp) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.url = url;
        this.picture_default = picture_default;
        this.picture_big = picture_big;
        this.check_type = check_type;
        this.hot = hot;
        this.like = like;
        this.dislike = dislike;
        this.view_count = view_count;
        this.publish_time = publish_time;
        this.gif = gif;
        this.picture_webp = picture_webp;

    }

    /**
     * Sets data_ver, create_time, ori_id, genre and abtag but not view_count, publish_time or gif.
     * abtag is assigned directly, bypassing the normalization in setAbtag.
     */
    public Video(String id, String data_ver, String create_time, String ori_id,
                 String title, String duration, String url,
                 String picture_default, String picture_big, String check_type,
                 String genre, String hot, String like, String dislike,
                 String abtag, String picture_webp) {
        this.id = id;
        this.data_ver = data_ver;
        this.create_time = create_time;
        this.ori_id = ori_id;
        this.title = title;
        this.duration = duration;
        this.url = url;
        this.picture_default = picture_default;
        this.picture_big = picture_big;
        this.check_type = check_type;
        this.genre = genre;
        this.hot = hot;
        this.like = like;
        this.dislike = dislike;
        this.abtag = abtag;
        this.picture_webp = picture_webp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData_ver() {
        return data_ver;
    }

    public void setData_ver(String data_ver) {
        this.data_ver = data_ver;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOri_id() {
        return ori_id;
    }

    public void setOri_id(String ori_id) {
        this.ori_id = ori_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicture_default() {
        return picture_default;
    }

    public void setPicture_default(String picture_default) {
        this.picture_default = picture_default;
    }

    public String getPicture_big() {
        return picture_big;
    }

    public void setPicture_big(String picture_big) {
        this.picture_big = picture_big;
    }

    public String getCheck_type() {
        return check_type;
    }

    public void setCheck_type(String check_type) {
        this.check_type = check_type;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getDislike() {
        return dislike;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    public String getAbtag() {
        return abtag;
    }

    /**
     * Null, empty or literal "null" input is stored as "", so getAbtag returns non-null after this
     * setter runs, though the constructors can still leave it null.
     */
    public void setAbtag(String abtag) {
        this.abtag = (TextUtils.isEmpty(abtag) || "null".equals(abtag)) ? "" : abtag;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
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

    public void setExtend(String e) {
        extend = e;
    }

    public String getPlay_type() {
        return play_type;
    }

    public void setPlay_type(String play_type) {
        this.play_type = play_type;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public VidmateAd getVidmateAd() {
        return vidmateAd;
    }

    public void setVidmateAd(VidmateAd vidmateAd) {
        this.vidmateAd = vidmateAd;
    }

    public String getPicture_webp() {
        return picture_webp;
    }

    public void setPicture_webp(String picture_webp) {
        this.picture_webp = picture_webp;
    }

    public boolean hasPlayed() {
        return hasPlayed;
    }

    public void setHasPlayed(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }

    public Ad getAd() {
        return mAd;
    }

    public void setAd(Ad ad) {
        mAd = ad;
    }

    public void setiTagList(String tipList) {
        this.iTagList = tipList;
    }

    public String getiTagList() {
        return iTagList;
    }

    /**
     * Joins each tag's hash with commas and no trailing separator: three tags with hashes a, b and
     * c give "a,b,c", and one tag gives just its hash. A null or empty ntags yields "".
     */
    public String getTagId() {
        if (ntags != null && ntags.size() != 0) {
            StringBuffer tagid = new StringBuffer();
            for (int index = 0; index < ntags.size(); index++) {
                tagid.append(ntags.get(index).getTag_hash());
                if (index != ntags.size() - 1) {
                    tagid.append(",");
                }
            }
            return tagid.toString();
        } else {
            return "";
        }
    }

    /**
     * Same joining rule as getTagId, applied to each tag's English name.
     */
    public String getTagName() {
        if (ntags != null && ntags.size() != 0) {
            StringBuffer tagName = new StringBuffer();
            for (int index = 0; index < ntags.size(); index++) {
                tagName.append(ntags.get(index).getTag_en());
                if (index != ntags.size() - 1) {
                    tagName.append(",");
                }
            }
            return tagName.toString();
        } else {
            return "";
        }
    }

    public boolean isClickLike() {
        return isClickLike;
    }

    public void setClickLike(boolean isClickLike) {
        this.isClickLike = isClickLike;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Deprecated
    public String getTags() {
        return tags;
    }

    @Deprecated
    public void setTags(String tags) {
        this.tags = tags;
    }


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg_big() {
        return img_big;
    }

    public void setImg_big(String img_big) {
        this.img_big = img_big;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCate1() {
        return cate1;
    }

    public void setCate1(String cate1) {
        this.cate1 = cate1;
    }

    public String getCate2() {
        return cate2;
    }

    public void setCate2(String cate2) {
        this.cate2 = cate2;
    }

    public long getShare() {
        return share;
    }

    public void setShare(long share) {
        this.share = share;
    }

    public long getView() {
        return view;
    }

    public void setView(long view) {
        this.view = view;
    }

    public long getDownload() {
        return download;
    }

    public void setDownload(long download) {
        this.download = download;
    }

    public int getReport() {
        return report;
    }

    public void setReport(int report) {
        this.report = report;
    }


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getFsize() {
        return fsize;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }

    public int getPtime() {
        return ptime;
    }

    public void setPtime(int ptime) {
        this.ptime = ptime;
    }

    public long getDownload_time() {
        return download_time;
    }

    public void setDownload_time(long download_time) {
        this.download_time = download_time;
    }

    public List<TagChildEntity> getNtags() {
        return ntags;
    }

    public void setNtags(List<TagChildEntity> ntags) {
        this.ntags = ntags;
    }

    public boolean isClickFavorite() {
        return isClickFavorite;
    }

    public void setClickFavorite(boolean isClickFavorite) {
        this.isClickFavorite = isClickFavorite;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public String getYtbUrl() {
        return ytbUrl;
    }

    public void setYtbUrl(String ytbUrl) {
        this.ytbUrl = ytbUrl;
    }

    public String getYtbId() {
        return ytbId;
    }

    public void setYtbId(String ytbId) {
        this.ytbId = ytbId;
    }

    public int getPlay_use() {
        return play_use;
    }

    public void setPlay_use(int play_use) {
        this.play_use = play_use;
    }

    public int getDownload_use() {
        return download_use;
    }

    public void setDownload_use(int download_use) {
        this.download_use = download_use;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public static final String PLAYABILITY_STATUS_OK = "OK";

    public String playabilityStatus;
    public String playabilityReason;

    public boolean viewShowed;
    public boolean requestShowed;

    /**
     * Parses the count, adds one and stores it back as text. Text that is not an int counts as 0,
     * so "12" becomes "13" while "1.2K" or null becomes "1"; at Integer.MAX_VALUE the int sum
     * wraps to a negative number.
     */
    public void increaseLike() {
        like = String.valueOf(parse(like, 0) + 1);
    }

    /**
     * Never steps below zero: "5" becomes "4", "0" stays "0", an already negative "-3" is kept,
     * and unparsable text becomes "0".
     */
    public void decreaseLike() {
        int value = parse(like, 0);
        like = String.valueOf(value <= 0 ? value : (value - 1));
    }

    /**
     * Same parse-and-add rule as increaseLike, applied to the dislike count.
     */
    public void increaseDislike() {
        dislike = String.valueOf(parse(dislike, 0) + 1);
    }

    /**
     * Same floor at zero as decreaseLike, applied to the dislike count.
     */
    public void decreaseDislike() {
        int value = parse(dislike, 0);
        dislike = String.valueOf(value <= 0 ? value : (value - 1));
    }

    /**
     * Catches every exception from Integer.parseInt, including the NumberFormatException for null,
     * empty or decimal text, and returns defaultValue instead: parse("42", 0) gives 42 and
     * parse("4.2", 7) gives 7.
     */
    public static int parse(String count, int defaultValue) {
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * Sets the boolean flag only; the like count text changes through increaseLike, decreaseLike
     * or setLike(String).
     */
    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isDislike() {
        return isDislike;
    }

    /**
     * Boolean counterpart of setDislike(String); it leaves the dislike count text untouched.
     */
    public void setDislike(boolean dislike) {
        isDislike = dislike;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getLikeTime() {
        return likeTime;
    }

    public void setLikeTime(String likeTime) {
        this.likeTime = likeTime;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public UserSummary getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserSummary userInfo) {
        this.userInfo = userInfo;
    }

    public String getCf() {
        return cf;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }

    /**
     * Builds a new VideoData from the current fields. check_type becomes the source, and the
     * duration, like, dislike and view texts go through ViewCountFormatter.parseCount with 0 as
     * the second argument. share is narrowed from long to int by a cast, so values outside the int
     * range wrap. Images come from img and img_big rather than picture_default or picture_big, and
     * publish_time, abtag and hot are not carried over.
     */
    public VideoData convert2VideoData() {
        VideoData video = new VideoData();

        video.setSource(getCheck_type());
        video.setImg_big(getImg_big());
        video.setImg(getImg());
        video.setDuration(ViewCountFormatter.parseCount(getDuration(), 0));
        video.setTitle(getTitle());
        video.setUrl(getUrl());
        video.setiTagList(getiTagList());
        video.setCtype(getCtype());
        video.setAuthor(getUserInfo());
        video.setCate1(getCate1());
        video.setId(getId());
        video.setLang(getLang());
        video.setLikeCount(ViewCountFormatter.parseCount(getLike(), 0));
        video.setDislikeCount(ViewCountFormatter.parseCount(getDislike(), 0));
        video.setViewCount(ViewCountFormatter.parseCount(getView_count(), 0));
        video.setShare((int) getShare());
        video.setLiked(isLike());
        video.setCf(getCf());
        video.setSourceTag(getSourceTag());
        return video;
    }

    /**
     * Maps VideoData's img to picture_default, img_big to picture_big, source to check_type and
     * ptime to publish_time. Numeric counts become decimal text, so a like count of 7 becomes "7";
     * hot, gif and picture_webp are set to "". img and img_big on the result stay null, so passing
     * it straight to convert2VideoData gives null image fields. abTag goes through setAbtag and is
     * normalized there.
     */
    public static Video buildFromVideoData(VideoData data) {
        Video video = new Video(data.getId(), data.getTitle(), String.valueOf(data.getDuration()), data.getUrl(), data.getImg(),
                data.getImg_big(), data.getSource(), "",
                String.valueOf(data.getLikeCount()), String.valueOf(data.getDislikeCount()),
                String.valueOf(data.getViewCount()), String.valueOf(data.getPtime()), "", "");
        video.setAbtag(data.getAbTag());
        video.setCtype(data.getCtype());
        video.setUserInfo(data.getAuthor());
        video.setLike(data.isLiked());
        video.setCf(data.getCf());
        video.setiTagList(data.getiTagList());
        video.setSourceTag(data.getSourceTag());
        return video;
    }

    /**
     * Copied in both directions by convert2VideoData and buildFromVideoData.
     */
    public int getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(int sourceTag) {
        this.sourceTag = sourceTag;
    }
}
