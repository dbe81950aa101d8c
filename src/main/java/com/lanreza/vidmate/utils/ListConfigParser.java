package com.lanreza.vidmate.utils;

import android.text.TextUtils;

import com.lanreza.vidmate.model.cofig.ListConfig;

/**
 * Reads the list settings of the remote configuration.
 */
public class ListConfigParser {

    /**
     * A list setting is its tags separated by commas; a leading "!" makes it the list of the tags
     * left out. Null for an empty setting.
     */
    public static ListConfig parse(String setting) {
        if (TextUtils.isEmpty(setting)) {
            return null;
        }
        boolean exclude = setting.startsWith("!");
        return new ListConfig(!exclude, (exclude ? setting.substring(1) : setting).split(","));
    }
}
