package com.lanreza.vidmate.model;

import java.io.Serializable;

/**
 * A tag of a video: its hash and its English name.
 */
public class TagChildEntity implements Serializable {
    private String tag_hash;
    private String tag_en;

    public String getTag_hash() {
        return tag_hash;
    }

    public String getTag_en() {
        return tag_en;
    }
}
