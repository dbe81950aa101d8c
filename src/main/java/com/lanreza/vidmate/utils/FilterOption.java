package com.lanreza.vidmate.utils;

/**
 * One chosen value of a list's filter, sent as a parameter of the list's request.
 */
public class FilterOption {
    public final String key;
    public final String value;

    public FilterOption(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
