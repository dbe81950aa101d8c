package com.lanreza.vidmate.utils;

import com.lanreza.vidmat.R;

public class ColorUtils {
    /** The colour resource that images show until they load. */
    public static int getDefaultColor() {
        return R.color.image_placeholder;
    }

    /** The colour with its alpha set to the fraction (clamped to 0..1) of opaque. */
    public static int withAlpha(int color, float fraction) {
        int alpha = Math.round(255 * Math.max(0f, Math.min(1f, fraction)));
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** The corner radius, in pixels, of the app's rounded images. */
    public static int getDefaultImageSize() {
        return 8;
    }
}
