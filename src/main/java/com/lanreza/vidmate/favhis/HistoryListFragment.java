/*
 * Binds History records to the list screen. The title is the page name and the subtitle its
 * address. Opening a record starts BrowserStandardActivity with the url and the list's name as
 * "from".
 */
package com.lanreza.vidmate.favhis;

import android.content.Intent;

import com.lanreza.vidmate.browser.control.activity.BrowserStandardActivity;

import java.util.ArrayList;

/**
 * The visited pages, newest first; a click opens the page in the browser.
 */
public class HistoryListFragment extends FavHisListFragment<History> {

    /**
     * Overriding this one method changes which list is loaded and saved and the "from" extra
     * together; BookmarkFragment does this to reuse the class for bookmarks.
     */
    protected String list() {
        return FavHisHelper.HISTORY;
    }

    @Override
    protected ArrayList<History> load() {
        return FavHisHelper.load(list());
    }

    @Override
    protected void save(ArrayList<History> records) {
        FavHisHelper.save(list(), records);
    }

    @Override
    protected String getTitle(History record) {
        return record.getName();
    }

    @Override
    protected String getSubtitle(History record) {
        return record.getUrl();
    }

    @Override
    protected boolean isSelected(History record) {
        return record.getSelect();
    }

    @Override
    protected void setSelected(History record, boolean selected) {
        record.setSelect(selected);
    }

    @Override
    protected void open(History record) {
        Intent intent = new Intent(getActivity(), BrowserStandardActivity.class);
        intent.putExtra("url", record.getUrl());
        intent.putExtra("from", list());
        startActivity(intent);
    }
}
