package com.lanreza.vidmate.utils;

import java.util.HashMap;

/**
 * Named text values, such as the attributes of a caption track ("lc" its language code, "n" its
 * name).
 */
public class KeyValueMap extends HashMap<String, String> {

    public String getValue(String key) {
        return get(key);
    }
}
