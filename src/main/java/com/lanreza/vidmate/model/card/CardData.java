/*
 * Describes one feed card, whose type string decides what the untyped dataObj holds. The typed
 * getters cast dataObj only when the type matches their CARD_TYPE value and return null otherwise,
 * so the type and the payload have to be set together. A payload of the wrong class under a
 * matching type fails with ClassCastException when it is read.
 */
package com.lanreza.vidmate.model.card;

import com.lanreza.vidmate.model.Banner;
import com.lanreza.vidmate.model.Nav;

import java.util.List;

public class CardData {
    public static String CARD_TYPE_MOMENT = "moment";
    public static String CARD_TYPE_VIDEO = "video";
    public static String CARD_TYPE_BANNER = "banner";
    public static String CARD_TYPE_AD = "ad";
    public static String CARD_TYPE_NAV = "nav";
    public static String CARD_TYPE_PROMOTION = "promotion";
    public static String CARD_TYPE_PICTURE = "picture";
    public static String CARD_TYPE_MOVIE_NAV = "movie_nav";
    public static String CARD_TYPE_MUSIC_NAV = "music_nav";

    private String type;

    private String title;

    /**
     * The payload is stored without any type check; the getters below interpret it by the type
     * string.
     */
    private Object dataObj;

    private boolean isSlide = false;

    public String getCtype() {
        return type;
    }
    public void setCtype(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The comparison ignores case, so "VIDEO" also matches; if no type has been set, getCtype()
     * returns null and this call throws NullPointerException.
     */
    public VideoData getVideoData(){

        return getCtype().equalsIgnoreCase(CARD_TYPE_VIDEO)?(VideoData) this.dataObj:null;
    }

    public List<MomentData> getMomentData(){
        return getCtype().equalsIgnoreCase(CARD_TYPE_MOMENT)?(List<MomentData>) this.dataObj:null;
    }

    public List<Banner> getBannerData(){
        return getCtype().equalsIgnoreCase(CARD_TYPE_BANNER)?(List<Banner>) this.dataObj:null;
    }

    public AdCardData getAdData(){
        return getCtype().equalsIgnoreCase(CARD_TYPE_AD)?(AdCardData) this.dataObj:null;
    }

    public List<Nav> getNavData(){
        return getCtype().equalsIgnoreCase(CARD_TYPE_NAV)?(List<Nav>) this.dataObj:null;
    }

    public List<PictureData> getPictureData(){
        return getCtype().equalsIgnoreCase(CARD_TYPE_PICTURE)?(List<PictureData>) this.dataObj:null;
    }

    public void setDataObj(Object dataObj) {
        this.dataObj = dataObj;
    }

    public boolean isSlide() {
        return isSlide;
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }
}
