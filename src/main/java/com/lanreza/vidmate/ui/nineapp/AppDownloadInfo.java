/*
 * Holds one app's download details as final values that the constructor sets. The one exception is
 * packType, which callers set after construction.
 */
package com.lanreza.vidmate.ui.nineapp;

/**
 * What the download of an app needs: id is its package, extra the address of its APK.
 */
public class AppDownloadInfo {
    public final String name;
    public final int rating;
    public final long downloads;
    public final String size;
    public final String version;
    public final String id;
    public final String iconUrl;
    public final int ratingCount;
    public final String extra;
    /**
     * packType is the only mutable field. The constructor does not take it, so it stays 0 until
     * setPackType is called.
     */
    private int packType;

    public AppDownloadInfo(String name, int rating, long downloads, String size, String version, String id,
                           String iconUrl, int ratingCount, String extra) {
        this.name = name;
        this.rating = rating;
        this.downloads = downloads;
        this.size = size;
        this.version = version;
        this.id = id;
        this.iconUrl = iconUrl;
        this.ratingCount = ratingCount;
        this.extra = extra;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }
}
