/*
 * Loads the device's music for the shared scan from MediaStore's external audio table, under the
 * kind MUSIC. The artist and album columns are added to the shared ones. MediaScanner.query skips
 * rows whose file is gone and fills the shared fields, so the reader only adds these two.
 */
package com.lanreza.vidmate.media.local.common.data.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanreza.vidmate.media.local.common.data.video.MediaScanner;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;

import java.util.List;

/**
 * The scan of the device's music (MediaStore's audio table), which tells its listeners of each
 * change of the music.
 */
public class MusicChangeNotifier extends MediaScanner<MusicInfo> {
    public MusicChangeNotifier(MusicDataManager store) {
        super(store, "MUSIC");
    }

    @Override
    protected List<MusicInfo> load(Context context) {
        String[] extra = {MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM};
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, extra, new RowReader<MusicInfo>() {
            @Override
            public MusicInfo read(Cursor cursor) {
                MusicInfo music = new MusicInfo();
                // Artist is read from index 6 and album from 7 because query puts the extra
                // columns after the shared six (indices 0 to 5), in the order given in extra.
                music.setArtist(cursor.getString(6));
                music.setAlbum(cursor.getString(7));
                return music;
            }
        });
    }
}
