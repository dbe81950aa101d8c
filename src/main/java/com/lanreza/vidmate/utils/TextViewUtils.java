package com.lanreza.vidmate.utils;

import android.widget.TextView;

/**
 * Lays a text view out again after its text and drawables changed.
 */
public class TextViewUtils {
    public static void refresh(TextView view) {
        view.requestLayout();
        view.invalidate();
    }
}
