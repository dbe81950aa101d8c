/*
 * Shows a two-column grid of TV series, either filtered through server-side filter categories or,
 * when the category id is "-1", the locally stored favorites. onCreate reads the intent extras,
 * may seed selectedFilters from a "key=value" query, and requests the filter categories. A tap on
 * an option in the filter header rebuilds selectedFilters, resets paging and asks for page one.
 * loadMore asks for later pages, and appendSeries merges each page into seriesList, which is
 * passed to the adapter as its data. In favorites mode onResume reloads the stored list, paging is
 * off, and each bound card checks the server for a newer version of its series.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.UiHandler;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.recommend.BaseFilterActivity;
import com.lanreza.vidmate.recommend.fullmovie.FilterCategory;
import com.lanreza.vidmate.recommend.fullmovie.FilterParser;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.FilterOption;
import com.lanreza.vidmate.utils.FilterOptionList;
import com.lanreza.vidmate.utils.DrawableUtils;
import com.lanreza.vidmate.widgets.FilterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TvshowFilterNewActivity extends BaseFilterActivity {

    /**
     * Raw "Filter" extra: either the literal "Filter" or a "key=value" pair. It is also checked in
     * appendSeries to decide whether to scroll past the filter header.
     */
    private String filterQuery;
    private String fromSource;
    /**
     * Launch value of the filter query, sent as the "from" field of category click analytics.
     */
    private String originalFilter;
    /**
     * The value "-1" switches favorites mode in onCreate, onResume, getAdapter and canLoadMore.
     */
    private String categoryId;

    /**
     * Grid data shared with the adapter. It may hold null entries (a leading slot and a trailing
     * footer slot), so every reader checks for null before use.
     */
    private List<Series> seriesList = new ArrayList<>();
    private SeriesAdapter adapter;

    /**
     * One-shot flag: only the first appended page triggers the delayed scroll past the filter
     * header.
     */
    private boolean needScrollToTop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fullmovie_filter_new_activity);

        // UI initialize.
        Intent intent = getIntent();
        filterQuery = intent.getStringExtra("Filter");
        String originTitle = intent.getStringExtra("title");
        categoryId = intent.getStringExtra("categoryId");
        fromSource = intent.getStringExtra("from");

        originalFilter = filterQuery;

        initViews(originTitle);

        // Favorites mode only builds the list here; its data comes from refreshFavoriteList in
        // onResume, which runs after onCreate. Outside favorites mode, an empty query leads to no
        // request at all.
        if ("-1".equals(categoryId)) {
            initRecyclerView();
        } else if (!TextUtils.isEmpty(filterQuery)) {
            // The literal "Filter" means no preselected option, so only the categories are loaded.
            if ("Filter".equals(filterQuery)) {
                seriesList.clear();
                initRecyclerView();
                loadFilterResults();
            } else {
                // For example "genre=drama" adds key "genre" with value "drama" to
                // selectedFilters. A string without exactly one '=', such as "a=b=c" (three
                // parts), adds nothing, but the categories still load.
                String[] filters = filterQuery.split("=");
                if (filters.length == 2) {
                    String value = filters[1];
                    selectedFilters.addParam(filters[0], value);
                    TextUtils.isEmpty(value);
                }

                seriesList.clear();
                initRecyclerView();
                loadFilterResults();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favorites are reloaded on every resume, not only at creation. A failure is only logged
        // and leaves the current list as it is.
        if ("-1".equals(categoryId)) {
            try {
                refreshFavoriteList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the filter categories. A non-empty parsed list is stored in the inherited categories
     * field and handed to loadFilters. An empty list shows the no-result view. A null or empty
     * response, or a parse exception, only hides the loading view and returns false.
     */
    private void loadFilterResults() {
        applyWindowStyle();
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.request("url_tvshow3_filt", 24,
                new ApiRequest.RequestCallback() {
                    @Override
                    public boolean onResult(String result) {
                        hideLoading();
                        if (result != null) {
                            try {
                                if (!result.equals("")) {
                                    categories = FilterParser.parseCategories(result);
                                    if (categories != null && !categories.isEmpty()) {
                                        loadFilters();
                                        return true;
                                    } else {
                                        hideLoading();
                                        showNoResult();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        return false;
                    }
                });
        apiRequest.execute();
    }

    /**
     * Get filter from UI element,and reset all arguments,then load new filtered results.
     */
    private void applySelectedFilters() {
        // Starts from a new list so options from an earlier selection do not remain.
        selectedFilters = new FilterOptionList();
        keyword = "";
        if (categories != null && !categories.isEmpty()) {
            for (FilterCategory item : categories) {
                // Each category contributes the option at its selected index, and null options are
                // skipped. The keyword joins the options with a middle dot, e.g. "Drama · 2020",
                // and that text is shown on the filter bar.
                String option = (String) item.getOptions().get(item.getSelectedIndex());
                if (option != null) {
                    selectedFilters.addParam(item.getKey(), option);

                    if (keyword.equals("")) {
                        keyword = option;
                    } else {
                        keyword = keyword + " \u00b7 " + option;
                    }
                }
            }
            // A non-empty selection restarts paging: loading false lets loadMore run again, the
            // page goes back to 1, and page one is requested without the "key=default" parameter.
            if (!selectedFilters.isEmpty()) {
                loading = false;
                pageNumber = 1;
                fullMovieFilterView.setText(keyword);
                seriesList.clear();
                // The list is reset to a single null at index 0. appendSeries never removes it,
                // because of its size() > 1 check, so the first page lands at index 1 onward.
                seriesList.add(null);
                onDataChanged(false, false);
                reportFilterSelection(selectedFilters);
            } else {
                Toast.makeText(this, R.string.movie_filter_select_condition, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Add new items to seriesList,then show new list.
     */
    private void appendSeries(List<Series> seriesList) {
        // Size of the incoming page, not of this.seriesList.
        int size = seriesList.size();
        // With the footer enabled, the last entry is the null footer slot left by the previous
        // page. It is dropped so the new items go before the new footer. The size() > 1 guard
        // keeps a lone leading null.
        if (getAdapter().isFooterEnabled() && this.seriesList != null && !this.seriesList.isEmpty() && this.seriesList.size() > 1) {
            this.seriesList.remove(this.seriesList.size() - 1);
        }
        // Paging continues only when a full page arrived and the series listed plus this page do not
        // exactly equal columnCount, the server total set on the first page. Then a null footer
        // slot is appended. Otherwise loading is set to true, which stops loadMore for this
        // filter. For example, a 10-item page with pageSize 24 ends paging.
        if (size >= pageSize && this.seriesList.size() - 1 + size != columnCount) {
            // Worked example: a list of [null, 24 items] with its footer removed has 25 entries,
            // and a 24-item page gives 25 - 1 + 24 = 48. If columnCount is 48 the else branch ends
            // paging; otherwise a new footer slot follows.
            this.seriesList.addAll(seriesList);
            this.seriesList.add(null);
            // loading is still false in this branch, so the footer stays on. In the else branch
            // loading has just been set to true, which turns the footer off.
            getAdapter().setFooterEnabled(!loading);
            getAdapter().notifyDataSetChanged();
        } else {
            this.loading = true;
            this.seriesList.addAll(seriesList);
            getAdapter().setFooterEnabled(!loading);
            getAdapter().notifyDataSetChanged();
        }
        // Runs once, when the screen was opened from "view_all" or with a preset filter. After 500
        // ms it scrolls on the UI thread by the filter header's height, so the first results are
        // shown instead of the filter.
        if (needScrollToTop && ("view_all".equalsIgnoreCase(fromSource) || !"Filter".equals(filterQuery))) {
            UiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollBy(0, getAdapter().getFilterHeight());
                        }
                    });
                }
            }, 500L);

            needScrollToTop = false;
        }
    }

    /**
     * Replaces the grid with the stored favorites. A null or empty store leaves the current list
     * untouched. The header is turned off, and taps open the detail screen with the tvshow_fav
     * referrer and are tracked with cid "-1".
     */
    public void refreshFavoriteList() {
        SeriesList seriesListManager = SeriesStore.loadFavorites();
        if (seriesListManager != null) {
            if (seriesListManager.getListSeries() != null && !seriesListManager.getListSeries().isEmpty()) {
                seriesList.clear();
                seriesList.addAll(seriesListManager.getListSeries());
            }
        }
        getAdapter().setHeaderEnabled(false);
        getAdapter().setHeaderListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (seriesList.get(position) != null) {
                    SeriesStore.openDetail(TvshowFilterNewActivity.this, seriesList.get(position).getId(),
                            AppConstants.RefererEnum.tvshow_fav.toString(), "filter");

                    // Clearing the update flag and saving the favorite removes the "new" badge on
                    // the next bind, unless refreshSeriesUpdate finds a newer update time again.
                    if (seriesList.get(position).getIsUpdate()) {
                        ((Series) seriesList.get(position)).setIsUpdate(false);

                        getAdapter().notifyDataSetChanged();
                        SeriesStore.saveFavorite(seriesList.get(position));
                    }
                    Analytics.getInstance().track("tvshow_cat", "id", ((Series) seriesList.get(position)).getId(), "cid", "-1");
                }

            }
        });
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // A tap on the header view does nothing. A tap on the filter bar or the filter button
        // scrolls back to position 0.
        if (v == backButton) {
            onBackPressed();
        } else if (v == headerView) {
        } else if (v == fullMovieFilterView || v == filterButton) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    protected void onFilterClick(View v, int sectionPosition, int optionPosition) {
        // Taps on option position 0 are ignored, as are missing filter views and out-of-range
        // sections.
        if (optionPosition == 0) return;
        FilterView filterView = getAdapter().getFilterView();
        if (filterView == null) return;
        List<FilterView.FilterSectionItem> filters = filterView.getSectionObjs();

        if (filters == null || sectionPosition >= filters.size() || filters.get(sectionPosition) == null)
            return;

        // Resets any vertical offset of the filter view before updating the section: by
        // translation on API 11 and above, by top margin below that.
        if (Build.VERSION.SDK_INT >= 11)
            filterView.setTranslationY(0.0F);
        else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) filterView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                filterView.setLayoutParams(layoutParams);
            }
            layoutParams.topMargin = 0;
            filterView.requestLayout();
        }
        // The choice is stored both in the view's section and in categories, because
        // applySelectedFilters reads the selected index from categories.
        filters.get(sectionPosition).selectedIndex = optionPosition;
        filterView.updateSection(sectionPosition);
        categories.get(sectionPosition).setSelectedIndex(optionPosition);

        applySelectedFilters();
    }

    @Override
    protected BaseFilterAdapter getAdapter() {
        // Created once and lazily. categoryId must already be set at the first call, since update
        // badges and per-card update checks are fixed at construction and are enabled only for
        // favorites.
        if (this.adapter == null) {
            if ("-1".equals(categoryId)) {
                this.adapter = new SeriesAdapter(this, this.seriesList, true);
            } else {
                this.adapter = new SeriesAdapter(this, this.seriesList, false);
            }
        }

        return this.adapter;
    }

    @Override
    protected void loadMore() {
        // footer status 2 means a page is already loading
        if (!loading && getAdapter() != null && getAdapter().getFooterView() != null && getAdapter().getFooterView().getStatus() != 2) {
            pageNumber++;
            getAdapter().setFooterStatus(2);
            onDataChanged(true, false);
        }
    }

    @Override
    protected void onDataChanged(final boolean isLoadMore, boolean isFirstLoad) {
        // Only full reloads hide the no-result view and restyle the window; a load-more keeps the
        // footer as the progress indicator.
        if (!isLoadMore) {
            hideNoResult();
            applyWindowStyle();
        }
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.request("url_tvshow3_list", 24,
                new ApiRequest.RequestCallback() {
                    @Override
                    public boolean onResult(String result) {
                        if (!isLoadMore) {
                            hideLoading();
                        }

                        if (result != null) {
                            try {
                                SeriesList seriesListManager = SeriesStore.parseList(result);
                                if ((seriesListManager.getListSeries() != null) && !seriesListManager.getListSeries().isEmpty()) {
                                    hideNoResult();
                                    if (!isLoadMore) {
                                        // The server total is recorded only from the first page;
                                        // appendSeries compares against it to find the end.
                                        columnCount = seriesListManager.getTotal();
                                    }
                                    appendSeries(seriesListManager.getListSeries());

                                    return true;
                                } else {
                                    if (!isLoadMore) {
                                        showNoResult();
                                        Toast.makeText(TvshowFilterNewActivity.this, R.string.g_no_result_to_select, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                if (!isLoadMore) {
                                    Toast.makeText(TvshowFilterNewActivity.this, R.string.g_network_error, Toast.LENGTH_SHORT).show();
                                }
                                e.printStackTrace();
                            }
                        }
                        // An empty or failed load-more sets the page number back and the footer
                        // status to 1. For example, a failure on page 3 returns pageNumber to 2,
                        // so the next loadMore asks for page 3 again.
                        if (isLoadMore) {
                            pageNumber--;
                            getAdapter().setFooterStatus(1);
                        }

                        return false;
                    }
                });

        // Each selected option becomes a query parameter, added after the callback is registered
        // but before execute, together with page_size and page_num.
        if ((selectedFilters != null) && (!selectedFilters.isEmpty())) {
            Iterator<FilterOption> iter = selectedFilters.iterator();
            while (iter.hasNext()) {
                FilterOption option = iter.next();
                apiRequest.params.put(option.key, option.value);
            }
        }

        apiRequest.params.put("page_size", String.valueOf(pageSize));
        apiRequest.params.put("page_num", String.valueOf(pageNumber));
        // "key=default" is sent only on a first load. applySelectedFilters passes false, so an
        // explicit selection never sends it.
        if (isFirstLoad) {
            apiRequest.params.put("key", "default");
        }

        apiRequest.execute();
    }

    @Override
    protected void loadData() {
        // Category mode only installs the tap handler. It opens the detail screen with the
        // tvshow_cat referrer and logs the list position as cid and the launch filter as "from".
        getAdapter().setHeaderListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (seriesList.get(position) != null) {
                    SeriesStore.openDetail(TvshowFilterNewActivity.this, seriesList.get(position).getId(),
                            AppConstants.RefererEnum.tvshow_cat.toString(), "filter");
                    Analytics.getInstance().track("tvshow_cat", "id", (seriesList.get(position)).getId(), "cid", String.valueOf(position), "from", originalFilter);
                }

            }
        });
    }

    @Override
    protected boolean canLoadMore() {
        // Favorites come as one stored list, so paging is off; in other modes the base class
        // decides.
        if ("-1".equals(categoryId)) {
            return false;
        }
        return super.canLoadMore();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Joins the non-empty option values with "_", e.g. "drama_2020", and sends one filter_click
     * event of type tvshow. Nothing is sent when every value is empty.
     */
    private void reportFilterSelection(FilterOptionList filters) {
        if (filters != null && !filters.isEmpty()) {
            String config = "";
            for (FilterOption o : filters) {
                if (o == null || TextUtils.isEmpty(o.value))
                    continue;
                if (TextUtils.isEmpty(config)) {
                    config = o.value;
                } else {
                    config = config + "_" + o.value;
                }
            }
            if (!TextUtils.isEmpty(config)) {
                ReporterFactory.getReporter().event("filter_click")
                        .put("type", "tvshow").put("value", config).send();
            }
        }

    }

    @Override
    protected int getSpanCount() {
        // Two columns, matching the half-width card computed in init and the parity-based margins
        // in bindSeries.
        return 2;
    }

    /**
     * Also wraps the filter header and footer views. In those views the ids are not found, so the
     * fields stay null; bindItemHolder never binds series data into such holders.
     */
    class GridHolder extends RecyclerView.ViewHolder {
        public int verticalSpacing = 0, horizontalSpacing = 0;

        public ImageView posterView;
        public TextView nameView, tagView, descView, rateView;

        public GridHolder(final View v) {
            super(v);
            posterView = (ImageView) v.findViewById(R.id.iv_tsgriditem_image);
            tagView = (TextView) v.findViewById(R.id.tv_tsgriditem_tag);
            rateView = (TextView) v.findViewById(R.id.tv_tsgriditem_rate);
            nameView = (TextView) v.findViewById(R.id.tv_tsgriditem_name);
            descView = (TextView) v.findViewById(R.id.tv_tsgriditem_des);

            // 12 dp is the outer spacing and 3 dp the inner spacing, converted to pixels for this
            // view's context.
            verticalSpacing = DensityUtils.dpToPx(12.0F, v.getContext());
            horizontalSpacing = DensityUtils.dpToPx(3.0F, v.getContext());
        }

        public void bindSeries(int position, Series m, boolean showUpdate, int cardWidth, int cardHeight) {
            if (m == null) return;
            nameView.setText(m.getName());
            // Tag priority: the server subscript first, then the "new" badge when badges are
            // enabled and the series is flagged, otherwise the tag is hidden.
            if (!TextUtils.isEmpty(m.subscript)) {
                tagView.setText(m.subscript);
                tagView.setVisibility(View.VISIBLE);
            } else if (showUpdate && m.getIsUpdate()) {
                tagView.setText(R.string.g_new);
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(m.getLastupdatetime())) {
                rateView.setText(m.getLastupdatetime());
                rateView.setVisibility(View.VISIBLE);
            } else {
                rateView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(m.view_num)) {
                descView.setText(m.view_num);
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().getLoader().displayImage(m.getImage(), posterView, DisplayOptions.forPlaceholder(ColorUtils.getDefaultColor()));
            // The poster is resized to the card size computed in init on every bind.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
            posterView.setLayoutParams(layoutParams);

            RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (itemParams == null) {
                // Items are inflated without a parent, so default params are created here:
                // MATCH_PARENT width and WRAP_CONTENT height.
                itemParams = new RecyclerView.LayoutParams(-1, -2);
                itemView.setLayoutParams(itemParams);
            }
            itemParams.topMargin = verticalSpacing;
            // Margins alternate with position parity: odd positions get 12 dp start and 3 dp end,
            // even positions the reverse. An odd card followed by an even card thus meets it with
            // 3 + 3 dp between them.
            if (position % 2 == 1) {
                DrawableUtils.setMarginStart(itemParams, verticalSpacing);
                DrawableUtils.setMarginEnd(itemParams, horizontalSpacing);
            } else {
                DrawableUtils.setMarginStart(itemParams, horizontalSpacing);
                DrawableUtils.setMarginEnd(itemParams, verticalSpacing);
            }
        }

        /**
         * The position is captured at bind time, and each rebind replaces the listener, so a
         * recycled view reports its current position.
         */
        public void bindClickListener(final int mPosition, final ItemClickListener headerListener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    headerListener.onItemClick(view, mPosition);
                }
            });
        }

    }

    public class SeriesAdapter extends BaseFilterAdapter {
        private LayoutInflater inflater;
        private boolean showUpdateBadge;
        private int cardWidth, cardHeight;

        public SeriesAdapter(Activity act, List<Series> data, boolean showUpdate) {
            super(act, data);
            this.inflater = LayoutInflater.from(act);
            this.showUpdateBadge = showUpdate;
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        /**
         * View type 0 with the header enabled reuses the single filter view. Type 2 with the
         * footer enabled reuses the footer view. Every other type inflates a card.
         */
        public GridHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = null;
            // view type 0 is the filter header, 2 is the footer
            if (headerEnabled && viewType == 0) {
                filterView = this.ensureFilterView();
                view = filterView;
                GridHolder holder = new GridHolder(view);
                return holder;
            } else if (footerEnabled && viewType == 2) {
                footerView = this.ensureFooterView();
                view = footerView;
                GridHolder holder = new GridHolder(view);
                return holder;
            } else {
                view = this.inflater.inflate(R.layout.tvshow_ex_grid_item, null);
                GridHolder holder = new GridHolder(view);
                return holder;
            }
        }

        public void bindItemHolder(GridHolder holder, int position) {
            // Out-of-range positions are ignored. Header positions bind nothing, and the footer is
            // reset to status 1 on each bind.
            if (position < 0 || position >= getItemCount()) return;
            if (isFooterItem(position) || isHeaderItem(position)) {
                if (isFooterItem(position)) {
                    footerView.setStatus(1);
                }
            } else {
                holder.bindSeries(position, (Series) this.getItem(position), showUpdateBadge, cardWidth, cardHeight);
                // In favorites mode every card bind starts its own series request.
                if (this.showUpdateBadge) {
                    this.refreshSeriesUpdate((Series) this.getItem(position), (TextView) holder.rateView, (TextView) holder.tagView);
                }
                if (headerListener != null)
                    holder.bindClickListener(position, headerListener);
            }
        }

        @Override
        protected void init() {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            spanSize = dm.widthPixels;
            // Worked example: a 1080 px screen at density 3 gives 12 dp = 36 px and 3 dp = 9 px.
            // The card width is (1080 - 72 - 18) / 2 = 495 and the height is 495 * 184 / 328 =
            // 277.
            cardWidth = (dm.widthPixels - DensityUtils.dpToPx(12.0F, activity) * 2 - DensityUtils.dpToPx(3.0F, activity) * 2) / 2;
            cardHeight = cardWidth * 184 / 328;
        }

        /**
         * Tags the description view with the series id, so a late response changes the view only
         * if it still shows that series. A changed series replaces the old entry, found with
         * indexOf, in seriesList and is saved to favorites. An unchanged series returns false and
         * saves nothing.
         */
        private void refreshSeriesUpdate(final Series old, final TextView desTextView, final TextView tagView) {
            desTextView.setTag(old.getId());
            ApiRequest request = new ApiRequest();
            request.request("url_tvshow3_series", 12, new ApiRequest.RequestCallback() {
                @Override
                public boolean onResult(String result) {
                    try {
                        Series series = SeriesStore.parseSeries(result);

                        if (series != null && old.getId().equals(series.getId())) {
                            if (!series.getLastupdatetime().equals(old.getLastupdatetime()) || !series.getLastupdate().equals(old.getLastupdate())) {
                                boolean sameView = old.getId().equals(desTextView.getTag());
                                if (sameView) {
                                    desTextView.setText(series.getLastupdate());
                                }
                                // Only a change of the update time flags the series and shows the
                                // "new" badge. A change of lastupdate alone only refreshes the
                                // description text.
                                if (!series.getLastupdatetime().equals(old.getLastupdatetime())) {
                                    if (sameView) {
                                        tagView.setText(R.string.g_new);
                                        tagView.setVisibility(View.VISIBLE);
                                    }
                                    series.setIsUpdate(true);
                                }
                                int index = seriesList.indexOf(old);
                                if (index >= 0) {
                                    seriesList.set(index, series);
                                }
                                SeriesStore.saveFavorite(series);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            request.params.put("series_id", old.getId());
            request.execute();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((GridHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the adapter positions.
            return position;
        }
    }
}
