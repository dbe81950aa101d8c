/*
 * The plain list of all songs, with grouping switched off. A tap plays the whole list starting
 * from the tapped song. selectAll hands a copy of every song to the choice screen in multi-choice
 * mode.
 */
package com.lanreza.vidmate.media.local.localmusic.song;

import android.content.Intent;

import com.lanreza.vidmate.media.local.common.helper.MediaPlayLauncher;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;
import com.lanreza.vidmate.media.local.localmusic.LocalMusicChoiceListActivity;
import com.lanreza.vidmate.media.local.localmusic.MusicGroupFragment;

import java.util.ArrayList;

/**
 * All the device's songs; a song plays the list from it, and select-all opens the choice of them.
 */
public class SongFragment extends MusicGroupFragment {
    @Override
    protected boolean isGrouped() {
        // Turns off the grouping that MusicGroupFragment enables, so this page lists songs one by
        // one.
        return false;
    }

    @Override
    protected String sortKey() {
        return "gLocalMusicSongSortType";
    }

    @Override
    protected void openItem(int position) {
        // The list is copied so the player gets its own list. The position picks the song playback
        // starts from.
        MediaPlayLauncher.playList(getActivity(), new ArrayList<>(items), 1, position, false);
    }

    public void selectAll() {
        ChoiceListViewAdapter.ChoiceDataListInfo<MusicInfo> info = new ChoiceListViewAdapter.ChoiceDataListInfo<>();
        // A copy of items, so later changes on this page do not alter the list that is sent.
        info.setChoiceDataList(new ArrayList<>(items));
        startActivity(new Intent(getActivity(), LocalMusicChoiceListActivity.class)
                .putExtra("MultiChoiceMode", true)
                .putExtra("ChoiceDataList", info));
    }
}
