/*
 * Shows a fixed list of songs given at construction, through MenuListAdapter. loadItems answers
 * with a copy of that list.
 */
package com.lanreza.vidmate.media.local.localmusic;

import android.content.Context;
import android.widget.ListView;

import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.ui.adapter.MenuListAdapter;
import com.lanreza.vidmate.widgets.ActionMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of a list, by name, with their menu.
 */
public class MusicListAdapter extends MenuListAdapter<MusicInfo> {
    private final List<MusicInfo> musicList;

    public MusicListAdapter(Context context, ListView listView, ItemSelectListener itemSelectListener, ActionMenu actionMenu,
                            List<MusicInfo> musicList, LoadStateListener listener) {
        // The fifth argument is the sorter slot, which PrivateVideoAdapter fills with its
        // SortSettings. Here it is null.
        super(context, listView, itemSelectListener, actionMenu, null, listener);
        this.musicList = musicList;
    }

    @Override
    protected List<MusicInfo> loadItems() {
        // Builds a fresh copy on each call, so changes made to the returned list never reach the
        // caller's musicList.
        return new ArrayList<>(musicList);
    }
}
