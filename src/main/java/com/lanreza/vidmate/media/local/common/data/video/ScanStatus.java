/*
 * Loads the device's videos for the shared scan from MediaStore's external video table, under the
 * kind VIDEO. It asks for no extra columns, so each item carries only the shared fields that query
 * fills.
 */
package com.lanreza.vidmate.media.local.common.data.video;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanreza.vidmate.media.local.common.model.VideoInfo;

import java.util.List;

/**
 * The scan of the device's videos (MediaStore's video table) and its state.
 */
public class ScanStatus extends MediaScanner<VideoInfo> {
    public ScanStatus(MediaDataStore<VideoInfo> store) {
        super(store, "VIDEO");
    }

    @Override
    protected List<VideoInfo> load(Context context) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[0], new RowReader<VideoInfo>() {
            @Override
            public VideoInfo read(Cursor cursor) {
                return new VideoInfo();
            }
        });
    }
}
