package com.lanreza.vidmate.media.local.common.data.manager;

/**
 * The state of the music scan, as the music screens ask for it: the same object as the music's
 * change notifier.
 */
public class MediaScanState extends MusicChangeNotifier {
    public MediaScanState(MusicDataManager store) {
        super(store);
    }
}
