package com.lanreza.vidmate.image.detail.data;

import java.util.HashMap;

/**
 * How a picture's page is opened: a single picture or a list, where from, and extra values (the
 * comment's "cid").
 */
public class ImageParameter {
    public boolean single;
    public String referer;
    public final HashMap<String, String> extras = new HashMap<>();
}
