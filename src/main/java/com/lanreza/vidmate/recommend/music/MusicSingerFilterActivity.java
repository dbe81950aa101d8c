/*
 * Lists singers that match a filter or a discovery entry in a grid, loading them 27 at a time as
 * the user scrolls to the end. onCreate parses the filter extra into filterParams, builds the
 * adapter and listeners in applyWindowStyle, then asks for the first page. Each loadData call
 * picks the endpoint and parameters, and its callback hands the results to appendResults. The
 * items list is shared with the adapter, and a trailing null entry in it stands for the load-more
 * footer while more pages remain. Tapping a singer opens the singer detail screen; tapping the
 * header scrolls back to the top.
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
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.FilterOption;
import com.lanreza.vidmate.utils.FilterOptionList;

import java.util.ArrayList;
import java.util.List;

public class MusicSingerFilterActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    private String filterString;
    private FilterOptionList filterParams;
    private String discoveryId;
    private GridView gridView;
    private MusicSingerFilterAdapter adapter;
    private List<MusicItem> items = new ArrayList<MusicItem>();
    private View headerView;
    private View loadingView;
    private ImageButton backButton;
    private TextView titleView;
    /**
     * One-based page index; it is raised before each load-more request and lowered again if that
     * request throws.
     */
    private int pageNum = 1;
    /**
     * Sent to the server as page_size, and also the threshold appendResults uses: any page shorter
     * than 27 ends paging.
     */
    private int pageSize = 27;
    /**
     * Set once the last page is known; it stops the scroll listener from requesting more.
     */
    private boolean endReached = false;
    /**
     * Taken from the first page only; appendResults also ends paging when the loaded count reaches
     * it.
     */
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filterParams = new FilterOptionList();

        setContentView(R.layout.music_singer_filter_activity);

        Intent intent = getIntent();

        filterString = intent.getStringExtra("filter");

        String title = intent.getStringExtra("title");

        discoveryId = intent.getStringExtra("discovery_id");

        loadingView = findViewById(R.id.loadingProgressBar);

        titleView = (TextView) findViewById(R.id.filter_title);

        titleView.setText(title);

        headerView = findViewById(R.id.view_header);
        headerView.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.music_gv);

        // The filter extra is a query string of key=value pairs joined by '&'
        if (!TextUtils.isEmpty(filterString)) {
            // For example, "a=1&b=2" gives two params. A pair like "k=" splits into one part and
            // "x=y=z" into three, so both are dropped.
            String [] pairs = filterString.split("&");

            for(int i = 0; i < pairs.length; i++) {
                String pair = pairs[i];
                String [] kv = pair.split("=");
                if (kv.length == 2) {
                    filterParams.addParam(kv[0], kv[1]);
                }
            }
        }

        items = new ArrayList<MusicItem>();

        // Runs while items is still empty, so the footer flag is left unset and the grid starts
        // with an empty adapter.
        applyWindowStyle();

        loadData(false);
    }

    private void loadData(final boolean loadMore) {

        ApiRequest request = new ApiRequest();
        String type = null;

        // The filter string takes priority over discoveryId. With neither present, the method
        // returns without a request and the spinner is never shown.
        if (!TextUtils.isEmpty(filterString)) {
            type = "url_music_list";
            if (filterParams != null && !filterParams.isEmpty()) {
                for(FilterOption f : filterParams) {
                    request.params.put(f.getKey(), f.getValue());
                }
            }
        } else if (!TextUtils.isEmpty(discoveryId)) {
            type = "url_music_discovery_info";
            request.params.put("id", discoveryId);
        }

        if (TextUtils.isEmpty(type)) {
            return;
        }

        // Only the first load shows the full-screen spinner; a load-more relies on the footer
        // status set by the scroll listener.
        if (!loadMore) {
            loadingView.setVisibility(View.VISIBLE);
        }

        request.request(type, 24,
                new ApiRequest.RequestCallback() {

            @Override
            public boolean onResult(String response) {
                if (!loadMore)
                    loadingView.setVisibility(View.GONE);

                try {
                    // A null page throws inside the try block and is reported like a failed
                    // request.
                    SingerFilterPage page = MusicHelper.parseMusicListPage(response);
                    if (page.getList() == null || page.getList().isEmpty()) {
                        // An empty first page shows a data-error toast. An empty later page goes
                        // through appendResults, which marks the end because 0 is below pageSize.
                        if (!loadMore)
                            Toast.makeText(
                                    MusicSingerFilterActivity.this, R.string.g_data_error, Toast.LENGTH_SHORT).show();
                        else
                            appendResults(new ArrayList<MusicItem>());
                    } else {
                        if (!loadMore) {
                            totalCount = page.getTotal();
                        }
                        appendResults(page.getList());
                        return true;
                    }
                } catch (Exception e) {
                    // A failed load-more undoes the pageNum increment, so the same page is
                    // requested next time. It also sets footer status 1, so the scroll listener
                    // may retry, since it skips only status 2.
                    if (!loadMore)
                    Toast.makeText(
                            MusicSingerFilterActivity.this, R.string.g_network_error, Toast.LENGTH_SHORT).show();
                    else {
                        pageNum--;
                        adapter.setFooterStatus(1);
                    }
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Paging parameters are added after request, just before execute, so they carry the
        // pageNum current at call time.
        request.params.put("page_size", String.valueOf(pageSize));
        request.params.put("page_num", String.valueOf(pageNum));

        request.execute();
    }

    private void applyWindowStyle() {

        adapter = new MusicSingerFilterAdapter(this, items);

        if (! items.isEmpty()) {
            adapter.setShowFooter(! endReached);
        }

        gridView.setAdapter(adapter);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page when scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Status 2 marks a load in flight, so repeated idle events at the bottom do
                    // not start a second request for the same page.
                    if (!endReached && adapter != null && adapter.getFooter() != null && adapter.getFooter().getStatus() != 2) {
                        pageNum++;
                        adapter.setFooterStatus(2);
                        loadData(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The footer position holds null, so taps on it are ignored.
                if (items.get(position) != null) {
                    MusicHelper.openSingerDetail(
                            MusicSingerFilterActivity.this, items.get(position).getSingerId(),
                            AppConstants.RefererEnum.music_singer_cat.toString());

                    Analytics.getInstance().report("music_singer_cat",
                            "singer_id", items.get(position).getSingerId(),
                            "from", filterString);
                }
            }
        });
    }

    /**
     * Drops the footer placeholder, then decides whether paging is over. With pageSize 27 and
     * totalCount 60, the first two pages of 27 each leave a trailing null, and the third page of 6
     * is short, so paging ends. With totalCount 54, the second page ends it because 27 + 27 equals
     * the total.
     */
    private void appendResults(List<MusicItem> newItems) {

        // A trailing null entry stands for the load-more footer
        if (adapter.hasFooter()) {
            items.remove(items.get(items.size() - 1));
        }

        // items.size() here excludes the footer entry removed just above.
        if (newItems.size() < pageSize || items.size() + newItems.size() == totalCount) {
            endReached = true;
            items.addAll(newItems);
            adapter.setShowFooter(! endReached);
            adapter.notifyDataSetChanged();
        } else {
            items.addAll(newItems);
            // This null placeholder becomes the footer row until the next page replaces it.
            items.add(null);
            adapter.setShowFooter(! endReached);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == headerView) {
            if (gridView != null) {
                // Tapping the header jumps the grid back to its first item.
                gridView.setSelection(0);
            }
        }
    }

}
