package com.lanreza.vidmate.utils;

import com.lanreza.vidmat.R;

public class ColorUtils {
    /** The colour resource that images show until they load. */
    public static int getDefaultColor() {
        return R.color.image_placeholder;
    }
}
