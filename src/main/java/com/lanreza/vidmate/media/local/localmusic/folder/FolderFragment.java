/*
 * Groups the device's songs by the parent folder of their file path. The groups are shown through
 * a GroupAdapter built on the inherited groups and groupMap fields.
 */
package com.lanreza.vidmate.media.local.localmusic.folder;

import android.widget.BaseAdapter;

import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.localmusic.MusicGroupFragment;
import com.lanreza.vidmate.utils.FileNameUtils;

/**
 * The folders of the device's songs.
 */
public class FolderFragment extends MusicGroupFragment {
    @Override
    protected String sortKey() {
        return "gLocalMusicFolderSortType";
    }

    @Override
    protected String groupOf(MusicInfo item) {
        // Two songs share a group only when FileNameUtils.getParentPath returns equal strings for
        // their paths.
        return FileNameUtils.getParentPath(item.getMediaPath());
    }

    @Override
    protected BaseAdapter createGroupAdapter() {
        // The last argument true is the same value VideoFolderAdapter passes for the video
        // folders.
        return new GroupAdapter<>(getActivity(), groups, groupMap, true);
    }
}
