package com.lanreza.vidmate.media.local.common.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;

/**
 * Reads the picture of a media file: a song's embedded cover.
 */
public class MediaThumbLoader {
    public interface MediaThumbListener {
        void onThumbStart(MediaInfo info);

        /** isDefaultBitmap: the file has no picture, and bitmap is null. */
        void onThumbLoaded(MediaInfo info, Bitmap bitmap, boolean isDefaultBitmap);

        void onThumbFailed(MediaInfo info);
    }

    /** The picture, or null when the file has none; throws when the file can't be read. */
    public Bitmap load(MediaInfo info) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(info.getData());
            byte[] picture = retriever.getEmbeddedPicture();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } finally {
            retriever.release();
        }
    }
}
