package com.lanreza.vidmate.ui.search;

/**
 * The search results of the movie tab.
 */
public class SearchMovieFragment extends SearchResultFragment {
    public SearchMovieFragment() {
        super("movie");
    }
}
