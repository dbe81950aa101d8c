/*
 * Grid screen that pages through music discovery items. onCreate reads the id and title from the
 * intent, binds views, builds the adapter over the shared items list and requests page one with a
 * visible spinner. Scrolling to the last cell while idle asks for the next page silently; each
 * response goes through showList, which strips the old footer placeholder, appends the page and
 * adds a new placeholder unless the data is exhausted. Tapping an item calls
 * MusicHelper.openDiscovery and logs an analytics event.
 */
package com.lanreza.vidmate.recommend.music;

import android.content.Context;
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
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicDiscoverListActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    private GridView gridView;
    private List<MusicItem> items;
    /**
     * 1-based page counter; it is raised before a silent request and lowered again if that request
     * throws.
     */
    private int pageNum = 1;
    private int pageSize = 27;
    private View loadingProgressBar;

    private TextView titleView;
    private View headerView;
    private ImageButton backButton;

    private MusicDiscoverAdapter adapter;
    private boolean noMoreData = false;
    /**
     * Footer status saved just before a silent load sets it to 2, and put back if that load
     * throws.
     */
    private int footerIdleStatus;

    private String title;
    private int totalCount;
    private String id;
    private String referer="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_filter_activity);

        Intent intent = getIntent();
        id = "";
        title = "";
        if (intent != null) {
            referer = intent.getStringExtra("key_refer");
            id = intent.getStringExtra("key_id");
            title = intent.getStringExtra("key_title");
            // A missing or empty title falls back to the g_discover string; id and referer take
            // whatever the intent holds, which may be null.
            if (TextUtils.isEmpty(title)) {
                title = getResources().getString(R.string.g_discover);
            }
        }
        applyWindowStyle();

        // items must exist before setupList, which hands this same list to the adapter; showList
        // later changes it in place and notifies the adapter.
        items = new ArrayList<MusicItem>();
        setupList();
        requestList(false);
    }

    private void applyWindowStyle() {
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        titleView = (TextView) findViewById(R.id.filter_title);
        titleView.setText(title);
        headerView = findViewById(R.id.view_header);
        headerView.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.music_gv);
    }

    private void setupList() {
        adapter = new MusicDiscoverAdapter(this, items);
        if (!items.isEmpty()) adapter.setShowFooter(!noMoreData);
        gridView.setAdapter(adapter);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // load the next page once the last cell is visible and no request is running (status 2)
                    if (view.getLastVisiblePosition() == view.getCount() - 1 &&
                            !noMoreData && adapter != null && adapter.getFooter() != null && adapter.getFooter().getStatus() != 2) {
                        pageNum++;
                        footerIdleStatus = adapter.getFooter().getStatus();
                        adapter.setFooterStatus(2);
                        requestList(true);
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
                onItemSelected(position);
            }
        });
    }

    private void onItemSelected(int position) {
        try {
            // The footer placeholder is a null entry, so the null check skips taps on it; any
            // exception here is printed rather than ending the screen.
            MusicItem item = (MusicItem) adapter.getItem(position);
            if (item != null) {
                // The first argument packs both titles into one string: title Pop and item Chill
                // give "@title=Pop-subTitle=Chill".
                MusicHelper.openDiscovery(this, "@title=" + title + "-subTitle=" + item.getName(), item.getName(), item.getId());
                Analytics.getInstance().logEvent("music_discovery",
                        "type", "discovery_item",
                        "referer", "discovery_more",
                        "discovery_id", item.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestList(final boolean silent) {
        ApiRequest apiRequest = new ApiRequest();
        if (!silent) loadingProgressBar.setVisibility(View.VISIBLE);
        // Every path of this callback returns false. On a non-silent call the spinner is hidden
        // before parsing and errors show a toast; on a silent call a thrown exception rolls back
        // pageNum and the footer instead.
        apiRequest.request("url_music_discover_all", 24, new ApiRequest.RequestCallback() {

            @Override
            public boolean onResult(String result) {
                if (!silent) {
                    loadingProgressBar.setVisibility(View.GONE);
                }
                try {
                    SingerFilterPage page = MusicHelper.parseMusicListPage(result);
                    // An empty page ends handling here without touching items, pageNum or the
                    // footer.
                    if (page.getList() == null || page.getList().isEmpty()) {
                        if (!silent) {
                            Toast.makeText(MusicDiscoverListActivity.this,
                                    R.string.g_data_error, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        return false;
                    }
                    // totalCount comes only from the first, non-silent load; later pages keep that
                    // value.
                    if (!silent) totalCount = page.getTotal();
                    showList(page.getList());
                } catch (Exception e) {
                    if (!silent) {
                        Toast.makeText(MusicDiscoverListActivity.this,
                                R.string.g_network_error, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        pageNum--;
                        adapter.setFooterStatus(footerIdleStatus);
                    }
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Parameters are added after the callback is registered but before execute(); anything added
        // after execute() would not be sent.
        apiRequest.params.put("page_size", String.valueOf(pageSize));
        apiRequest.params.put("page_num", String.valueOf(pageNum));
        apiRequest.params.put("id", id);
        apiRequest.execute();
    }

    private void showList(List<MusicItem> retList) {
        // The previous call appended a null placeholder as the last item; remove(Object) drops the
        // first null, which is that placeholder.
        if (adapter.hasFooter()) {
            items.remove(items.get(items.size() - 1));
        }
        // Paging stops when a page is short or the running count reaches totalCount. With
        // totalCount 60, page one adds 27 plus a placeholder, page two brings the count to 54 and
        // adds another, and page three returns 6, fewer than 27, so those 6 are added with no
        // footer.
        if (retList.size() < pageSize ||
                (items.size() + retList.size() >= totalCount)) {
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

    /**
     * Writes the extras under the same keys that onCreate reads.
     */
    public static void start(Context context, String id, String title, String refer) {
        Intent intent = new Intent(context, MusicDiscoverListActivity.class);
        intent.putExtra("key_refer", refer);
        intent.putExtra("key_id", id);
        intent.putExtra("key_title", title);
        context.startActivity(intent);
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
}
