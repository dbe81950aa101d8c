/*
 * Shows visited websites and played videos as two swipeable tabs with an edit mode. onCreate sets
 * up the header buttons, then the fragments, then the pager, because the adapter needs the
 * finished fragment list. The edit button turns edit mode on for the visible tab only. The cancel
 * button, the back key, a tab change and each fragment's edit-finished callback all reach
 * exitEditMode. exitEditMode restores the buttons and the flag and tells the fragment that
 * currentPage names.
 */
package com.lanreza.vidmate.favhis;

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

public class HistoryActivity extends BaseSkinFragmentActivity implements View.OnClickListener{
	
	private ImageButton backButton;
	private ImageButton editButton;
	private Button cancelEditButton;
	
	/**
	 * Tracks the visible tab; in the edit-mode branches 0 is the websites tab and any other value
	 * the videos tab.
	 */
	private int currentPage = 0;
	private String[] tabTitles;
	private PagerSlidingTab tabStrip;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	
	private HistoryListFragment websiteFragment;
	private HistoryVideoFragment videoFragment;
	
	
	
	/**
	 * onBackPressed reads this so that back first leaves edit mode.
	 */
	private boolean editing = false;
	
	/**
	 * Lets either fragment end edit mode; exitEditMode also brings the edit button back.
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
		
		setContentView(R.layout.history_activity);
		
		tabTitles = new String[]{getString(R.string.history_tab_websites), getString(R.string.history_tab_videos)};
		
		backButton = (ImageButton)findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		
		editButton = (ImageButton)findViewById(R.id.btnEdit);
		editButton.setOnClickListener(this);
		
		cancelEditButton = (Button)findViewById(R.id.btnCancelEdit);
		cancelEditButton.setOnClickListener(this);
		
		tabStrip = (PagerSlidingTab)findViewById(R.id.tabsHistory);
		viewPager = (ViewPager)findViewById(R.id.vpHistory);
		applyWindowStyle();
		setupViewPager();
	}
	
	// Creates one fragment per tab title.
	private void applyWindowStyle() {
		
		fragments = new ArrayList<Fragment>();
		
		for(int i = 0; i < tabTitles.length; i ++) {
			// Titles are compared by text, so each of the two titles must match a branch, or the
			// fragment list ends up shorter than the tab count the adapter reports.
			if(getString(R.string.history_tab_websites).equals(tabTitles[i])) {
				websiteFragment = new HistoryListFragment();
				websiteFragment.setEditModeListener(editListener);
				fragments.add(websiteFragment);
			} else if(getString(R.string.history_tab_videos).equals(tabTitles[i])) {
				videoFragment = new HistoryVideoFragment();
				videoFragment.setEditModeListener(editListener);
				fragments.add(videoFragment);
			}
		}
	}
	
	private void setupViewPager() {
		// With two tabs this is 1, which keeps both fragments alive, so the fields refer to
		// attached fragments while the user swipes.
		viewPager.setOffscreenPageLimit(tabTitles.length - 1);
		HistoryPagerAdapter adapter = new HistoryPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		tabStrip.setViewPager(viewPager, 0);
		
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Called before currentPage moves, so the tab leaving view drops out of edit mode.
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
			// Only the visible fragment enters edit mode.
			if(currentPage == 0) {
				websiteFragment.setEditMode(editing);
			} else {
				videoFragment.setEditMode(editing);
			}
		} else if(v == cancelEditButton) {
			exitEditMode();
		}
	}
	
	@Override
	public void onBackPressed() {
		// In edit mode back cancels editing instead of closing the screen.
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
			websiteFragment.setEditMode(editing);
		} else {
			videoFragment.setEditMode(editing);
		}
	}
	
	/**
	 * Gives the pager one fragment and one text title for each position, in the order
	 * applyWindowStyle built them.
	 */
	public class HistoryPagerAdapter extends BaseFragmentPagerAdapter implements PagerSlidingTab.TabContentProvider {
		
		private String[] tabTitles;
		private ArrayList<Fragment> fragments;
		public HistoryPagerAdapter(FragmentManager fm, String[] tabTitles, ArrayList<Fragment> fragments) {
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
