package com.lanreza.vidmate.download.bt.core;

/**
 * Whether this build can download torrents (a movie's "bt" resources). It holds no torrent
 * engine, so the API is told it can't, and offers none.
 */
public class BtConfig {
    private static final BtConfig instance = new BtConfig();

    public static BtConfig getInstance() {
        return instance;
    }

    public boolean isSupported() {
        return false;
    }
}
