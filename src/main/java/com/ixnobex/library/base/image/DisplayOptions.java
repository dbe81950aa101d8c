package com.ixnobex.library.base.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * How an image is shown: the drawable or colour resource shown while it loads, when it fails and
 * when there is no address, and the radius of its rounded corners in pixels. The factories'
 * several names are the ones the screens use; each placeholder factory makes the same options.
 */
public class DisplayOptions {
    private final int placeholder;
    private final int radius;

    private DisplayOptions(int placeholder, int radius) {
        this.placeholder = placeholder;
        this.radius = radius;
    }

    public static DisplayOptions withPlaceholder(int resId) {
        return new DisplayOptions(resId, 0);
    }

    public static DisplayOptions create(int resId) {
        return withPlaceholder(resId);
    }

    public static DisplayOptions placeholder(int resId) {
        return withPlaceholder(resId);
    }

    public static DisplayOptions forPlaceholder(int resId) {
        return withPlaceholder(resId);
    }

    public static DisplayOptions withPlaceholderRes(int resId) {
        return withPlaceholder(resId);
    }

    public static DisplayOptions withPlaceholderColor(int resId) {
        return withPlaceholder(resId);
    }

    public static DisplayOptions withDefaultImage(int resId) {
        return withPlaceholder(resId);
    }

    public static DisplayOptions withFallbackImage(int resId) {
        return withPlaceholder(resId);
    }

    public static DisplayOptions forResource(int resId) {
        return withPlaceholder(resId);
    }

    /** No placeholder and square corners. */
    public static DisplayOptions defaultOptions() {
        return new DisplayOptions(0, 0);
    }

    public static DisplayOptions defaults() {
        return defaultOptions();
    }

    public static DisplayOptions createDefault() {
        return defaultOptions();
    }

    public static DisplayOptions rounded(int placeholderResId, int radiusPx) {
        return new DisplayOptions(placeholderResId, radiusPx);
    }

    public static DisplayOptions forRadius(int radiusPx) {
        return new DisplayOptions(0, radiusPx);
    }

    RequestOptions toRequestOptions(Context context) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            Drawable drawable = context.getDrawable(placeholder);
            options = options.placeholder(drawable).error(drawable).fallback(drawable);
        }
        if (radius > 0) {
            options = options.transform(new RoundedCorners(radius));
        }
        return options;
    }
}
