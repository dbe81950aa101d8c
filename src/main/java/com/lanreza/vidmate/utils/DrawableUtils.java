package com.lanreza.vidmate.utils;

import android.view.ViewGroup;

/**
 * Layout helpers of the app's views.
 */
public class DrawableUtils {
    public static void setMarginStart(ViewGroup.MarginLayoutParams params, int margin) {
        params.setMarginStart(margin);
    }
}
