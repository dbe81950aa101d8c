package com.lanreza.vidmate.media.local.common.data.manager;

/**
 * The device's music: its scan (its state and change notifier) and its store, under the names
 * that the screens use.
 */
public class MediaManagerProvider {
    private static final MediaManagerProvider instance = new MediaManagerProvider();

    private final MusicDataManager store = new MusicDataManager();
    private final MediaScanState scanner = new MediaScanState(store);

    public static MediaManagerProvider getInstance() {
        return instance;
    }

    public MediaScanState getScanState() {
        return scanner;
    }

    public MediaScanState getChangeNotifier() {
        return scanner;
    }

    public MediaScanState getMusicChangeNotifier() {
        return scanner;
    }

    public MediaScanState getManager() {
        return scanner;
    }

    public MusicDataManager getDataManager() {
        return store;
    }

    public MusicDataManager getMusicDataManager() {
        return store;
    }
}
