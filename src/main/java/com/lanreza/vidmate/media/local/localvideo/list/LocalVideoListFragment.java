/*
 * The ungrouped list of all videos from MediaManager's data store. A tap plays the single video at
 * that position. selectAll hands a copy of all items to the choice screen in multi-choice mode.
 * Each count change is reported to an optional listener.
 */
package com.lanreza.vidmate.media.local.localvideo.list;

import android.content.Intent;

import com.lanreza.vidmate.media.local.common.data.video.MediaDataStore;
import com.lanreza.vidmate.media.local.common.data.video.MediaManager;
import com.lanreza.vidmate.media.local.common.helper.MediaPlayLauncher;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.ui.MediaListFragment;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;
import com.lanreza.vidmate.media.local.localvideo.LocalVideoChoiceListActivity;

import java.util.ArrayList;

/**
 * All the device's videos; a video plays, and select-all opens the choice of them.
 */
public class LocalVideoListFragment extends MediaListFragment<VideoInfo> {
    /**
     * Lets the hosting screen hear when the list's count changes.
     */
    public interface OnVideoListChangeListener {
        void onVideoListChanged();
    }

    /**
     * May stay null; onCountChanged checks it before each call.
     */
    private OnVideoListChangeListener listener;

    public void setOnVideoListChangeListener(OnVideoListChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected MediaDataStore<VideoInfo> store() {
        return MediaManager.getInstance().getDataStore();
    }

    @Override
    protected String sortKey() {
        return "gLocalVideoSortType";
    }

    @Override
    protected void onCountChanged() {
        if (listener != null) {
            listener.onVideoListChanged();
        }
    }

    @Override
    protected void openItem(int position) {
        // Plays only the tapped video, unlike SongFragment, which plays the whole list from the
        // tapped song.
        MediaPlayLauncher.playVideo(getActivity(), items.get(position));
    }

    public void selectAll() {
        ChoiceListViewAdapter.ChoiceDataListInfo<VideoInfo> info = new ChoiceListViewAdapter.ChoiceDataListInfo<>();
        // A copy of items, so the list sent does not follow later changes on this page.
        info.setChoiceDataList(new ArrayList<>(items));
        startActivity(new Intent(getActivity(), LocalVideoChoiceListActivity.class)
                .putExtra("MultiChoiceMode", true)
                .putExtra("ChoiceDataList", info));
    }
}
