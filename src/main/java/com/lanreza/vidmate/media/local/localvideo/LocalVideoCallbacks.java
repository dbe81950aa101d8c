package com.lanreza.vidmate.media.local.localvideo;

/**
 * What the local video pages tell their screen.
 */
public class LocalVideoCallbacks {
    public interface ScanStatusListener {
        void onScanStatusChanged();
    }
}
