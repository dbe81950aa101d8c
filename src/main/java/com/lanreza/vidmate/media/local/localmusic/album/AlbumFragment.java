/*
 * Groups the device's songs by album for the album page, with its own stored sort key.
 */
package com.lanreza.vidmate.media.local.localmusic.album;

import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.localmusic.MusicGroupFragment;

/**
 * The albums of the device's songs.
 */
public class AlbumFragment extends MusicGroupFragment {
    @Override
    protected String sortKey() {
        return "gLocalMusicAlbumSortType";
    }

    @Override
    protected String groupOf(MusicInfo item) {
        // Songs without an album all fall into one group named "<unknown>".
        return item.getAlbum() == null ? "<unknown>" : item.getAlbum();
    }
}
