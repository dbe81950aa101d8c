package com.lanreza.vidmate.utils;

import android.widget.TextView;

/**
 * Puts a settings row's icon before its text.
 */
public class SettingIconLoader {
    public static void load(TextView row, int iconRes) {
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
    }
}
