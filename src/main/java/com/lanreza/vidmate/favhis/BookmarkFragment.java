package com.lanreza.vidmate.favhis;

/**
 * The bookmarked pages; a click opens the page in the browser.
 */
public class BookmarkFragment extends HistoryListFragment {

    @Override
    protected String list() {
        return FavHisHelper.BOOKMARKS;
    }
}
