/*
 * Base screen for a filterable, paged grid. Subclasses supply the adapter, span count, data
 * loading and filter-click handling. initViews wires the header widgets and a grid whose header
 * and footer rows span all columns. loadFilters turns the category list into filter sections and
 * appends a null placeholder row. initRecyclerView attaches the adapter and a scroll listener that
 * loads more at the bottom and swaps the full filter for a compact label.
 */
package com.lanreza.vidmate.recommend;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.recommend.fullmovie.FilterCategory;
import com.lanreza.vidmate.recommend.fullmovie.FooterView;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.FilterOption;
import com.lanreza.vidmate.utils.FilterOptionList;
import com.lanreza.vidmate.widgets.FilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public abstract class BaseFilterActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    protected View loadingView;
    protected TextView titleView;
    protected FrameLayout statusLayout;
    protected ImageButton backButton;
    protected TextView fullMovieFilterView;
    protected ImageButton filterButton;
    protected View headerView;
    protected TextView noResultView;
    protected RecyclerView recyclerView;
    protected int pageNumber = 1;
    protected int pageSize = 27;
    protected boolean loading = false;
    protected int columnCount;
    /**
     * The user's chosen option per category. loadFilters seeds it from each category's selected
     * index when it is empty, and updateFilterLabel joins its values.
     */
    protected FilterOptionList selectedFilters = new FilterOptionList();
    protected List<FilterCategory> categories;
    protected String keyword = "";
    /**
     * scrollY accumulates the negated scroll deltas, so scrollOffset is the total distance
     * scrolled down. headerVisible records whether that distance last fell within the filter
     * header's height.
     */
    protected int scrollOffset = 0;
    protected int scrollY = 0;
    protected boolean headerVisible = false;
    /**
     * Filter view height in pixels. It stays zero until the first scroll after the filter view
     * exists and has been laid out.
     */
    protected int headerHeight = 0;

    /**
     * Forwards filter-view selections to the subclass's onFilterClick; loadFilters hands it to the
     * adapter.
     */
    private FilterView.FilterSectionListener itemClickListener = new FilterView.FilterSectionListener() {
        @Override
        public void onItemSelected(View view, int category, int option) {
            onFilterClick(view, category, option);
        }
    };

    /**
     * Adapter base in which a null element marks a placeholder row: the header at position 0, or
     * the footer at the last position. View types are 0 for the header, 1 for data and 2 for the
     * footer. init runs inside this constructor, before a subclass's own field initialisers and
     * constructor body have run.
     */
    public abstract static class BaseFilterAdapter<DATA, VH
            extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        protected Activity activity;
        protected List<DATA> items;
        protected int spanSize;
        protected int itemHeight;
        protected FilterView.FilterSectionListener itemClickListener;
        protected ItemClickListener headerListener;
        protected FooterView footerView = null;
        protected FilterView filterView = null;
        protected boolean headerEnabled = true;
        protected boolean footerEnabled = true;
        protected List<FilterView.FilterSectionItem> filterItems = null;
        protected HashMap<String, List<String>> filterMap = null;

        protected abstract void init();

        public BaseFilterAdapter(Activity activity, List<DATA> items) {
            this.activity = activity;
            this.items = items;
            init();
        }

        /**
         * Only the last position can be a footer, and not when the list holds a single element,
         * since that slot is the header. With 5 items, position 4 is a footer only if items[4] is
         * null.
         */
        private boolean isFooterPosition(int position) {
            if (position < getItemCount() - 1 && position >= 0) {
                return false;
            }

            if (position >= getItemCount() || getItemCount() == 1) {
                return false;
            }

            return getItem(position) == null;
        }

        /**
         * Only position 0 holding a null element counts as the header.
         */
        private boolean isHeaderPosition(int position) {
            if (position != 0) return false;
            if (position >= getItemCount()) {
                return false;
            }
            return getItem(position) == null;
        }

        protected void setFilterHeight(int height) {
            if (this.filterView != null) {
                this.filterView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        }

        /**
         * Builds the filter view once. It is a vertical list with its own scrolling disabled, so
         * the outer grid scrolls instead, with dividers inset by the label margin. The filter data
         * is applied if setFilters has already run, and the height comes from itemHeight. The
         * click listener is attached only here, so setItemClickListener must come before the first
         * call.
         */
        protected FilterView ensureFilterView() {
            if (filterView == null) {
                filterView = new FilterView(activity);
                filterView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                filterView.setLayoutManager(layoutManager);
                if (itemClickListener != null) {
                    filterView.setOnItemClickListener(itemClickListener);
                }
                //dividing line
                FilterView.DividerDecoration itemDecoration = new FilterView.DividerDecoration(activity,
                        LinearLayoutManager.VERTICAL);
                itemDecoration.setDrawable(SkinCompatResources.getDrawable(activity, R.drawable.filter_item_divider));
                itemDecoration.setMarginLeft((int) (getActivityResources().getDimension(
                        R.dimen.filter_activity_category_label_margin_left)));
                filterView.addItemDecoration(itemDecoration);

                //set data
                if (filterItems != null && filterMap != null) {
                    filterView.setFilterData(filterItems, filterMap);
                }

                //set height
                setFilterHeight(itemHeight);
            }
            return filterView;
        }

        /**
         * Created once and starts in footer status 1. The width passed to its layout params is
         * spanSize.
         */
        protected FooterView ensureFooterView() {
            if (footerView == null) {
                footerView = new FooterView(activity);
                RecyclerView.LayoutParams layoutParams =
                        new RecyclerView.LayoutParams(spanSize,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(layoutParams);
                setFooterStatus(1);
            }
            return footerView;
        }

        /**
         * The footer is checked first. A null element at any position other than the first or last
         * is still reported as type 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (isFooterPosition(position)) return 2;
            if (isHeaderPosition(position)) return 0;
            return 1;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public Resources getActivityResources() {
            return this.activity.getResources();
        }

        public void setFooterStatus(int status) {
            if (footerView != null) {
                footerView.setStatus(status);
            }
        }

        public void setHeaderEnabled(boolean enabled) {
            this.headerEnabled = enabled;
        }

        public void setFooterEnabled(boolean enabled) {
            this.footerEnabled = enabled;
        }

        public boolean isFooterEnabled() {
            return this.footerEnabled;
        }

        /**
         * The enabled flags only gate these two queries, which drive span sizes and the status
         * margins; getItemViewType ignores them.
         */
        public boolean isFooterItem(int position) {
            return footerEnabled && (getItemViewType(position) == 2);
        }

        public boolean isHeaderItem(int position) {
            return headerEnabled && (getItemViewType(position) == 0);
        }

        /**
         * Positions at or past the end return null, which is why both placeholder checks reject
         * positions outside the list.
         */
        public DATA getItem(int position) {
            if (this.items != null && position < this.items.size()) {
                return this.items.get(position);
            }
            return null;
        }

        public void setHeaderListener(ItemClickListener listener) {
            this.headerListener = listener;
        }

        public void setItemClickListener(FilterView.FilterSectionListener listener) {
            this.itemClickListener = listener;
        }

        /**
         * Ignored when items is null. loadFilters appends its null placeholder here: on an empty
         * list that row lands at position 0 and becomes the header, otherwise it becomes the
         * footer.
         */
        public void addItem(DATA item) {
            if (this.items != null) {
                this.items.add(item);
            }
        }

        public void setFilters(final List<FilterView.FilterSectionItem> filterItems,
                               final HashMap<String, List<String>> filterMap) {
            this.filterItems = filterItems;
            this.filterMap = filterMap;
            // Each section takes the item height plus twice the label margin, and each gap between
            // sections adds 1dp. With 48px items, a 12px margin, 3 sections and 1dp = 3px: (48 +
            // 24) × 3 + 3 × 2 = 222. filterItems must not be null.
            this.itemHeight = (int) (((getActivityResources().getDimension(R.dimen.filter_activity_category_item_height) +
                    getActivityResources().getDimension(R.dimen.filter_activity_category_label_margin_left) * 2) *
                    filterItems.size()) +
                    (DensityUtils.dip2px(activity, 1) * (filterItems.size() - 1)));
        }

        public FilterView getFilterView() {
            return this.filterView;
        }

        public FooterView getFooterView() {
            return this.footerView;
        }

        public int getFilterHeight() {
            return this.itemHeight;
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Ties a fixed adapter position to an ItemClickListener; it does nothing when no listener is
     * given.
     */
    public class PositionClickListener implements View.OnClickListener {

        private ItemClickListener listener;
        private int position;

        public PositionClickListener(ItemClickListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (this.listener != null) {
                this.listener.onItemClick(view, position);
            }
        }
    }

    /**
     * applyWindowStyle, showNoResult, loadFilters and the scroll listener call this without a null
     * check. It should return the same adapter each time, since state such as the filter view
     * lives on it.
     */
    protected abstract BaseFilterActivity.BaseFilterAdapter getAdapter();

    protected abstract void onFilterClick(View view, int category, int option);

    protected abstract int getSpanCount();
    /**
     * loadFilters calls this with (false, false) after installing the filter row.
     */
    protected abstract void onDataChanged(boolean hasChanged, boolean fromLocal);

    protected abstract void loadData();

    protected abstract void loadMore();

    /**
     * Subclasses return false to stop the scroll listener from calling loadMore.
     */
    protected boolean canLoadMore() {
        return true;
    }

    /**
     * Looks views up by id, so it must run after the content view is set and before
     * initRecyclerView, which uses recyclerView.
     */
    protected void initViews(String title) {
        this.loadingView = findViewById(R.id.loadingProgressBar);
        this.titleView = (TextView) findViewById(R.id.tvHeaderTitle);
        this.titleView.setText(title);
        this.statusLayout = (FrameLayout) findViewById(R.id.fl_statusLayout);

        this.backButton = (ImageButton) findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(this);
        this.filterButton = (ImageButton) findViewById(R.id.btn_filter);
        this.filterButton.setOnClickListener(this);

        this.headerView = findViewById(R.id.rlyt_fmfp_header);
        this.headerView.setOnClickListener(this);
        this.noResultView = (TextView) findViewById(R.id.tv_filterNoResult);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(BaseFilterActivity.this, getSpanCount());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Enabled header and footer rows return the full span count so they stretch across the
        // grid; every other row takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getAdapter() != null) {
                    if (getAdapter().isFooterItem(position)
                            || getAdapter().isHeaderItem(position)) {
                        return getSpanCount();
                    } else {
                        return 1;
                    }
                }
                return 1;
            }
        });
        this.recyclerView.setLayoutManager(layoutManager);

        fullMovieFilterView = (TextView) findViewById(R.id.tvFullmovieFilter);
        fullMovieFilterView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * When position 0 is the header, the status layout is pushed down by the filter height so the
     * loading indicator sits below the filter (a 222px filter gives a 222px top margin). Layout is
     * requested only when the margin actually changes.
     */
    protected void applyWindowStyle() {
        if (this.loadingView != null && this.statusLayout != null) {
            RelativeLayout.LayoutParams statusLayoutParams =
                    (RelativeLayout.LayoutParams) statusLayout.getLayoutParams();
            if (statusLayoutParams == null) {
                statusLayoutParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                statusLayout.setLayoutParams(statusLayoutParams);
            }

            if (getAdapter().isHeaderItem(0)) {
                if (statusLayoutParams.topMargin != getAdapter().getFilterHeight()) {
                    statusLayoutParams.topMargin = getAdapter().getFilterHeight();
                    statusLayout.requestLayout();
                }
            } else {
                if (statusLayoutParams.topMargin != 0) {
                    statusLayoutParams.topMargin = 0;
                    statusLayout.requestLayout();
                }
            }
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Positions the no-result message the same way as applyWindowStyle positions the loading
     * indicator.
     */
    protected void showNoResult() {
        if (this.noResultView != null && this.statusLayout != null) {
            RelativeLayout.LayoutParams statusLayoutParams =
                    (RelativeLayout.LayoutParams) statusLayout.getLayoutParams();
            if (statusLayoutParams == null) {
                statusLayoutParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                statusLayout.setLayoutParams(statusLayoutParams);
            }

            if (getAdapter().isHeaderItem(0)) {
                if (statusLayoutParams.topMargin != getAdapter().getFilterHeight()) {
                    statusLayoutParams.topMargin = getAdapter().getFilterHeight();
                    statusLayout.requestLayout();
                }
            } else {
                if (statusLayoutParams.topMargin != 0) {
                    statusLayoutParams.topMargin = 0;
                    statusLayout.requestLayout();
                }
            }
            this.noResultView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNoResult() {
        if (this.noResultView != null) {
            this.noResultView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the selected values with " · " in list order, so "Action" and "2019" give "Action ·
     * 2019". With no selection it shows the default string.
     */
    protected void updateFilterLabel(FilterOptionList selectedFilters) {
        String filterString = "";
        if (selectedFilters != null && !selectedFilters.isEmpty()) {
            for (FilterOption option : selectedFilters) {
                if (filterString.equals("")) {
                    filterString = option.value;
                } else {
                    filterString = filterString + " · " + option.value;
                }
            }
        } else {
            filterString = getResources().getString(R.string.g_default);
        }

        if (fullMovieFilterView != null) {
            fullMovieFilterView.setText(filterString);
        }
    }

    /**
     * Searches the category's options for the first selected value that matches case-insensitively
     * and stores that option's index as the category's selected index. Matching uses the value
     * only, not the category key. A null or optionless category returns false.
     */
    private boolean matchFilter(FilterCategory category) {
        if (category != null && category.getOptions() != null
                && !category.getOptions().isEmpty()) {
            boolean matched = false;
            if (selectedFilters != null &&
                    !selectedFilters.isEmpty()) {
                int j = 0;
                for (FilterOption option : selectedFilters) {
                    if (matched) break;
                    for (j = 0; j < category.getOptions().size(); j ++) {
                        if (category.getOptions().get(j).toLowerCase().equals(option.value.toLowerCase())) {
                            matched = true;
                            category.setSelectedIndex(j);
                            break;
                        }
                    }
                }
            }
            return matched;
        }
        return false;
    }

    protected void loadFilters() {
        List<FilterView.FilterSectionItem> filterItems =
                new ArrayList<>();
        final HashMap<String, List<String>> filterMap =
                new HashMap<>();
        for (FilterCategory category : categories) {
            if (category == null) {
                continue;
            }
            if (category.getOptions() != null) {
                // Inserting the default option at index 0 shifts the real options to start at 1.
                // That is why an unmatched category falls back to index 1, the first real option.
                category.getOptions().add(0, category.getDefaultOption());
            }
            if (!matchFilter(category)) {
                category.setSelectedIndex(1);
            }
            filterItems.add(new FilterView.FilterSectionItem(category.getKey(),
                    category.getDefaultOption(),
                    category.getSelectedIndex()));
            filterMap.put(category.getKey(),
                    category.getOptions());
        }

        // Applies only when nothing was preselected: it records each category's current choice, so
        // the label and later filtering start from those defaults.
        if (this.selectedFilters.isEmpty() && categories != null &&
                !categories.isEmpty()) {
            for (FilterCategory category : categories) {
                selectedFilters.add(new FilterOption(category.getKey(),
                        category.getOptions().get(category.getSelectedIndex())));
            }
        }

        this.updateFilterLabel(selectedFilters);
        getAdapter().setItemClickListener(itemClickListener);
        getAdapter().setFilters(filterItems, filterMap);
        // This null row becomes the header when the adapter held no data, and the footer
        // otherwise. The view is refreshed before the subclass is notified.
        getAdapter().addItem(null);
        getAdapter().notifyDataSetChanged();
        onDataChanged(false, false);
    }

    /**
     * Requires initViews to have run. loadData is called only after the adapter and scroll
     * listener are in place.
     */
    protected void initRecyclerView() {
        this.recyclerView.setAdapter(getAdapter());
        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the last item fully visible, and again on each
                // later stop there.
                if (canLoadMore() && (newState == RecyclerView.SCROLL_STATE_IDLE)) {
                    GridLayoutManager manager = (GridLayoutManager) recyclerView.
                            getLayoutManager();
                    if (manager.findLastCompletelyVisibleItemPosition() ==
                            manager.getItemCount() - 1) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (headerHeight <= 0 &&
                        getAdapter().getFilterView() != null) {
                    headerHeight = getAdapter().getFilterView().getHeight();
                }

                // RecyclerView reports positive dy when content scrolls down, so scrollOffset
                // grows by the distance travelled. Scrolling down 100 and then up 30 gives
                // scrollOffset 70.
                scrollY = scrollY - dy;
                scrollOffset = -scrollY;
                // An offset between 0 and headerHeight means the filter header is at least partly
                // on screen. On leaving that range the offset is clamped to the nearer bound.
                if (scrollOffset >= 0 && scrollOffset <= headerHeight) {
                    // heading may be visible
                    headerVisible = true;
                } else if (headerVisible) {
                    // heading totally hidden or shown
                    headerVisible = false;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    if (scrollOffset > headerHeight) {
                        scrollOffset = headerHeight;
                    }
                }

                int topMargin = scrollOffset;
                int heightForFilter = headerHeight;
                // While the full filter is within reach, the compact label and filter button are
                // hidden; past it they are shown. While headerHeight is still 0, only an offset of
                // exactly 0 counts as in range.
                if (scrollOffset >= 0 && scrollOffset <= headerHeight) {
                    if (fullMovieFilterView != null) {
                        fullMovieFilterView.setVisibility(View.GONE);
                    }
                    if (filterButton != null) {
                        filterButton.setVisibility(View.GONE);
                    }
                } else {
                    if (fullMovieFilterView != null) {
                        fullMovieFilterView.setVisibility(View.VISIBLE);
                    }
                    if (filterButton != null) {
                        filterButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        loadData();
    }
}
