package com.lanreza.vidmate.ui.search.status;

import com.lanreza.vidmate.reporter.ReportData;
import com.lanreza.vidmate.ui.search.SearchResultFragment;

/**
 * The search results of the status tab, asked with the search's id.
 */
public class SearchStatusFragment extends SearchResultFragment {
    public SearchStatusFragment() {
        super("status");
    }

    public void search(ReportData data, String searchId) {
        data.put("search_id", searchId);
        search(data);
    }
}
