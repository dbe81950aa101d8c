package com.lanreza.vidmate.utils;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Layout helpers of the app's views.
 */
public class DrawableUtils {
    public static void setMarginStart(ViewGroup.MarginLayoutParams params, int margin) {
        params.setMarginStart(margin);
    }

    public static void setMarginEnd(ViewGroup.MarginLayoutParams params, int margin) {
        params.setMarginEnd(margin);
    }

    /** Sets the drawables of these resources (0 for none) around the text. */
    public static void setCompoundDrawablesRes(TextView view, int left, int top, int right, int bottom) {
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /** Sets the drawables (with their bounds already set) around the text. */
    public static void setCompoundDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        view.setCompoundDrawables(left, top, right, bottom);
    }
}
