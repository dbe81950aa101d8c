/*
 * Holds one video from a search answer's "data" list, filled by Gson from fields of the same
 * names; the results list shows its title and a tap opens its url.
 */
package com.lanreza.vidmate.ui.search.data.model;

/**
 * A video that a search found.
 */
public class SearchVideoResult {
    private String id;
    private String url;
    private String title;
    private String img;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
