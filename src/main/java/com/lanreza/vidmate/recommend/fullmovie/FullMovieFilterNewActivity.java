/*
 * Shows a filterable three-column grid of movies and pages results in from the server. onCreate
 * reads the "Filter" extra, and both of its loading branches call loadMovies, which fetches the
 * filter categories: the literal "Filter" starts with no preset filter, a "key=value" pair seeds
 * selectedFilters, and a null or empty value starts no request. Picking a filter item runs
 * onFilterClick and then applyFilterSelection, which rebuilds selectedFilters and the label
 * keyword, resets to page 1 and calls onDataChanged. loadMore calls onDataChanged with isLoadMore
 * true to get the next page. onDataChanged sends the selected options with page_size and page_num
 * and passes each non-empty page to appendMovies, which grows the movies list shared with the
 * adapter and keeps null entries as header and footer placeholders. The inherited pageNumber,
 * columnCount and loading fields carry paging state between requests, and loading becomes true
 * once the last page arrives.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.UiHandler;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.recommend.BaseFilterActivity;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.DrawableUtils;
import com.lanreza.vidmate.utils.FilterOption;
import com.lanreza.vidmate.utils.FilterOptionList;
import com.lanreza.vidmate.widgets.FilterView;

import java.util.ArrayList;
import java.util.List;

public class FullMovieFilterNewActivity extends BaseFilterActivity {

    /**
     * Created on first use by getAdapter and backed by the same movies list, so changes to movies
     * appear after notifyDataSetChanged.
     */
    private FullMovieAdapter adapter;
    /**
     * Shared with the adapter and indexed directly by the click listener in loadData; it can hold
     * a leading null as the header placeholder and a trailing null as the footer placeholder.
     */
    private List<Movie> movies = new ArrayList<>();

    /**
     * Holds the raw "Filter" extra and is sent as "from" in the analytics event when a movie is
     * clicked.
     */
    private String currentFilter;
    private String filterParam; // either "Filter" or a key=value pair
    /**
     * Stays true until the first appended page schedules the scroll past the filter header, so
     * later pages do not scroll again.
     */
    private boolean autoScrollPending = true;
    /**
     * The "from" extra; the value "view_all" turns on the first-page auto-scroll even for the
     * plain "Filter" entry.
     */
    private String fromSource;

    @Override
    protected int getSpanCount() {
        // Three columns, matching the division by 3 in FullMovieAdapter.init and position % 3 in
        // bindMovie.
        return 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullmovie_filter_new_activity);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        filterParam = intent.getStringExtra("Filter");
        fromSource = intent.getStringExtra("from");

        initViews(title);

        // A null or empty extra only hides the filter label and button; no request is made.
        if (filterParam != null && !filterParam.isEmpty()) {
            currentFilter = filterParam;
            // The literal "Filter" means no preset condition, so the label gets the default text.
            if ("Filter".equals(filterParam)) {
                movies.clear();
                initRecyclerView();
                fullMovieFilterView.setText(R.string.g_default);
                fullMovieFilterView.setVisibility(View.GONE);
                filterButton.setVisibility(View.GONE);
                loadMovies();
            } else {
                // Only a split into exactly two parts seeds a filter. For example
                // "genre=Action+Comedy" adds key "genre" with value "Action+Comedy" and labels the
                // view "Action · Comedy", while "a=b=c" splits into three parts and loads without
                // a preset.
                String[] filterSplit = filterParam.split("=");
                if (filterSplit.length == 2) {
                    String url = filterSplit[1];
                    selectedFilters.addParam(filterSplit[0], url);
                    if (!TextUtils.isEmpty(url)) {
                        fullMovieFilterView.setText(url.replaceAll("\\+", " \u00b7 "));
                        fullMovieFilterView.setVisibility(View.GONE);
                        filterButton.setVisibility(View.GONE);
                    }
                }
                // The grid is shown and loading starts whether or not the split produced a preset
                // filter.
                recyclerView.setVisibility(View.VISIBLE);
                movies.clear();
                initRecyclerView();
                loadMovies();
            }
        } else {
            fullMovieFilterView.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the filter categories. The callback returns true only when the response parses into
     * a non-empty category list, and then it calls loadFilters. An empty list hides the loading
     * state and shows no-result. A null or empty response, or a parse exception, returns false
     * without changing the UI.
     */
    private void loadMovies() {
        applyWindowStyle();
        ApiRequest loadingRequest = new ApiRequest();
        loadingRequest.request("url_fullmovie_filt", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String response) {
                try {
                    if (response != null && !response.equals("")) {
                        // Stored in the inherited categories field, which onFilterClick and
                        // applyFilterSelection later index by section position.
                        categories = FilterParser.parseCategories(response);

                        if (categories != null && !categories.isEmpty()) {
                            loadFilters();
                        } else {
                            hideLoading();
                            showNoResult();
                            return false;
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        loadingRequest.execute();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == headerView) {
            View parent = recyclerView;
            if (parent != null) {
                parent.getVisibility();
            }
        } else if (view == fullMovieFilterView || view == filterButton) {
            // Both the label and the filter button scroll back to position 0, where the filter
            // header sits.
            recyclerView.smoothScrollToPosition(0);
        }
    }


    @Override
    protected void onFilterClick(View view, int sectionPos, int itemPos) {
        if (itemPos == 0) {
            return;
        }
        FilterView filterView = getAdapter().getFilterView();
        if (filterView == null) {
            return;
        }
        List<FilterView.FilterSectionItem> sections = filterView.getSectionObjs();
        if (sections == null || sectionPos >= sections.size() || sections.get(sectionPos) == null) {
            return;
        }


        // Clears any vertical offset on the filter header before it is updated: translationY from
        // API 11, otherwise the top margin, creating layout params if none are set.
        if (Build.VERSION.SDK_INT >= 11) {
            filterView.setTranslationY(0);
        } else {
            RecyclerView.LayoutParams filterLayoutParams = (RecyclerView.LayoutParams) filterView.getLayoutParams();
            if (filterLayoutParams == null) {
                filterLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                filterView.setLayoutParams(filterLayoutParams);
            }
            filterLayoutParams.topMargin = 0;
            filterView.requestLayout();
        }
        // The selection is written both to the view section and to the matching category, because
        // applyFilterSelection reads only categories.
        sections.get(sectionPos).selectedIndex = itemPos;
        filterView.updateSection(sectionPos);
        categories.get(sectionPos).setSelectedIndex(itemPos);
        applyFilterSelection();
    }


    @Override
    protected BaseFilterAdapter<Movie, MovieViewHolder> getAdapter() {
        // Lazy creation keeps one adapter for the activity's lifetime.
        if (adapter != null) {
            return adapter;
        }
        adapter = new FullMovieAdapter(this, movies);
        return adapter;
    }

    @Override
    protected void loadMore() {
        // footer status 2 means a page is already being loaded
        if (!loading && getAdapter() != null && getAdapter().getFooterView() != null && getAdapter().getFooterView().getStatus() != 2) {
            pageNumber = pageNumber + 1;
            getAdapter().setFooterStatus(2);
            onDataChanged(true, false);
        }
    }

    @Override
    protected void loadData() {
        // The listener receives adapter positions that index movies directly, so null placeholder
        // entries are skipped rather than opened. A click opens the movie by its id and reports it
        // with currentFilter.
        getAdapter().setHeaderListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (movies.get(pos) != null) {
                    FilterParser.openMovie(FullMovieFilterNewActivity.this,
                            movies.get(pos).getId(), AppConstants.RefererEnum.movie_cat.toString(), "filter");
                    Analytics.getInstance().report("movie_cat", "imdb_id", movies.get(pos).getId(), "from", currentFilter);
                }
            }
        });
    }

    /**
     * Replaces selectedFilters and keyword with the selected option of each category. For example,
     * selections "Action" and "Hindi" give keyword "Action · Hindi" and two params. Null options
     * are skipped. If nothing is selected, a toast is shown and no request is sent.
     */
    private void applyFilterSelection() {
        selectedFilters = new FilterOptionList();
        keyword = "";
        if (categories == null || categories.isEmpty()) {
            return;
        }
        for (FilterCategory filterCategory : categories) {
            // The selected index must be valid for the category's options, and each option is cast
            // to String.
            String value = (String) filterCategory.getOptions().get(filterCategory.getSelectedIndex());
            if (value != null) {
                selectedFilters.addParam(filterCategory.getKey(), value);
                if (keyword.equals("")) {
                    keyword = value;
                } else {
                    keyword = keyword + " \u00b7 " + value;
                }
            }
        }
        if (!selectedFilters.isEmpty()) {
            // Clearing loading turns paging back on for the new filter, starting again from page
            // 1.
            loading = false;
            pageNumber = 1;
            recyclerView.setVisibility(View.VISIBLE);
            fullMovieFilterView.setText(keyword);
            movies.clear();
            // null entry is the header placeholder
            movies.add(null);
            onDataChanged(false, false);
            reportFilterClick(selectedFilters);
        } else {
            Toast.makeText(this, R.string.movie_filter_select_condition, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDataChanged(final boolean isLoadMore, boolean defaultKey) {
        if (!isLoadMore) {
            hideNoResult();
            applyWindowStyle();
        }

        ApiRequest apiRequest = new ApiRequest();
        apiRequest.request("url_fullmovie_list", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                if (!isLoadMore) {
                    hideLoading();
                } else {
                    getAdapter().setFooterStatus(0);
                }
                try {
                    Movies returnResults = FilterParser.parseMovies(result);

                    if (returnResults.getListMovie() != null && !returnResults.getListMovie().isEmpty()) {
                        hideNoResult();
                        if (!isLoadMore) {
                            columnCount = returnResults.getTotal();
                        }
                        appendMovies(returnResults.getListMovie());
                        return true;
                    } else {
                        if (!isLoadMore) {
                            showNoResult();
                            Toast.makeText(FullMovieFilterNewActivity.this, R.string.g_no_result_to_select, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    if (!isLoadMore) {
                        Toast.makeText(FullMovieFilterNewActivity.this, R.string.g_network_error, Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Parameters are added after the callback is set but before execute, so each selected
        // option and the paging values are sent with this request.
        if (selectedFilters != null && !selectedFilters.isEmpty()) {
            for (FilterOption option : selectedFilters) {
                apiRequest.params.put(option.key, option.value);
            }
        }
        apiRequest.params.put("page_size", String.valueOf(pageSize));
        apiRequest.params.put("page_num", String.valueOf(pageNumber));

        // Adds key=default only when requested; the calls in this class pass false.
        if (defaultKey) {
            apiRequest.params.put("key", "default");
        }
        apiRequest.execute();
    }

    /**
     * Takes one non-empty page and decides whether more pages remain, then schedules the one-time
     * auto-scroll.
     */
    private void appendMovies(List<Movie> moviesAppend) {
        // drop the trailing footer placeholder before appending
        if (getAdapter().isFooterEnabled() && movies != null && !movies.isEmpty() && movies.size() > 1) {
            movies.remove(movies.size() - 1);
        }

        // the last page is a short page or one that reaches the total; the header placeholder is
        // not counted. With pageSize 24 and total 48: page 1 gives 0 + 24 = 24 < 48, so a footer
        // is added; page 2 gives 24 + 24 = 48 >= 48 and ends paging
        if (moviesAppend.size() < pageSize || movies.size() - 1 + moviesAppend.size() >= columnCount) {
            // Setting loading to true both stops loadMore and disables the footer through
            // !loading.
            loading = true;
            movies.addAll(moviesAppend);
            getAdapter().setFooterEnabled(!loading);
            getAdapter().notifyDataSetChanged();
        } else {
            // A null entry is appended as the footer placeholder, which the next call removes
            // before adding its page.
            movies.addAll(moviesAppend);
            movies.add(null);
            getAdapter().setFooterEnabled(!loading);
            getAdapter().notifyDataSetChanged();
        }

        if (autoScrollPending) {
            // The scroll runs when opened from "view_all" or with a preset key=value filter. It
            // moves the grid down by the filter header's height after 500 ms, posting the scroll
            // to the UI thread.
            if ("view_all".equals(fromSource) || !"Filter".equals(filterParam)) {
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
                autoScrollPending = false;
            }
        }
    }

    /**
     * Joins the non-empty option values with "_", so "Action" and "Hindi" are sent as
     * "Action_Hindi". No event is sent when every value is empty.
     */
    private void reportFilterClick(FilterOptionList options) {
        if (options != null && !options.isEmpty()) {
            String type = "";
            for (FilterOption option : options) {
                if (option != null && !TextUtils.isEmpty(option.value)) {
                    if (TextUtils.isEmpty(type)) {
                        type = option.value;
                    } else {
                        type = type + "_" + option.value;
                    }
                }
            }
            if (!TextUtils.isEmpty(type)) {
                ReporterFactory.getReporter().event("filter_click").put("type", "movie").put("value", type).send();
            }
        }
    }

    /**
     * Wraps the filter header, the footer and grid cells alike; only movie cells reach bindMovie.
     */
    class MovieViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tagView;
        TextView rateView;
        TextView nameView;
        TextView descView;

        public int gridPadding = 0;
        public int gridSpacing = 0;

        public MovieViewHolder(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_fmgriditem_image);
            tagView = (TextView) itemView.findViewById(R.id.tv_fmgriditem_tag);
            rateView = (TextView) itemView.findViewById(R.id.tv_fmgriditem_rate);
            nameView = (TextView) itemView.findViewById(R.id.tv_fmgriditem_name);
            descView = (TextView) itemView.findViewById(R.id.tv_fmgriditem_des);

            // The 12 dp outer padding and 3 dp spacing are the same values used in
            // FullMovieAdapter.init to size each cell.
            gridPadding = DensityUtils.dpToPx(12, itemView.getContext());
            gridSpacing = DensityUtils.dpToPx(3, itemView.getContext());
        }

        /**
         * A null movie binds nothing. The tag, rate and download views are hidden when their text
         * is empty. The image gets the width and height computed by the adapter.
         */
        public void bindMovie(int position, final Movie movie, int width, int height) {
            if (movie == null) {
                return;
            }
            nameView.setText(movie.getTitle());

            if (!TextUtils.isEmpty(movie.subscript)) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(movie.subscript);
            } else {
                tagView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(movie.getRate())) {
                rateView.setVisibility(View.VISIBLE);
                rateView.setText(movie.getRate());
            } else {
                rateView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(movie.download_num)) {
                descView.setVisibility(View.VISIBLE);
                // Shows the download count followed by the localized downloads label.
                descView.setText(movie.download_num + " " + descView.getResources().getString(R.string.home_video_downloads_label));
            } else {
                descView.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().getLoader()
                    .displayImage(movie.getImage(), imageView, DisplayOptions.create(ColorUtils.getDefaultColor()));

            imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            // Cells are inflated without a parent in createGridViewHolder, so layout params may be
            // missing and are created here.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
            }
            layoutParams.bottomMargin = gridPadding;
            // margins depend on the column within the three-column grid
            int i = position % 3;
            // With positions 1, 2 and 3 the remainder is 1, 2 and 0. The first cell gets the 12 dp
            // outer start padding, the second gets 6 dp on both sides, and the third gets the 12
            // dp outer end padding.
            if (i == 1) {
                DrawableUtils.setMarginStart(layoutParams, gridPadding);
                DrawableUtils.setMarginEnd(layoutParams, 0);
            } else if (i == 2) {
                DrawableUtils.setMarginStart(layoutParams, gridSpacing * 2);
                DrawableUtils.setMarginEnd(layoutParams, gridSpacing * 2);
            } else {
                DrawableUtils.setMarginStart(layoutParams, 0);
                DrawableUtils.setMarginEnd(layoutParams, gridPadding);
            }
        }

        public void bindClickListener(final int position, final ItemClickListener listener) {
            // Each bind replaces the listener and captures the position at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }

    /**
     * Uses the raw BaseFilterAdapter type, so items are cast to Movie when bound.
     */
    class FullMovieAdapter extends BaseFilterAdapter {

        private int itemWidth;
        private int itemHeight2;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGridItem((MovieViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGridViewHolder(parent, viewType);
        }

        public FullMovieAdapter(Activity ctx, List<Movie> list) {
            super(ctx, list);
        }

        @Override
        protected void init() {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            spanSize = metrics.widthPixels;
            // Screen width minus the two 12 dp outer paddings and the 12 dp of middle-cell
            // margins, divided by 3. For example, a 1080 px screen where 12 dp is 36 px and 3 dp
            // is 9 px gives (1080 − 72 − 36) / 3 = 324 px wide and 486 px tall.
            itemWidth = (metrics.widthPixels - DensityUtils.dpToPx(12, activity) * 2 - DensityUtils.dpToPx(3, activity) * 4) / 3;
            itemHeight2 = itemWidth * 3 / 2;
        }

        public MovieViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
            // View type 0 gives the filter header and view type 2 gives the footer, but only while
            // the matching flag is enabled; any other type inflates a grid cell.
            if (headerEnabled && viewType == 0) {
                filterView = ensureFilterView();
                return new MovieViewHolder(filterView);
            } else if (footerEnabled && viewType == 2) {
                footerView = ensureFooterView();
                return new MovieViewHolder(footerView);
            }

            View itemView = activity.getLayoutInflater().inflate(R.layout.full_movie_new_grid_item, null);
            return new MovieViewHolder(itemView);
        }

        public void bindGridItem(MovieViewHolder holder, int position) {
            // out-of-range items and null movie cells bind nothing. Footer positions get status 1,
            // and movie cells get a click listener only when headerListener is set
            if (position >= 0 && position < getItemCount()) {
                if (isFooterItem(position) || isHeaderItem(position)) {
                    if (isFooterItem(position)) {
                        footerView.setStatus(1);
                    }
                } else if (getItem(position) != null) {
                    holder.bindMovie(position, (Movie) getItem(position), itemWidth, itemHeight2);
                    if (headerListener != null) {
                        holder.bindClickListener(position, headerListener);
                    }
                }
            }
        }
    }
}
