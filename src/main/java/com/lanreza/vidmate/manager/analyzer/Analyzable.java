package com.lanreza.vidmate.manager.analyzer;

import android.content.Context;

/**
 * An item that builds the analysis of its page.
 */
public interface Analyzable {
    Analyzer build(Context context);

    Analyzer getAnalyzer();
}
