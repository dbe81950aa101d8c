/*
 * Grid screen listing music for either a filter query or a discovery id, 27 per page. onCreate
 * reads filter, title and discovery_id from the intent, splits the filter into key/value params,
 * then builds the adapter over items and loads page one. loadData picks the endpoint from those
 * inputs, adds page parameters and runs the request; its callback feeds appendItems, which manages
 * the null footer placeholder and the noMoreData flag. Scrolling to the end while idle loads the
 * next page silently, and tapping an album opens it and logs the event.
 */
package com.lanreza.vidmate.recommend.music;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.FilterOption;
import com.lanreza.vidmate.utils.FilterOptionList;

import java.util.ArrayList;
import java.util.List;

public class MusicFilterActivity extends BaseSkinFragmentActivity implements View.OnClickListener{

    private View loadingProgressBar;

    private TextView titleView;
    private View headerView;
    private ImageButton backButton;

    private GridView gridView;
    private MusicFilterAdapter adapter;
    private boolean noMoreData = false;

    private String filter;

    /**
     * Backing list shared with the adapter; null entries are footer placeholders, not items.
     */
    private List<MusicItem> items;
    private int page = 1;
    private int pageSize = 27;
    private int totalCount;
    private String discoveryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_filter_activity);

        Intent intent = getIntent();
        filter = intent.getStringExtra("filter");
        String title = intent.getStringExtra("title");
        discoveryId = intent.getStringExtra("discovery_id");

        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        titleView = (TextView) findViewById(R.id.filter_title);
        titleView.setText(title);
        headerView = findViewById(R.id.view_header);
        headerView.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.music_gv);

        // Only pieces with exactly one '=' are kept: "a=1&b=2&c&d=e=f" adds a=1 and b=2, while "c"
        // (one part) and "d=e=f" (three parts) are skipped; "k=" splits to one part and is skipped
        // too.
        if (!TextUtils.isEmpty(filter)) {
            // filter is a query string of key=value pairs joined by '&'
            String regex = "&";
            String regex1 = "=";
            String[] filters = filter.split(regex);
            for (int i = 0; i < filters.length; i++) {
                String[] str = filters[i].split(regex1);
                if (str.length == 2) {
                    filterParams.addParam(str[0], str[1]);
                }
            }
        }
        // items is created before applyWindowStyle because that method hands this list to the
        // adapter.
        items = new ArrayList<MusicItem>();
        applyWindowStyle();
        loadData(false);

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == headerView) {
            if (gridView != null) {
                gridView.setSelection(0);
            }
        }
    }

    /**
     * Field initialisers run at construction, before onCreate, so this list already exists when
     * onCreate fills it even though it is declared down here.
     */
    private FilterOptionList filterParams = new FilterOptionList();
    private void loadData(final boolean silent) {
        String url = null;
        ApiRequest request = new ApiRequest();
        // Endpoint choice: a filter not starting with "@" sends its parsed params to
        // url_music_list; otherwise a non-empty discoveryId goes to url_music_discovery_info as
        // id. Params parsed from a "@" filter are not sent.
        if (!TextUtils.isEmpty(filter) && !filter.startsWith("@")) {
            url = "url_music_list";
            if (filterParams != null && !filterParams.isEmpty()) {
                for (FilterOption option : filterParams) {
                    request.params.put(option.getKey(), option.getValue());
                }
            }
        } else if (!TextUtils.isEmpty(discoveryId)) {
            url = "url_music_discovery_info";
            request.params.put("id", discoveryId);
        }
        // With neither input the method returns before any request, leaving the spinner and footer
        // as they were.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!silent) loadingProgressBar.setVisibility(View.VISIBLE);
        // The callback returns true only after a page is appended; empty and failed results return
        // false.
        request.request(url, 24, new ApiRequest.RequestCallback() {

            @Override
            public boolean onResult(String result) {
                if (!silent) {
                    loadingProgressBar.setVisibility(View.GONE);
                }
                try {
                    SingerFilterPage page = MusicHelper.parseMusicListPage(result);
                    // On a silent load an empty page still goes through appendItems with an empty
                    // list, which removes the footer and, since 0 is under pageSize, sets
                    // noMoreData.
                    if (page.getList() == null || page.getList().isEmpty()) {
                        if (!silent) {
                            Toast.makeText(MusicFilterActivity.this,
                                    R.string.g_data_error, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            appendItems(new ArrayList<MusicItem>());
                        }
                        return false;
                    }
                    // totalCount is taken only from the first, non-silent response.
                    if (!silent) totalCount = page.getTotal();
                    appendItems(page.getList());
                } catch (Exception e) {
                    if (!silent) {
                        Toast.makeText(MusicFilterActivity.this,
                                R.string.g_network_error, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // A failed silent load steps page back so the next scroll asks for the
                        // same page again, and sets the footer to status 1.
                        page--;
                        adapter.setFooterStatus(1);
                    }
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        });
        // Page parameters are added after the filter parameters and before execute().
        request.params.put("page_size", String.valueOf(pageSize));
        request.params.put("page_num", String.valueOf(page));
        request.execute();

    }

    private void applyWindowStyle() {
        adapter = new MusicFilterAdapter(this, items);

        if (!items.isEmpty()) adapter.setShowFooter(!noMoreData);
        gridView.setAdapter(adapter);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // load the next page once the last cell is visible and no request is running (status 2)
                    if (view.getLastVisiblePosition() == view.getCount() - 1 &&
                            !noMoreData && adapter != null && adapter.getFooter() != null && adapter.getFooter().getStatus() != 2) {
                        // Footer status 2 marks a load as running; the check above skips further
                        // loads while it holds.
                        page++;
                        adapter.setFooterStatus(2);
                        loadData(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer cells are null entries, so taps on them do nothing.
                if (items.get(position) != null) {
                    MusicHelper.openAlbum(MusicFilterActivity.this, items.get(position).getId(), AppConstants.RefererEnum.music_cat.toString());
                    String from = filter;
                    if (!TextUtils.isEmpty(from) && from.startsWith("@")) {
                        // Only the logged value drops the "@". The field is kept, so later
                        // loadData calls take the same path as before.
                        from = from.replace("@", "");
                    }
                    // A filter of "@top" is logged as "top"; replace removes every "@", not just
                    // the first.
                    Analytics.getInstance().logEvent("music_cat",
                            "album_id", items.get(position).getId(),
                            "from", from);
                }
            }
        });

    }

    private void appendItems(List<MusicItem> retList) {
        // The last entry is the previous placeholder; remove(Object) drops the first null, which
        // is that placeholder.
        if (adapter.hasFooter()) {
            items.remove(items.get(items.size() - 1));
        }
        // The total check is an exact match: with totalCount 50, page one adds 27 plus a
        // placeholder and page two returns 23, under 27, so paging ends there. If the running sum
        // skips past totalCount, only a short page stops paging.
        if (retList.size() < pageSize ||
                (items.size() + retList.size() == totalCount)) {
            noMoreData = true;
            items.addAll(retList);
            adapter.setShowFooter(!noMoreData);
            adapter.notifyDataSetChanged();
            return;
        }
        items.addAll(retList);
        // null entry is the loading footer cell
        items.add(null);
        adapter.setShowFooter(!noMoreData);
        adapter.notifyDataSetChanged();
    }
}
