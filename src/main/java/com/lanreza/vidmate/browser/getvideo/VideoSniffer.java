package com.lanreza.vidmate.browser.getvideo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The video addresses found for pages, kept by page address and check type so that a page is
 * not analyzed twice while the app runs.
 */
public class VideoSniffer {
    private static final VideoSniffer instance = new VideoSniffer();
    private final ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();

    public static VideoSniffer getInstance() {
        return instance;
    }

    public static class CacheEntry {
        public final String videoUrl;

        CacheEntry(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }

    public CacheEntry lookup(String pageUrl, String checkType) {
        return cache.get(checkType + "|" + pageUrl);
    }

    public void store(String pageUrl, String checkType, String videoUrl) {
        cache.put(checkType + "|" + pageUrl, new CacheEntry(videoUrl));
    }

    public void release() {
        cache.clear();
    }
}
