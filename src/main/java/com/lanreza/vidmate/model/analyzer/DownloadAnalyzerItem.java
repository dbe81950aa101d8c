/*
 * An immutable request record. The constructor takes all ten values in a fixed order, and the
 * fields are final, so they never change afterwards. Only the resolution, referer, share type and
 * share value can be read back.
 */
package com.lanreza.vidmate.model.analyzer;

/**
 * What a download asks of an analysis: the resolution it wants (an index of
 * AppConstants.VideoResolution), where it came from and what it shares.
 */
public class DownloadAnalyzerItem {
    private final String aId;
    private final String url;
    private final String checkType;
    private final int resolution;
    private final String referer;
    private final String shareType;
    private final String shareValue;
    private final int type;
    private final String title;
    private final String thumbnail;

    /**
     * The arguments are positional, and many of them are Strings in a row, so two swapped values
     * still compile. Nothing is checked, and nulls are kept as they are.
     */
    public DownloadAnalyzerItem(String aId, String url, String checkType, int resolution, String referer,
            String shareType, String shareValue, int type, String title, String thumbnail) {
        this.aId = aId;
        this.url = url;
        this.checkType = checkType;
        this.resolution = resolution;
        this.referer = referer;
        this.shareType = shareType;
        this.shareValue = shareValue;
        this.type = type;
        this.title = title;
        this.thumbnail = thumbnail;
    }

    public int getResolution() {
        return resolution;
    }

    public String getReferer() {
        return referer;
    }

    public String getShareType() {
        return shareType;
    }

    public String getShareValue() {
        return shareValue;
    }
}
