package com.lanreza.vidmate.ui.search;

/**
 * The search results of the music tab.
 */
public class SearchMusicFragment extends SearchResultFragment {
    public SearchMusicFragment() {
        super("music");
    }
}
