/*
 * Runs the all tab's search from an AllSearchParams by copying its keyword, source and restricted
 * flag, as "true" or "false", into a ReportData for the shared search.
 */
package com.lanreza.vidmate.ui.search.all;

import com.lanreza.vidmate.reporter.ReportData;
import com.lanreza.vidmate.ui.search.SearchResultFragment;

/**
 * The search results of the "all" tab.
 */
public class SearchAllFragment extends SearchResultFragment {
    public SearchAllFragment() {
        super("all");
    }

    public void search(AllSearchParams params) {
        ReportData data = new ReportData();
        data.put("key_word", params.keyword);
        data.put("from", params.from);
        data.put("restricted", String.valueOf(params.restricted));
        search(data);
    }
}
