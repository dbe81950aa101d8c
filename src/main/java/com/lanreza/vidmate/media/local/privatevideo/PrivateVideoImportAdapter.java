/*
 * Lists the device's videos from MediaManager's data store as candidates to move into the private
 * space. accept keeps only the items the base accepts and that MediaPlayLauncher.isUndeletable
 * does not flag. hasFilteredVideos tells whether any video in the store is flagged that way.
 */
package com.lanreza.vidmate.media.local.privatevideo;

import android.content.Context;
import android.widget.ListView;

import com.lanreza.vidmate.media.local.common.data.video.MediaManager;
import com.lanreza.vidmate.media.local.common.helper.MediaPlayLauncher;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.sorter.SortSettings;
import com.lanreza.vidmate.media.local.common.ui.adapter.MenuListAdapter;
import com.lanreza.vidmate.widgets.ActionMenu;

import java.util.List;

/**
 * The device's videos that can be moved into the private space; those whose folder can't be
 * written are filtered out.
 */
public class PrivateVideoImportAdapter extends MenuListAdapter<VideoInfo> {
    public PrivateVideoImportAdapter(Context context, ListView listView, ItemSelectListener itemSelectListener,
                                     SortSettings<VideoInfo> sorter, ActionMenu actionMenu, LoadStateListener listener) {
        super(context, listView, itemSelectListener, actionMenu, sorter, listener);
    }

    @Override
    protected List<VideoInfo> loadItems() {
        return MediaManager.getInstance().getDataStore().getItems();
    }

    @Override
    protected boolean accept(VideoInfo item) {
        // Both checks must pass. The base test runs first, and && skips isUndeletable when it
        // fails.
        return super.accept(item) && !MediaPlayLauncher.isUndeletable(item);
    }

    public boolean hasFilteredVideos() {
        // Goes over loadItems' list directly, without accept, so it sees the videos that accept
        // leaves out. It stops at the first flagged video and returns false for an empty store.
        for (VideoInfo video : loadItems()) {
            if (MediaPlayLauncher.isUndeletable(video)) {
                return true;
            }
        }
        return false;
    }

    public VideoInfo getVideoInfo(int position) {
        // Typed access to the row at the given position, through the base's getDataItem.
        return getDataItem(position);
    }
}
