/*
 * Runs picture loads one after another on a single worker thread, which all callers share through
 * the one static instance. onThumbStart runs at once on the calling thread, before the load is
 * queued; the result or the failure is then posted to the main thread.
 */
package com.lanreza.vidmate.media.local.common.thumbnail;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads media pictures on a thread of its own and tells the listener on the main thread.
 */
public class MediaThumbManager {
    private static final MediaThumbManager instance = new MediaThumbManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MediaThumbLoader loader = new MediaThumbLoader();

    public static MediaThumbManager getInstance() {
        return instance;
    }

    public void loadThumbnail(final MediaInfo info, final MediaThumbLoader.MediaThumbListener listener) {
        listener.onThumbStart(info);
        worker.execute(() -> {
            try {
                final Bitmap bitmap = loader.load(info);
                // A null bitmap means the file has no picture, so isDefaultBitmap is true and the
                // load counts as done, not failed.
                main.post(() -> listener.onThumbLoaded(info, bitmap, bitmap == null));
            } catch (Exception e) {
                main.post(() -> listener.onThumbFailed(info));
            }
        });
    }
}
