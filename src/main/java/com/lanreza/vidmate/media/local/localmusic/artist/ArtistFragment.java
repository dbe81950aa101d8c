/*
 * Groups the device's songs by artist for the artist page, with its own stored sort key.
 */
package com.lanreza.vidmate.media.local.localmusic.artist;

import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.localmusic.MusicGroupFragment;

/**
 * The artists of the device's songs.
 */
public class ArtistFragment extends MusicGroupFragment {
    @Override
    protected String sortKey() {
        return "gLocalMusicArtistSortType";
    }

    @Override
    protected String groupOf(MusicInfo item) {
        // Songs without an artist all fall into one group named "<unknown>".
        return item.getArtist() == null ? "<unknown>" : item.getArtist();
    }
}
