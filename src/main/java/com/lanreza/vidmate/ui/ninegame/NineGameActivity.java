/*
 * Hosts a tabbed screen of game lists, with one GameListFragment for each title in
 * NineGameConfig.TAB_TITLES. The fragments sit in a ViewPager, with a PagerSlidingTab strip bound
 * to it. onCreate reads the optional "from" extra before building the fragments, because each
 * fragment is created with it, and only then wires up the pager and tabs. The page-change
 * listeners on both the pager and the strip write currentPage, so a tab tap can tell its fragment
 * whether it was already showing. The header buttons close the screen, open the download page or
 * start an app search.
 */
package com.lanreza.vidmate.ui.ninegame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.GameListFragment;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.search.SearchActivity;
import com.lanreza.vidmate.ui.search.SearchNavigator;
import com.lanreza.vidmate.widgets.BaseFragmentPagerAdapter;
import com.lanreza.vidmate.widgets.PagerSlidingTab;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NineGameActivity extends BaseSkinFragmentActivity implements View.OnClickListener{
    private ViewPager viewPager;
    private PagerSlidingTab tabs;
    /**
     * Source tag read from the launching intent and passed to every fragment; it stays null when
     * the intent has no extras.
     */
    private String from;
    /**
     * Starts at 1, so the screen opens on the second tab; page-selection callbacks update it
     * afterwards.
     */
    private int currentPage = 1;
    /**
     * The same list object is handed to TabPagerAdapter, which can replace entries with the
     * instances the fragment manager actually shows.
     */
    private ArrayList<GameListFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nine_game_activity);
        applyWindowStyle();
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btn_hdownload).setOnClickListener(this);
        findViewById(R.id.btn_hsearch).setOnClickListener(this);
        tabs = (PagerSlidingTab) findViewById(R.id.tabs_ninegame);
        viewPager = (ViewPager) findViewById(R.id.vp_ninegame);
        initFragments();
        setupPager();
    }

    private void applyWindowStyle() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle params = intent.getExtras();
        if (params == null) {
            return;
        }

        from = params.getString("from");
    }

    private void initFragments() {
        fragments = new ArrayList<>();

        // Fragments are indexed the same way as the titles, so adapter position i maps to
        // fragments.get(i).
        for (int i = 0; i < NineGameConfig.TAB_TITLES.length; i++) {
            fragments.add(NineGameFragmentFactory.create(i, from, true));
        }
    }

    private void setupPager() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of the tab count minus one keeps every tab's fragment alive; with three tabs,
        // two offscreen pages are retained.
        viewPager.setOffscreenPageLimit(NineGameConfig.TAB_TITLES.length - 1);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), NineGameConfig.TAB_TITLES, fragments));
        // Set after the adapter is attached; the tab strip is then bound to the same starting
        // page.
        viewPager.setCurrentItem(currentPage);

        tabs.setViewPager(viewPager, currentPage);
        // Also records the selected page, so currentPage follows selections reported through the
        // tab strip.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabs.setOnTabClickListener(new PagerSlidingTab.OnTabClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (fragments != null && !fragments.isEmpty()) {
                    GameListFragment gameFrg = fragments.get(position);
                    if (gameFrg != null) {
                        // Passes whether the tapped position equals currentPage at the moment of
                        // the tap, for example true when tab 1 is tapped while page 1 is shown.
                        gameFrg.onTabClick(position == currentPage);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.btn_hdownload) {
            DownloadManager.openDownloadPage(this, 0, "game");
        } else if (id == R.id.btn_hsearch) {
            SearchNavigator.startSearch(this, SearchActivity.SearchType.APPS, null, "game");
        }
    }

    /**
     * Serves the prebuilt fragments by position and supplies text-only tab titles to
     * PagerSlidingTab; the count comes from the titles array, so the fragment list must hold at
     * least that many entries.
     */
    public class TabPagerAdapter extends BaseFragmentPagerAdapter implements PagerSlidingTab.TabContentProvider {
        private ArrayList<GameListFragment> fragments;
        private String[] titles;

        public TabPagerAdapter(FragmentManager fm, String[] titleList, ArrayList<GameListFragment> fragments) {
            super(fm);
            this.titles = titleList;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getTabIcon(int index) {
            // Returns -1 as "no icon", matching the TEXT tab type below.
            return -1;
        }

        @Override
        public PagerSlidingTab.TabType getTabType() {
            return PagerSlidingTab.TabType.TEXT;
        }

        @Override
        public String getTabTitle(int index) {
            return titles[index];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment the fragment manager already holds rather than
            // a fresh one from getItem.
            Object object = super.instantiateItem(container, position);
            // Keep the shared list pointing at the fragment the manager actually shows
            if (object instanceof GameListFragment) {
                fragments.set(position, (GameListFragment) object);
            }
            // Give the restored fragment state the fragment class loader so its parcelables can be read
            try {
                // Reads the private saved-state field of the support Fragment by reflection; any
                // failure, such as the field not existing, is printed and the item is still
                // returned.
                Field f = Fragment.class.getDeclaredField("mSavedFragmentState");
                f.setAccessible(true);
                Bundle bundle = (Bundle) f.get(object);
                if (bundle != null) {
                    bundle.setClassLoader(Fragment.class.getClassLoader());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }
    }
}
