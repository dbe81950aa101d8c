package com.lanreza.vidmate.media.local.common.data.video;

import android.provider.MediaStore;

import com.lanreza.vidmate.media.local.common.model.VideoInfo;

/**
 * The device's videos: their scan (which is also its state and its change notifier) and their
 * store. The screens ask for these under several names.
 */
public class MediaManager {
    private static final MediaManager instance = new MediaManager();

    private final MediaDataStore<VideoInfo> store = new MediaDataStore<>(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    private final ScanStatus scanner = new ScanStatus(store);

    public static MediaManager getInstance() {
        return instance;
    }

    public ScanStatus getScanStatus() {
        return scanner;
    }

    public ScanStatus getScanController() {
        return scanner;
    }

    public ScanStatus getMediaScanner() {
        return scanner;
    }

    public ScanStatus getScanner() {
        return scanner;
    }

    public ScanStatus getNotifier() {
        return scanner;
    }

    public ScanStatus getManager() {
        return scanner;
    }

    public MediaDataStore<VideoInfo> getMediaDataStore() {
        return store;
    }

    public MediaDataStore<VideoInfo> getDataStore() {
        return store;
    }

    public MediaDataStore<VideoInfo> getOperator() {
        return store;
    }
}
