package com.lanreza.vidmate.manager.analyzer;

import android.content.Context;

import com.lanreza.vidmate.model.analyzer.AnalyzerItem;

/**
 * The analysis of a video page for its item.
 */
public class VideoAnalyzer implements Analyzer {
    private final Context context;
    private final AnalyzerItem item;

    public VideoAnalyzer(Context context, AnalyzerItem item) {
        this.context = context;
        this.item = item;
    }
}
