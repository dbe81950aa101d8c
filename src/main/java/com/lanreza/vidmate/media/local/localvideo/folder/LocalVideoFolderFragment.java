/*
 * Groups the device's videos from MediaManager's data store by parent folder and shows the folders
 * with VideoFolderAdapter. A tap on a folder opens the detail screen with that folder's videos.
 * Each count change is passed on to the scan status listener, if one is set.
 */
package com.lanreza.vidmate.media.local.localvideo.folder;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.lanreza.vidmate.media.local.common.data.video.MediaDataStore;
import com.lanreza.vidmate.media.local.common.data.video.MediaManager;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.ui.MediaListFragment;
import com.lanreza.vidmate.media.local.localvideo.LocalVideoCallbacks;
import com.lanreza.vidmate.media.local.localvideo.LocalVideoDetailActivity;
import com.lanreza.vidmate.media.local.localvideo.VideoFolderAdapter;
import com.lanreza.vidmate.utils.FileNameUtils;

import java.util.List;

/**
 * The folders of the device's videos; a folder opens the list of its videos.
 */
public class LocalVideoFolderFragment extends MediaListFragment<VideoInfo> {
    /**
     * Optional, set by the screen. onCountChanged skips the call while it is null.
     */
    private LocalVideoCallbacks.ScanStatusListener scanStatusListener;

    public void setScanStatusListener(LocalVideoCallbacks.ScanStatusListener listener) {
        scanStatusListener = listener;
    }

    @Override
    protected MediaDataStore<VideoInfo> store() {
        return MediaManager.getInstance().getDataStore();
    }

    @Override
    protected String sortKey() {
        return "gLocalVideoFolderSortType";
    }

    @Override
    protected boolean isGrouped() {
        return true;
    }

    @Override
    protected String groupOf(VideoInfo item) {
        // Videos group together only when getParentPath returns equal strings for their paths.
        // That string is also the folder name sent to the detail screen.
        return FileNameUtils.getParentPath(item.getMediaPath());
    }

    @Override
    protected BaseAdapter createGroupAdapter() {
        // Hands the inherited groups and groupMap fields to the adapter for its rows.
        return new VideoFolderAdapter(getActivity(), groups, groupMap);
    }

    @Override
    protected void onCountChanged() {
        if (scanStatusListener != null) {
            scanStatusListener.onScanStatusChanged();
        }
    }

    @Override
    protected void openGroup(String folder, List<VideoInfo> videos) {
        // The videos travel in VideoFolderAdapter.ArgumentWrapper, a Serializable holder, under
        // "VideoList". The folder path goes under "VideoListName".
        startActivity(new Intent(getActivity(), LocalVideoDetailActivity.class)
                .putExtra("VideoListName", folder)
                .putExtra("VideoList", new VideoFolderAdapter.ArgumentWrapper(videos)));
    }
}
