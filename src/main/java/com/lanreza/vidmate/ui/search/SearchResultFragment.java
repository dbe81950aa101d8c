/*
 * Shows one tab's search results as a list of titles, the tab's type choosing both the request key
 * and the source name given to the browser. search keeps the request as pending until onCreateView
 * has built the adapter, which replays it. Once the request is sent, show puts the parsed results
 * into results and their titles into the adapter in the same order, so a tapped row's position
 * picks its result.
 */
package com.lanreza.vidmate.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.helper.BrowserHelper;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.reporter.ReportData;
import com.lanreza.vidmate.ui.search.data.model.SearchVideoResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of search results: the keyword is asked of the API's search (api/search_&lt;type&gt;, with
 * "key" and "from"), whose "data" lists the results by title; a result opens its page in the app's
 * browser. A search asked before the page is shown runs when it is.
 */
public abstract class SearchResultFragment extends Fragment {
    /**
     * Set by each subclass; "movie" gives the request key "url_search_movie" and the browser
     * source "search_movie".
     */
    private final String type;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private final List<SearchVideoResult> results = new ArrayList<>();
    /**
     * The last search not yet sent, kept while the view is missing or the keyword is empty.
     */
    private ReportData pending;

    protected SearchResultFragment(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_fragment, container, false);
        ListView list = view.findViewById(R.id.lv_search_result);
        emptyView = view.findViewById(R.id.tv_search_empty);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BrowserHelper.openUrl(getActivity(), results.get(position).getUrl(), "search_" + type, true,
                        AppConstants.RefererEnum.search.toString(), null, false);
            }
        });
        if (pending != null) {
            search(pending);
        }
        return view;
    }

    public void search(ReportData data) {
        pending = data;
        String keyword = data.get("key_word");
        // Without the adapter the answer has nowhere to show, so the request waits in pending for
        // onCreateView; an empty or missing keyword sends nothing.
        if (adapter == null || keyword == null || keyword.isEmpty()) {
            return;
        }
        // Cleared before sending so a later onCreateView does not send the same search again.
        pending = null;
        ApiRequest request = new ApiRequest();
        request.request("url_search_" + type, 1, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                List<SearchVideoResult> found = null;
                try {
                    found = new Gson().fromJson(new JSONObject(result).getJSONArray("data").toString(),
                            new TypeToken<List<SearchVideoResult>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                show(found);
                return found != null;
            }
        });
        request.params.put("key", keyword);
        // String.valueOf turns a missing source into the text "null" rather than a null parameter.
        request.params.put("from", String.valueOf(data.get("from")));
        request.execute();
    }

    private void show(List<SearchVideoResult> found) {
        results.clear();
        adapter.clear();
        if (found != null) {
            results.addAll(found);
            for (SearchVideoResult r : found) {
                adapter.add(r.getTitle());
            }
        }
        // The empty view shows both when nothing was found and when the answer could not be
        // parsed, since a failed parse reaches show as null.
        emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
