package com.lanreza.vidmate.ui.youtube.watchlater;

import android.os.Bundle;

import com.lanreza.vidmate.ui.youtube.history.YtbHistoryFragment;

/**
 * The signed-in account's "watch later" list, shown as its history is.
 */
public class YtbWatchLaterFragment extends YtbHistoryFragment {
    public static YtbWatchLaterFragment newInstance(Bundle args) {
        YtbWatchLaterFragment fragment = new YtbWatchLaterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String listUrl() {
        return "https://m.youtube.com/feed/watch_later";
    }
}
