/*
 * Shows a grid of TV series that is either paged from the server and narrowed by filter options,
 * or, when categoryId is "-1", the locally saved favorites. onCreate picks the mode from the
 * intent extras. loadSeries sends filterSet plus page_size and page_num and passes each parsed
 * page to appendSeries, which keeps a trailing null in seriesList as the footer slot while more
 * pages remain. When the grid stops scrolling at its last cell, pageNum advances and the next page
 * loads, and a failed page load rolls pageNum back. The filter popup fetches categories through
 * loadFilterOptions, and submitFilter turns the selections into a new filterSet and reloads from
 * page one.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.recommend.fullmovie.FilterCategory;
import com.lanreza.vidmate.recommend.fullmovie.FilterOptionAdapter;
import com.lanreza.vidmate.recommend.fullmovie.FilterParser;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.FilterOption;
import com.lanreza.vidmate.utils.FilterOptionList;

import java.util.ArrayList;
import java.util.List;

public class TvShowFilterActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    private GridView gridView;

    private View headerView;
    private ImageButton backButton;
    private ImageButton filterButton;
    private RelativeLayout popupView;

    private TextView filterText;

    /**
     * Shared with seriesAdapter. While more pages remain, its last element is a null footer slot,
     * so readers must allow for null.
     */
    private List<Series> seriesList;
    private SeriesAdapter seriesAdapter;
    private List<FilterCategory> filterOptions;

    private View loadingView;

    /**
     * Set only from the first page's response; appendSeries compares the list size against it to
     * detect the end.
     */
    private int totalCount;
    /**
     * 1-based page index. It is advanced before an append request and decremented if that request
     * fails.
     */
    private int pageNum = 1;
    /**
     * Sent as page_size. A page with fewer items than this marks the end of the data.
     */
    private int pageSize = 20;
    /**
     * The footer status saved before it is switched to loading, so a failed load can restore it.
     */
    private int footerStatusBeforeLoad;

    private boolean noMoreData = false;

    /**
     * Key/value pairs sent with every list request. It is replaced only by a submit that yields at
     * least one selection, or by the Filter extra.
     */
    private FilterOptionList filterSet = new FilterOptionList();;
    private String filterLabel = "";
    private String filterParam;
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvshow_filter_activity);

        Intent intent = this.getIntent();

        // The Filter extra selects the mode: the literal "Filter" loads the default list and opens
        // the popup, a "key=value" string preselects one filter, and an empty value with no "-1"
        // category loads nothing.
        String Filter = intent.getStringExtra("Filter");

        String navTitle = intent.getStringExtra("title");
        categoryId = intent.getStringExtra("categoryId");
        String from = intent.getStringExtra("from");

        loadingView = findViewById(R.id.loadingProgressBar);

        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(navTitle);

        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        filterButton = (ImageButton) findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(this);

        headerView = findViewById(R.id.rlyt_header);
        headerView.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gvTvshowList);

        filterText = (TextView) findViewById(R.id.tvFilter);

        filterParam = Filter;

        // Favorites mode reads from SeriesStore.loadFavorites instead of the server, so there is
        // no paging here.
        if ("-1".equals(categoryId)) {
            titleView.setText(R.string.tvshow_my);
            filterText.setVisibility(View.VISIBLE);
            filterText.setText(R.string.tvshow_my);
            applyWindowStyle();
        } else if (!TextUtils.isEmpty(Filter)) {
            // Loads the first page with key=default, then opens the filter popup after 1000 ms so
            // the user can narrow the list.
            if ("Filter".equals(Filter)) {
                seriesList = new ArrayList<Series>();
                setupList();
                filterText.setVisibility(View.VISIBLE);
                filterText.setText(R.string.g_default);
                filterText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFilterPopup();
                    }
                }, 1000);
                loadSeries(false, true);
            } else {
                findViewById(R.id.btn_filter).setVisibility(View.VISIBLE);
                // Example: "genre=Drama+Comedy" splits into ["genre", "Drama+Comedy"], adds
                // genre=Drama+Comedy to filterSet and shows the label "Drama · Comedy".
                // String.split drops trailing empty strings, so "genre=" yields one part and adds
                // no parameter, though the list still loads.
                String[] pmt = Filter.split("=");
                if (pmt.length == 2) {
                    String pmtVal = pmt[1];
                    filterSet.addParam(pmt[0], pmtVal);
                    if (!TextUtils.isEmpty(pmtVal)) {
                        filterText.setText(pmtVal.replaceAll("\\+", " · "));
                        filterText.setVisibility(View.VISIBLE);
                    }
                }
                seriesList = new ArrayList<Series>();
                setupList();
                loadSeries(false, false);
            }
        } else {
            filterText.setVisibility(View.GONE);
        }

        // This runs last, so it overrides every visibility set above: "view_all" always hides the
        // label, and any other value, including null, shows it.
        if ("view_all".equals(from)) {
            filterText.setVisibility(View.GONE);
        } else {
            filterText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favorites are reloaded on every resume so changes made on the detail screen appear; on
        // first start this runs right after onCreate, so applyWindowStyle runs twice.
        if ("-1".equals(categoryId)) {
            try {
                applyWindowStyle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On a non-empty response that parses into at least one category, filterOptions is replaced
     * and bound to the list. A failed parse, an empty response or no categories leaves the list as
     * it was and returns false. filterOptions is assigned whenever parsing succeeds, even when the
     * result is empty, which later makes submitFilter keep the previous filter.
     */
    private void loadFilterOptions(final ListView listView, final View progressView) {
        progressView.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        request.request("url_tvshow3_filt", 24,
                new ApiRequest.RequestCallback() {
                    @Override
                    public boolean onResult(String rets) {
                        progressView.setVisibility(View.GONE);
                        if (rets != null && !rets.equals("")) {
                            try {
                                filterOptions = FilterParser.parseCategories(rets);
                                if (filterOptions != null && !filterOptions.isEmpty()) {
                                    FilterOptionAdapter adapter = new FilterOptionAdapter(TvShowFilterActivity.this, filterOptions);
                                    listView.setAdapter(adapter);
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                        return false;
                    }
                });

        request.execute();
    }

    private void submitFilter() {
        // The previous filter and label are kept aside while the current selections are read.
        FilterOptionList previousSet = filterSet;
        String previousLabel = filterLabel;
        filterSet = new FilterOptionList();
        filterLabel = "";
        // If no options have loaded yet, because the request is pending or failed, the previous
        // filter is restored and nothing else happens.
        if (filterOptions == null || filterOptions.isEmpty()) {
            filterSet = previousSet;
            filterLabel = previousLabel;
            return;
        }
        for (FilterCategory category : filterOptions) {
            // getSelectedIndex must be within the options list; an out-of-range index throws
            // IndexOutOfBoundsException from the submit click.
            String selectName = category.getOptions().get(category.getSelectedIndex());
            if (selectName != null) {
                filterSet.addParam(category.getKey(), selectName);
                // Labels join with " · ": selections "Drama" then "Hindi" give "Drama · Hindi".
                if (filterLabel.equals("")) {
                    filterLabel = selectName;
                } else {
                    filterLabel += " · " + selectName;
                }
            }
        }
        // A non-empty selection resets paging and swaps in a fresh list and adapter, so earlier
        // pages are dropped before page one of the new filter loads. An empty selection restores
        // the previous filter and label and shows a toast.
        if (!filterSet.isEmpty()) {
            this.noMoreData = false;
            this.pageNum = 1;
            filterText.setText(filterLabel);
            filterText.setVisibility(View.VISIBLE);
            seriesList = new ArrayList<Series>();
            setupList();
            loadSeries(false, false);
            reportFilter(filterSet);
        } else {
            filterSet = previousSet;
            filterLabel = previousLabel;
            Toast.makeText(this, R.string.movie_filter_select_condition, Toast.LENGTH_LONG).show();
        }
    }

    private void loadSeries(final boolean append, boolean useDefaultKey) {
        if (!append) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Captures the adapter in use when the request starts. A failed append is rolled back only
        // if that adapter is still current; if submitFilter replaced it in the meantime, pageNum
        // was already reset to 1 and decrementing it would go wrong.
        final SeriesAdapter adapter = seriesAdapter;
        ApiRequest request = new ApiRequest();
        request.request("url_tvshow3_list", 24,
                new ApiRequest.RequestCallback() {
                    @Override
                    public boolean onResult(String rets) {
                        if (!append) {
                            loadingView.setVisibility(View.GONE);
                        }
                        // A null response, an empty page or a parse error all fall through to the
                        // rollback below. On an append an empty page restores pageNum and the
                        // footer rather than setting noMoreData, so scrolling again asks for the
                        // same page again.
                        if (rets != null) {
                            try {
                                SeriesList s = SeriesStore.parseList(rets);
                                if (s.getListSeries() == null || s.getListSeries().isEmpty()) {
                                    if (!append)
                                        Toast.makeText(TvShowFilterActivity.this, R.string.g_no_result_to_select, Toast.LENGTH_SHORT)
                                                .show();
                                } else {
                                    // Only the first page sets totalCount; later pages keep the
                                    // value from page one.
                                    if (!append)
                                        totalCount = s.getTotal();
                                    appendSeries(s.getListSeries());
                                    return true;
                                }
                            } catch (Exception e) {
                                if (!append)
                                    Toast.makeText(TvShowFilterActivity.this, R.string.g_network_error, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                        if (append && adapter != null && adapter == seriesAdapter) {
                            pageNum--;
                            seriesAdapter.setFooterStatus(footerStatusBeforeLoad);
                        }
                        return false;
                    }
                });
        // Filter pairs go in first, so page_size, page_num and key, written afterwards, win if a
        // filter uses the same name.
        if (filterSet != null && !filterSet.isEmpty()) {
            for (FilterOption o : filterSet) {
                request.params.put(o.key, o.value);
            }
        }
        request.params.put("page_size", String.valueOf(pageSize));
        request.params.put("page_num", String.valueOf(pageNum));

        // Only the default-filter first load in onCreate passes true.
        if (useDefaultKey) {
            request.params.put("key", "default");
        }

        request.execute();
    }

    private void setupList() {
        seriesAdapter = new SeriesAdapter(this, seriesList, false);
        if (!seriesList.isEmpty()) {
            seriesAdapter.setShowFooter(!noMoreData);
        }
        gridView.setAdapter(seriesAdapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging starts only when scrolling has stopped with the last cell, which is the
                // footer slot when present, on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (noMoreData == false && seriesAdapter != null && seriesAdapter.getFooter() != null) {
                        // status 2: a page is already loading
                        if (seriesAdapter.getFooter().getStatus() != 2) {
                            // pageNum is advanced before the request and is rolled back if the
                            // request fails.
                            footerStatusBeforeLoad = seriesAdapter.getFooter().getStatus();
                            // Example: with page 1 shown, a scroll to the end sets pageNum to 2
                            // and the footer to loading. If page 2 fails, pageNum returns to 1 and
                            // the footer status is restored, so the next scroll retries page 2.
                            pageNum++;
                            seriesAdapter.setFooterStatus(2);
                            loadSeries(true, false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The footer slot is null, so tapping it does nothing; id is the adapter's row id
                // and is reported as cid.
                if (seriesList.get(position) != null) {
                    SeriesStore.openDetail(TvShowFilterActivity.this, seriesList.get(position).getId(),
                            AppConstants.RefererEnum.tvshow_cat.toString(), "tvshow_filter");
                    Analytics.getInstance().report("tvshow_cat", "id",
                            seriesList.get(position).getId(), "cid", id);
                }
            }
        });
    }

    private void appendSeries(List<Series> list) {
        // remove(Object) removes the first null, which is the trailing footer slot because only
        // one is ever kept; this keeps new items directly after the real data.
        if (seriesAdapter.isShowFooter()) {
            seriesList.remove(seriesList.get(seriesList.size() - 1));
        }

        // Example with pageSize 20 and totalCount 45: pages of 20 and 20 leave 40, which is not
        // 45, so the footer stays, and the third page of 5 is shorter than 20, which ends paging.
        // With totalCount 40 the second page already ends it, because 20 + 20 == 40.
        if (list.size() < pageSize || seriesList.size() + list.size() == totalCount) {
            noMoreData = true;
            seriesList.addAll(list);
            seriesAdapter.setShowFooter(!noMoreData);
            seriesAdapter.notifyDataSetChanged();
        } else {
            seriesList.addAll(list);
            // The null entry reserves the footer cell that the adapter shows while setShowFooter
            // is true.
            seriesList.add(null);
            seriesAdapter.setShowFooter(!noMoreData);
            seriesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Despite its name, this loads the saved favorites into a new adapter created with the true
     * flag. No scroll listener is set, so this list never pages. Opening an entry clears its
     * isUpdate mark and saves it back so the mark disappears, and clicks are reported with cid
     * "-1".
     */
    public void applyWindowStyle() {
        seriesList = new ArrayList<Series>();
        SeriesList s = SeriesStore.loadFavorites();
        if (s != null && s.getListSeries() != null && !s.getListSeries().isEmpty()) {
            seriesList = s.getListSeries();
        }
        seriesAdapter = new SeriesAdapter(this, seriesList, true);
        gridView.setAdapter(seriesAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (seriesList.get(position) != null) {
                    SeriesStore.openDetail(TvShowFilterActivity.this, seriesList.get(position).getId(),
                            AppConstants.RefererEnum.tvshow_fav.toString(), "tvshow_filter");
                    if (seriesList.get(position).getIsUpdate()) {
                        seriesList.get(position).setIsUpdate(false);
                        seriesAdapter.notifyDataSetChanged();
                        SeriesStore.saveFavorite(seriesList.get(position));
                    }
                    Analytics.getInstance().report("tvshow_cat", "id",
                            seriesList.get(position).getId(), "cid", "-1");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The filter button toggles the popup, and a tap on the header scrolls the grid back to
        // the top.
        if (view == backButton) {
            this.onBackPressed();
        } else if (view == filterButton) {
            if (popupView != null && popupView.isShown()) {
                hideFilterPopup();
            } else {
                showFilterPopup();
                Analytics.getInstance().report("tvshow_filter", "from", "list");
            }
        } else if (view == headerView) {
            if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                gridView.setSelection(0);
            }
        }
    }

    /**
     * Each call rebinds the submit button, plays the opening animation and fetches the filter
     * options from the server again. fillAfter keeps the popup in its final animated state.
     */
    private void showFilterPopup() {
        popupView = (RelativeLayout) findViewById(R.id.popup_view);
        final ListView listView = (ListView) popupView.findViewById(R.id.lvFilterList);
        final View progressView = popupView.findViewById(R.id.loadingProgressBar);
        Button submitButton = (Button) popupView.findViewById(R.id.btnFilterSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is hidden before submitting, so the list reload starts as the closing
                // animation plays.
                hideFilterPopup();
                submitFilter();
            }
        });
        filterButton.setImageResource(R.drawable.toolsbar_filter_pressed);
        popupView.setVisibility(View.VISIBLE);
        final Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.filter_popup_in);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(500);
        popupView.startAnimation(scaleAnimation);
        loadFilterOptions(listView, progressView);
    }

    /**
     * The popup becomes GONE only when the closing animation ends, so isShown stays true while it
     * plays. clearAnimation is needed there because fillAfter would otherwise keep the final
     * transform. Exceptions are ignored, so a failed hide leaves the popup as it was.
     */
    private void hideFilterPopup() {
        try {
            if (popupView != null && popupView.isShown()) {
                filterButton.setImageResource(R.drawable.toolsbar_filter_selector);
                Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.filter_popup_out);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setDuration(500);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (popupView != null) {
                            popupView.clearAnimation();
                            popupView.setVisibility(View.GONE);
                        }
                    }
                });
                popupView.startAnimation(scaleAnimation);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter popup first and leaves the activity only when no popup is
        // shown.
        if (popupView != null && popupView.isShown()) {
            hideFilterPopup();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Joins the non-empty filter values with "_", for example "Drama_Hindi", and sends them as a
     * filter_click event of type tvshow; nothing is sent when no value is present.
     */
    private void reportFilter(FilterOptionList filterSet) {
        if (filterSet == null || filterSet.isEmpty()) {
            return;
        }
        String val = "";
        for (FilterOption f : filterSet) {
            if (f != null && !TextUtils.isEmpty(f.value)) {
                if (TextUtils.isEmpty(val)) {
                    val = f.value;
                } else {
                    val = val + "_" + f.value;
                }
            }
        }
        if (!TextUtils.isEmpty(val)) {
            ReporterFactory.getReporter().event("filter_click")
                    .put("type", "tvshow").put("value", val).send();
        }
    }
}
