package com.ixnobex.library.base.image;

import android.text.TextUtils;

/**
 * The address of an image that the API names by its path on the image service.
 */
public class ImageUrls {
    static final String IMAGE_ADDRESS = "https://img-service.example";

    public static String resolve(String image) {
        if (TextUtils.isEmpty(image) || image.matches("(?i)https?://.*")) {
            return image;
        }
        return IMAGE_ADDRESS + (image.startsWith("/") ? "" : "/") + image;
    }
}
