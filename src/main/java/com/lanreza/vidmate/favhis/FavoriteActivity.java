/*
 * Shows favorite movies, favorite music and bookmarks as three swipeable tabs that share one edit
 * mode. onCreate loads the layout and header buttons, then builds one fragment per tab and hands
 * the list to the pager adapter. Every way into or out of edit mode goes through setEditMode: the
 * edit and cancel buttons, the back key, a page change and the fragments' own edit-finished
 * callback. setEditMode swaps the header buttons, records the flag and tells only the fragment on
 * the current tab.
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

public class FavoriteActivity extends BaseSkinFragmentActivity implements View.OnClickListener{
	
	private ImageButton backButton;
	private ImageButton editButton;
	private Button cancelEditButton;
	
	/**
	 * Index into tabTitles of the visible tab; setEditMode reads the title at this index to pick
	 * the fragment.
	 */
	private int currentPage = 0;
	private String[] tabTitles;
	private PagerSlidingTab tabStrip;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	
	/**
	 * The two list fragments share one class and are told apart by their "type" argument and by
	 * the type passed to setEditModeForType.
	 */
	private FavoriteListFragment movieFragment;
	private FavoriteListFragment musicFragment;
	private BookmarkFragment bookmarkFragment;
	
	
	/**
	 * onBackPressed reads this so that back ends editing before it closes the screen.
	 */
	private boolean editing = false;
	
	/**
	 * Given to all three fragments so each can end edit mode itself; it goes through exitEditMode,
	 * so the header buttons are reset too.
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
		
		setContentView(R.layout.favorite_activity);
		
		tabTitles = new String[]{getString(R.string.favorite_tab_movie), getString(R.string.favorite_tab_music),
				getString(R.string.favorite_tab_bookmark)};
		
		backButton = (ImageButton)findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		
		editButton = (ImageButton)findViewById(R.id.btnEdit);
		editButton.setOnClickListener(this);
		
		cancelEditButton = (Button)findViewById(R.id.btnCancelEdit);
		cancelEditButton.setOnClickListener(this);
		
		tabStrip = (PagerSlidingTab)findViewById(R.id.tabsHistory);
		viewPager = (ViewPager)findViewById(R.id.vpFavorite);
		applyWindowStyle();
		setupViewPager();
	}
	
	// Creates one fragment per tab title.
	private void applyWindowStyle() {
		
		fragments = new ArrayList<Fragment>();
		
		for(int i = 0; i < tabTitles.length; i ++) {
			// A fresh Bundle for each tab carries that tab's own title as "type"; the bookmark
			// branch leaves it unused.
			Bundle bundle = new Bundle();
			bundle.putString("type", tabTitles[i]);
			
			if(getString(R.string.favorite_tab_movie).equals(tabTitles[i])) {
				movieFragment = new FavoriteListFragment();
				movieFragment.setEditModeListener(editListener);
				movieFragment.setArguments(bundle);
				fragments.add(movieFragment);
			} else if(getString(R.string.favorite_tab_music).equals(tabTitles[i])) {
				musicFragment = new FavoriteListFragment();
				musicFragment.setArguments(bundle);
				musicFragment.setEditModeListener(editListener);
				fragments.add(musicFragment);
			} else if(getString(R.string.favorite_tab_bookmark).equals(tabTitles[i])) {
				bookmarkFragment = new BookmarkFragment();
				bookmarkFragment.setEditModeListener(editListener);
				fragments.add(bookmarkFragment);
			}
		}
	}
	
	private void setupViewPager() {
		// With three tabs this is 2, which keeps all pages alive whichever one is showing, so the
		// fragment fields stay attached.
		viewPager.setOffscreenPageLimit(tabTitles.length - 1);
		FavoritePagerAdapter adapter = new FavoritePagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
		viewPager.setAdapter(adapter);
		// Opens on the first tab, movies, to match currentPage's start value of 0.
		viewPager.setCurrentItem(0);
		tabStrip.setViewPager(viewPager, 0);
		
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Leaving edit mode before currentPage is updated makes setEditMode reach the
				// fragment of the tab being left.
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
			setEditMode(true);
		} else if(v == cancelEditButton) {
			exitEditMode();
		}
	}
	
	@Override
	public void onBackPressed() {
		// In edit mode back only ends editing; the next press closes the screen.
		if(editing) {
			exitEditMode();
		} else {
			super.onBackPressed();
		}
	}
	
	private void exitEditMode() {
		setEditMode(false);
	}
	
	private void setEditMode(boolean flag) {
		if(flag) {
			editButton.setVisibility(View.GONE);
			cancelEditButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.VISIBLE);
			cancelEditButton.setVisibility(View.GONE);
		}
		
		editing = flag;
		// The fragment is chosen by title, not by index; for example, currentPage 1 gives the
		// music title and calls musicFragment.setEditModeForType(musicTitle, flag).
		String tabType = tabTitles[currentPage];
		
		// A title that matches none of the three branches changes only the buttons and the flag.
		if(getString(R.string.favorite_tab_bookmark).equals(tabType)) {
			bookmarkFragment.setEditMode(editing);
		} else if(getString(R.string.favorite_tab_movie).equals(tabType)) {
			movieFragment.setEditModeForType(tabType, editing);
		} else if(getString(R.string.favorite_tab_music).equals(tabType)) {
			musicFragment.setEditModeForType(tabType, editing);
		}
	}
	
	/**
	 * Position indexes both the titles and the fragment list, which applyWindowStyle fills in
	 * title order; tabs are plain text with no icon.
	 */
	public class FavoritePagerAdapter extends BaseFragmentPagerAdapter implements PagerSlidingTab.TabContentProvider {
		
		private String[] tabTitles;
		private ArrayList<Fragment> fragments;
		public FavoritePagerAdapter(FragmentManager fm, String[] tabTitles, ArrayList<Fragment> fragments) {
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
