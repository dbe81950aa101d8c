package com.lanreza.vidmate.browser.getvideo.analyzer;

/**
 * The analysis that playback falls back on when no preloaded streams are cached: the same
 * analysis as YoutubeAnalyzer, under its own instance.
 */
public class YoutubeAnalyzerFallback extends YoutubeAnalyzer {
    private static final YoutubeAnalyzerFallback instance = new YoutubeAnalyzerFallback();

    public static YoutubeAnalyzerFallback getInstance() {
        return instance;
    }
}
