package com.lanreza.vidmate.ui.search;

/**
 * The search results of the apps tab.
 */
public class SearchAppsFragment extends SearchResultFragment {
    public SearchAppsFragment() {
        super("apps");
    }
}
