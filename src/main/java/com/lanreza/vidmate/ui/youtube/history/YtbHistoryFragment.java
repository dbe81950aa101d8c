/*
 * Shows the signed-in account's YouTube history. onCreateView builds an ArrayAdapter whose rows
 * are YtbHistoryViewItem views, then starts load. load fetches and parses the list on a
 * TaskExecutor thread, then adds the entries and sets the empty view on the UI thread. listUrl and
 * pageUrl are protected, so a subclass can point the list and its rows at other pages.
 */
package com.lanreza.vidmate.ui.youtube.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnobex.library.base.util.thread.TaskExecutor;
import com.lanreza.hotfix.base.ytb.model.YoutubeHistory;
import com.lanreza.hotfix.base.ytb.model.YoutubeModelType;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.helper.BrowserHelper;
import com.lanreza.vidmate.host.net.ApiClient;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.ui.ad.AdFragment;
import com.lanreza.vidmate.ui.base.adapter.ItemView;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's YouTube history: the service's list (a JSON array of YoutubeHistory,
 * asked with the account's token) in rows of YtbHistoryViewItem; a row opens its video's page in
 * the app's browser. Without a list it shows its empty text.
 */
public class YtbHistoryFragment extends AdFragment {
    /**
     * Created fresh in every onCreateView and filled only by load's UI-thread step.
     */
    private ArrayAdapter<YoutubeHistory> adapter;
    private View emptyView;

    public static YtbHistoryFragment newInstance(Bundle args) {
        YtbHistoryFragment fragment = new YtbHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The list's address at the service. */
    protected String listUrl() {
        // Read once per load, on the UI thread, before the background task starts.
        return "https://m.youtube.com/feed/history";
    }

    /** The page that an entry opens. */
    protected String pageUrl(YoutubeHistory item) {
        // The id is appended as it is, without URL encoding.
        return "https://m.youtube.com/watch?v=" + item.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ytb_list_fragment, container, false);
        emptyView = view.findViewById(R.id.empty);
        // One listener serves every row. The cast holds because this adapter only ever holds
        // YoutubeHistory items.
        final ItemView.ItemClickListener<YoutubeModelType> click = new ItemView.ItemClickListener<YoutubeModelType>() {
            @Override
            public void onClick(View v, YoutubeModelType data, int position, ReportInfo reporter) {
                // Opens the page in the app's browser, tagged "ytb_list".
                BrowserHelper.openUrl(getActivity(), pageUrl((YoutubeHistory) data), "ytb_list", true, "ytb_list", null, false);
            }
        };
        // Resource id 0 is passed because getView builds its own rows and never inflates one.
        adapter = new ArrayAdapter<YoutubeHistory>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reusing convertView assumes it is a YtbHistoryViewItem, which holds because this
                // adapter only returns those.
                YtbHistoryViewItem item = convertView != null ? (YtbHistoryViewItem) convertView : new YtbHistoryViewItem(getContext());
                // The listener is set on every bind, so reused rows get it again.
                item.setOnItemClickListener(click);
                // No reporter is passed, so the row's click receives null for it.
                item.bind(getItem(position), position, null);
                return item;
            }
        };
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        // Runs on every view creation. Since the adapter is new each time, the list is loaded
        // again rather than duplicated.
        load();
        return view;
    }

    private void load() {
        final String url = listUrl();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<YoutubeHistory> items = new ArrayList<>();
                ApiClient client = new ApiClient();
                // When no token is stored, an empty string is sent.
                client.params.put("token", PrefsUtils.getString(PrefsUtils.KEY_TOKEN, ""));
                client.prepare(url, new ApiClient.ResponseCallback() {
                    @Override
                    public boolean onResponse(String data) {
                        try {
                            // A malformed body throws and is caught, leaving items empty. A
                            // literal null body parses to null and is skipped.
                            List<YoutubeHistory> list = new Gson().fromJson(data, new TypeToken<List<YoutubeHistory>>() {
                            }.getType());
                            if (list != null) {
                                items.addAll(list);
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        return !items.isEmpty();
                    }
                });
                client.execute();
                // The activity is checked once. If the fragment is detached by then, the result is
                // dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // addAll appends to the adapter. The empty view shows whenever nothing
                            // was parsed, which covers failed requests too.
                            adapter.addAll(items);
                            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            }
        });
    }
}
