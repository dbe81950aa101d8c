package com.lanreza.vidmate.media.local.localmusic;

import com.lanreza.vidmate.media.local.common.model.MusicInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A named list of local music (an artist's, an album's, a folder's).
 */
public class LocalMusicList {
    /** The songs of a list, handed to its screen. */
    public static class MusicListHolder implements Serializable {
        private static final long serialVersionUID = 1L;

        private final List<MusicInfo> list;

        public MusicListHolder(List<MusicInfo> list) {
            this.list = list;
        }

        public List<MusicInfo> getList() {
            return list;
        }
    }
}
