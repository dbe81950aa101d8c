/*
 * Shows bookmarks and browsing history as two swipeable tabs that share one edit mode. onCreate
 * reads the starting tab, finds the header buttons, then builds the fragments and wires them into
 * the pager. That order matters because the adapter takes the finished fragment list. The edit
 * button, the cancel button, the back key, a page change and each fragment's edit-finished
 * callback all set the same editing flag and swap the header buttons. The change goes only to the
 * fragment of the tab that currentPage names.
 */
package com.lanreza.vidmate.favhis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.PlayerManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.widgets.BaseFragmentPagerAdapter;
import com.lanreza.vidmate.widgets.PagerSlidingTab;

import java.util.ArrayList;

public class BookmarkActivity extends BaseSkinFragmentActivity implements View.OnClickListener{
	
	private ImageButton backButton;
	private ImageButton editButton;
	private Button cancelEditButton;
	
	/**
	 * Set from the "index" extra in onCreate before anything reads it; in the edit-mode branches 0
	 * means the bookmark tab and any other value the history tab.
	 */
	private int currentPage = 1;
	private String[] tabTitles;
	private PagerSlidingTab tabStrip;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;

	private BookmarkFragment bookmarkFragment;
	private HistoryListFragment historyFragment;
	
	
	
	/**
	 * onBackPressed reads this so that back leaves edit mode before it closes the screen.
	 */
	private boolean editing = false;
	
	/**
	 * Given to both fragments so they can end edit mode from their side; it runs exitEditMode,
	 * which resets the header buttons as well as the fragment.
	 */
	private PlayerManager.EditModeListener editListener = new PlayerManager.EditModeListener() {
		
		@Override
		public void onEditFinished() {
			exitEditMode();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bookmark_activity);
		Intent intent = getIntent();
		// A missing "index" extra gives 0, so the screen opens on the bookmark tab.
		currentPage = intent.getIntExtra("index", 0);
		tabTitles = new String[]{getString(R.string.favorite_tab_bookmark), getString(R.string.me_history)};
		backButton = (ImageButton)findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		
		editButton = (ImageButton)findViewById(R.id.btnEdit);
		editButton.setOnClickListener(this);
		
		cancelEditButton = (Button)findViewById(R.id.btnCancelEdit);
		cancelEditButton.setOnClickListener(this);
		
		tabStrip = (PagerSlidingTab)findViewById(R.id.tabsBookmark);
		viewPager = (ViewPager)findViewById(R.id.vpBookmark);
		applyWindowStyle();
		setupViewPager();
	}
	
	
	// Creates one fragment per tab title.
	private void applyWindowStyle() {
		
		fragments = new ArrayList<Fragment>();
		
		for(int i = 0; i < tabTitles.length; i ++) {
			// Titles are matched by their text, so fragments are added in tabTitles order; each
			// title must yield a fragment, or the adapter's count would exceed the list size.
			if(getString(R.string.favorite_tab_bookmark).equals(tabTitles[i])) {
				bookmarkFragment = new BookmarkFragment();
				bookmarkFragment.setEditModeListener(editListener);
				fragments.add(bookmarkFragment);
			} else if(getString(R.string.me_history).equals(tabTitles[i])) {
				historyFragment = new HistoryListFragment();
				historyFragment.setEditModeListener(editListener);
				fragments.add(historyFragment);
			}
		}
	}
	
	private void setupViewPager() {
		// With two tabs this is 1, which keeps the other page alive, so the fragments held in the
		// fields stay attached while the user swipes.
		viewPager.setOffscreenPageLimit(tabTitles.length - 1);
		BookmarkPagerAdapter adapter = new BookmarkPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPage);
		tabStrip.setViewPager(viewPager, currentPage);
		
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Runs before currentPage changes, so the tab that was being edited, not the new
				// one, is told to leave edit mode.
				exitEditMode();
				currentPage = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v == backButton) {				
			onBackPressed();
		} else if(v == editButton) {
			editButton.setVisibility(View.GONE);
			cancelEditButton.setVisibility(View.VISIBLE);
			editing = true;
			// Only the visible tab's fragment enters edit mode; the other keeps its normal state.
			if(currentPage == 0) {
				bookmarkFragment.setEditMode(editing);
			} else {
				historyFragment.setEditMode(editing);
			}
		} else if(v == cancelEditButton) {
			exitEditMode();
		}
	}
	
	@Override
	public void onBackPressed() {
		// In edit mode back only cancels editing; a second press then leaves the screen.
		if(editing) {
			exitEditMode();
		} else {
			super.onBackPressed();
		}
	}
	
	private void exitEditMode() {
		editButton.setVisibility(View.VISIBLE);
		cancelEditButton.setVisibility(View.GONE);
		editing = false;
		if(currentPage == 0) {
			bookmarkFragment.setEditMode(editing);
		} else {
			historyFragment.setEditMode(editing);
		}
	}
	
	/**
	 * Serves the fragments built in applyWindowStyle by position; the count comes from the titles,
	 * so the titles and the fragment list must have the same length.
	 */
	public class BookmarkPagerAdapter extends BaseFragmentPagerAdapter implements PagerSlidingTab.TabContentProvider {
		
		private String[] tabTitles;
		private ArrayList<Fragment> fragments;
		public BookmarkPagerAdapter(FragmentManager fm, String[] tabTitles, ArrayList<Fragment> fragments) {
			super(fm);
			this.tabTitles = tabTitles;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/**
		 * Tabs are drawn as text taken from getTabTitle.
		 */
		@Override
		public PagerSlidingTab.TabType getTabType() {
			return PagerSlidingTab.TabType.TEXT;
		}

		@Override
		public String getTabTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getTabIcon(int position) {
			return -1;
		}
	}
}
