package com.lanreza.vidmate.ui.search;

/**
 * The search results of the tvshow tab.
 */
public class SearchTvShowFragment extends SearchResultFragment {
    public SearchTvShowFragment() {
        super("tvshow");
    }
}
