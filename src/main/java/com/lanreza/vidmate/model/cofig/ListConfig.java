/*
 * Tests a tag against a string list in either include mode, which accepts listed tags, or exclude
 * mode, which accepts unlisted ones.
 */
package com.lanreza.vidmate.model.cofig;

import android.text.TextUtils;

public class ListConfig {

    private String[] list;
    private boolean isInclude = true;

    public ListConfig(boolean isInclude, String[] list) {
        this.isInclude = isInclude;
        this.list = list;
    }

    /**
     * A null or empty list, or an empty tag, gives false in both modes; e.g. in exclude mode with
     * list {"a"}, tag "b" gives true and "" gives false.
     */
    public boolean isInclude(String tagString) {
        if (list != null && list.length > 0) {

            if (!TextUtils.isEmpty(tagString)) {
                tagString = tagString.trim();
            } else {
                return false;
            }
            if (isInclude) {
                return find(tagString);
            } else {
                return !find(tagString);
            }
        }
        return false;
    }

    private boolean find(String value) {
        for (int i = 0; i < list.length; i++) {
            String string = list[i];

            // Null entries are skipped, and entries are trimmed and compared ignoring case, so "
            // Home " matches "home".
            if (string != null && value.equalsIgnoreCase(string.trim())) {
                return true;
            }
        }
        return false;
    }
}
