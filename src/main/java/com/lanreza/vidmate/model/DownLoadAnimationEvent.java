package com.lanreza.vidmate.model;

import android.graphics.drawable.Drawable;

/**
 * Asks the screen named by the tag to play its download button's animation from the place (in
 * the window) where a download was started: the button's own image turning from that rectangle
 * into its circle, or, when a drawable is given, that drawable flying into the button.
 */
public class DownLoadAnimationEvent {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Drawable drawable;
    private final String tag;

    public DownLoadAnimationEvent(int x, int y, int width, int height, Drawable drawable, String tag) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.drawable = drawable;
        this.tag = tag;
    }

    public boolean isPlayRectToCircle() {
        return drawable == null;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getTag() {
        return tag;
    }
}
