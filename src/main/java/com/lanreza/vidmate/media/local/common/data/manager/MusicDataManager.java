package com.lanreza.vidmate.media.local.common.data.manager;

import android.provider.MediaStore;

import com.lanreza.vidmate.media.local.common.data.video.MediaDataStore;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;

import java.util.List;

/**
 * The device's music that the last scan found, and the operations on its files.
 */
public class MusicDataManager extends MediaDataStore<MusicInfo> {
    public MusicDataManager() {
        super(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    public int getMusicCount() {
        return getCount();
    }

    public boolean deleteMusic(MusicInfo music) {
        return delete(music);
    }
}
