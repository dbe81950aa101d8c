package com.lanreza.vidmate.utils;

import java.util.ArrayList;

/**
 * The chosen values of a list's filter, in the order they were chosen.
 */
public class FilterOptionList extends ArrayList<FilterOption> {
    public void addParam(String key, String value) {
        add(new FilterOption(key, value));
    }
}
