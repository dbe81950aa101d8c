/*
 * Base of the music pages. It fills MediaListFragment's hooks with the music data manager as the
 * source and turns grouping on by default. A tap on a group opens the detail screen with that
 * group's songs. Subclasses give the sort key and the group each song falls into.
 */
package com.lanreza.vidmate.media.local.localmusic;

import android.content.Intent;

import com.lanreza.vidmate.media.local.common.data.manager.MediaManagerProvider;
import com.lanreza.vidmate.media.local.common.data.video.MediaDataStore;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.ui.MediaListFragment;

import java.util.List;

/**
 * A page of the device's music: its songs, or their groups (a group opens the list of its songs).
 */
public abstract class MusicGroupFragment extends MediaListFragment<MusicInfo> {
    /**
     * Set by the hosting screen. It may stay null, so onCountChanged checks it before each call.
     */
    private MusicFragmentEvents.EventListener listener;

    public void setOnCountChangeListener(MusicFragmentEvents.EventListener listener) {
        this.listener = listener;
    }

    @Override
    protected MediaDataStore<MusicInfo> store() {
        return MediaManagerProvider.getInstance().getMusicDataManager();
    }

    @Override
    protected boolean isGrouped() {
        // SongFragment overrides this to false. The album, artist and folder pages keep it.
        return true;
    }

    @Override
    protected void onCountChanged() {
        // With no listener set, a count change is dropped.
        if (listener != null) {
            listener.onCountChanged();
        }
    }

    @Override
    protected void openGroup(String group, List<MusicInfo> songs) {
        // The songs are wrapped in LocalMusicList.MusicListHolder under "MusicList", and the
        // group's name goes under "MusicListName".
        startActivity(new Intent(getActivity(), LocalMusicDetailActivity.class)
                .putExtra("MusicListName", group)
                .putExtra("MusicList", new LocalMusicList.MusicListHolder(songs)));
    }
}
