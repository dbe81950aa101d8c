package com.lanreza.hotfix.base.ytb.analysis;

/**
 * The format tag of a stream: the quality it gives, such as "720p".
 */
public class ITag {
    private final String quality;

    public ITag(String quality) {
        this.quality = quality == null ? "" : quality;
    }

    public String getQuality() {
        return quality;
    }
}
