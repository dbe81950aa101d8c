/*
 * Runs the shared paging of a singer's lists. onCreateView builds the list with the subclass's
 * adapter, and a scroll that comes to rest on the last row calls loadNextPage. That asks the API
 * for page nextPage under the subclass's pageKey, passes the answer to addPage and refreshes the
 * adapter. loading keeps one request out at a time, and nextPage, seeded by the subclass's
 * setData, stops the paging at 0 or below.
 */
package com.lanreza.vidmate.recommend.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.GameListFragment;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.widgets.ScrollableHelper;

/**
 * A page of a singer's screen: a list of the singer's songs or albums, whose next page (when
 * there is one: a page number above 0) loads when the list is scrolled to its end.
 */
abstract class MusicSingerListFragment extends GameListFragment implements ScrollableHelper.ScrollHelper {
    protected String singerId;
    protected String referer;
    protected ReportInfo reportInfo;
    /**
     * 0 or less means there is no further page; each answer's addPage replaces it.
     */
    protected int nextPage;
    protected BaseAdapter adapter;
    /**
     * Set while a request is out, so further scrolls to the end don't send the same page again.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.music_singer_list_fragment, container, false);
        listView = list;
        adapter = createAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(position, view);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only at rest with the last row showing: with 24 rows, at positions 0 to
                // 23, the load starts when row 23 is the last visible one.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return list;
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    void loadNextPage() {
        if (loading || nextPage <= 0) {
            return;
        }
        loading = true;
        ApiRequest request = new ApiRequest();
        request.request(pageKey(), 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                // Cleared before parsing, so a failed answer doesn't block later scrolls. nextPage
                // then stays as it was, and the same page is asked for again.
                loading = false;
                try {
                    nextPage = addPage(result);
                    adapter.notifyDataSetChanged();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
        request.params.put("singer_id", singerId);
        request.params.put("page", String.valueOf(nextPage));
        request.execute();
    }

    abstract BaseAdapter createAdapter();

    /** The API's name for the list's pages. */
    abstract String pageKey();

    /** Adds the items of the page answered; gives the number of the page after it. */
    abstract int addPage(String result) throws Exception;

    abstract void onItemClicked(int position, View view);
}
