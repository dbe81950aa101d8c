package com.lanreza.vidmate.media.local.common.data.manager;

/**
 * The private space: its videos' store and their scan (its state and change notifier).
 */
public class MediaManager {
    private static final MediaManager instance = new MediaManager();

    private final PrivacyVideoRepository repository = new PrivacyVideoRepository();
    private final ScanManager scanner = new ScanManager(repository);

    public static MediaManager getInstance() {
        return instance;
    }

    public PrivacyVideoRepository getPrivacyVideoRepository() {
        return repository;
    }

    public ScanManager getScanController() {
        return scanner;
    }

    public ScanManager getScanManager() {
        return scanner;
    }
}
