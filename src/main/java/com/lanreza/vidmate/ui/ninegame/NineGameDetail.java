/*
 * Holds one game's fields as Gson fills them from the store's answer. Because it is Serializable,
 * a whole game can be put into a Bundle or Intent as a serializable extra.
 */
package com.lanreza.vidmate.ui.ninegame;

/**
 * A game of the 9game store (also the one linked to a movie), as the store's answer names it.
 */
public class NineGameDetail implements java.io.Serializable {
    private String id;
    private String packageName;
    private String name;
    private String iconUrl;
    private float rating;
    private int ratingCount;
    /**
     * -1 remains when the answer has no update time, because Gson keeps field initializers when it
     * builds the object with the default constructor. This tells a missing time apart from 0.
     */
    private long updateTime = -1;
    private String version;
    private String size;
    /**
     * Defaults to "" so that an answer without a description reads as empty text rather than null.
     * screenshots below does the same.
     */
    private String description = "";
    private String category;
    private String screenshots = "";
    private String downloadUrl;

    public String getId() { return id; }
    public String getPackageName() { return packageName; }
    public String getName() { return name; }
    public String getIconUrl() { return iconUrl; }
    public float getRating() { return rating; }
    public int getRatingCount() { return ratingCount; }
    public long getUpdateTime() { return updateTime; }
    public String getVersion() { return version; }
    public String getSize() { return size; }
    public String getDescription() { return description; }
    public String getCategory() { return category; }
    public String getScreenshots() { return screenshots; }
    public String getDownloadUrl() { return downloadUrl; }
}
