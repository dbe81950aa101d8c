package com.lanreza.vidmate.ui.nineapp;

/**
 * An app of the 9apps store, as /app/info answers it: id is its package, extra the address of its
 * APK; the screenshots are separated by ";", the raw ones in full size.
 */
public class AppInfo {
    private String id;
    private String name;
    private String iconUrl;
    private int rating;
    private int ratingCount;
    private long downloads;
    private String size;
    private String version;
    private String about = "";
    private String news = "";
    private String category;
    private String requires;
    private String screenshots = "";
    private String screenshotsRaw = "";
    private String extra;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getIconUrl() { return iconUrl; }
    public int getRating() { return rating; }
    public int getRatingCount() { return ratingCount; }
    public long getDownloads() { return downloads; }
    public String getSize() { return size; }
    public String getVersion() { return version; }
    public String getAbout() { return about; }
    public String getNews() { return news; }
    public String getCategory() { return category; }
    public String getRequires() { return requires; }
    public String getScreenshots() { return screenshots; }
    public String getScreenshotsRaw() { return screenshotsRaw; }
    public String getExtra() { return extra; }
}
