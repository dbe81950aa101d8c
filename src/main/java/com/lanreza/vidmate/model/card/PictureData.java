/*
 * Extends VideoData with picture-only state: the pixel size taken from the feed, whether the
 * picture has been downloaded and to which local path, and a flag for the like animation.
 */
package com.lanreza.vidmate.model.card;

public class PictureData extends VideoData{

    /**
     * Read through isDownLoad() and written through setDownLoaded(); false until it is set.
     */
    private boolean isDownLoaded;

    private String localPath;

    private int width;

    private int height;

    /** The picture's size in pixels; 0 when the feed did not tell it. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isDownLoad() {
        return isDownLoaded;
    }

    public void setDownLoaded(boolean downLoaded) {
        isDownLoaded = downLoaded;
    }

    private boolean likedAnim = false;

    public boolean isLikedAnim() {
        return likedAnim;
    }

    public void setLikedAnim(boolean likedAnim) {
        this.likedAnim = likedAnim;
    }
}
