/*
 * Shows a fixed list of videos given at construction, through MenuListAdapter and with no sorter.
 * getVideoList hands back the items the base adapter currently holds.
 */
package com.lanreza.vidmate.media.local.localvideo;

import android.content.Context;
import android.widget.ListView;

import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.ui.adapter.MenuListAdapter;
import com.lanreza.vidmate.widgets.ActionMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a folder, by name, with their menu.
 */
public class VideoListAdapter extends MenuListAdapter<VideoInfo> {
    private final List<VideoInfo> videoList;

    public VideoListAdapter(Context context, ListView listView, ItemSelectListener itemSelectListener, ActionMenu actionMenu,
                            List<VideoInfo> videoList, LoadStateListener listener) {
        // null fills the sorter slot, where PrivateVideoAdapter passes its SortSettings.
        super(context, listView, itemSelectListener, actionMenu, null, listener);
        this.videoList = videoList;
    }

    @Override
    protected List<VideoInfo> loadItems() {
        // Copies on each call, so the caller's videoList is never changed through the adapter.
        return new ArrayList<>(videoList);
    }

    public List<VideoInfo> getVideoList() {
        return getItems();
    }
}
