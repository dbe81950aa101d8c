/*
 * Builds one equal-width TextView tab per page of a ViewPager, filled with a title or an icon from
 * the pager's adapter; an adapter that isn't a TabContentProvider makes setViewPager throw
 * ClassCastException. A tab click tells the tab listener first, then moves the pager to that page.
 * The strip registers itself as the pager's page-change listener, marks the tab of each newly
 * selected page, and forwards every page callback to the listener given to
 * setOnPageChangeListener.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;

/**
 * A row of tabs over a ViewPager, one per page, taken from the pager's adapter (a
 * TabContentProvider). Clicking a tab shows its page; the tab of the shown page is selected.
 */
public class PagerSlidingTab extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public enum TabType {
        TEXT, ICON
    }

    public interface TabContentProvider {
        TabType getTabType();

        String getTabTitle(int position);

        int getTabIcon(int position);
    }

    /** Told of a click on a tab before its page is shown. */
    public interface OnTabClickListener {
        void onClick(View v, int position);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private OnTabClickListener tabClickListener;

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to at least the scroll view's width, so the
        // weighted tabs share the whole width when they fit.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager, int position) {
        this.pager = pager;
        // Clearing first lets setViewPager run again, for example after the adapter changes,
        // without doubling the tabs.
        tabsContainer.removeAllViews();
        TabContentProvider provider = (TabContentProvider) pager.getAdapter();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // A final copy gives each click listener its own page index.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.tab_text, null));
            if (provider.getTabType() == TabType.ICON) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, provider.getTabIcon(i), 0, 0);
            } else {
                tab.setText(provider.getTabTitle(i));
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onClick(v, page);
                    }
                    PagerSlidingTab.this.pager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 splits the row evenly: three tabs each get a third.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Removing before adding keeps the strip registered once when setViewPager runs again on
        // the same pager.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        // Only marks the tab; the pager's current page is left as it is.
        select(position);
    }

    /**
     * The listener is told of the pager's page changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * An out-of-range position leaves every tab unselected.
     */
    private void select(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (delegate != null) {
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated before the delegate hears of the change.
        select(position);
        if (delegate != null) {
            delegate.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegate != null) {
            delegate.onPageScrollStateChanged(state);
        }
    }
}
