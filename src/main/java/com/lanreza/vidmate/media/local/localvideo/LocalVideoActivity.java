/*
 * Shows the device's local videos in two swipeable tabs, a flat video list at page 0 and a folder
 * view at page 1, and keeps scan progress, item counts and the empty or scanning screens in step
 * with a media scan. initViews builds the views, fragments and pager, then takes the scanner, scan
 * status and data store from the MediaManager singleton, registers a change listener and a scan
 * broadcast receiver, and may start a first scan. Scan broadcasts update progress text, while
 * scanner changes post message 1 to the handler, which calls refreshUi. Sort menus act on
 * whichever page is current, and onDestroy cancels the scan and unregisters both hooks.
 */
package com.lanreza.vidmate.media.local.localvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.media.local.common.listener.MediaChangeListener;
import com.lanreza.vidmate.media.local.common.data.video.MediaDataStore;
import com.lanreza.vidmate.media.local.common.data.video.MediaManager;
import com.lanreza.vidmate.media.local.common.data.video.MediaScanner;
import com.lanreza.vidmate.media.local.common.data.video.ScanStatus;
import com.lanreza.vidmate.media.local.MediaPagerAdapter;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter.SortType;
import com.lanreza.vidmate.media.local.common.ui.activity.BaseFragmentActivity;
import com.lanreza.vidmate.media.local.localvideo.folder.LocalVideoFolderFragment;
import com.lanreza.vidmate.media.local.localvideo.list.LocalVideoListFragment;
import com.lanreza.vidmate.media.local.search.LocalMediaSearchActivity;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.widgets.ActionMenu;
import com.lanreza.vidmate.widgets.ViewPagerTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnPageChangeListener so that swiping between pages moves the tab indicator and the
 * tab text highlight, just as tapping a tab does.
 */
public class LocalVideoActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {

	private ImageView refreshButton, moreButton, searchButton;
	private ProgressBar loadingProgress, scanProgress, scanIndeterminateProgress;
	private TextView scanFolderText, scanPercentText, scanFolderHeaderText,
			scanPercentHeaderText;
	private LinearLayout scanningTipsLayout, emptyTipsLayout, videoLayout;
	private RelativeLayout scanningHeaderLayout;

	private ViewPagerTabView tabView;
	private TextView videoTabText, folderTabText, videoCountText,
			folderCountText;
	private ActionMenu videoSortMenu, folderSortMenu;
	private ViewPager viewPager;

	private MediaPagerAdapter pagerAdapter;
	private List<Fragment> fragments;
	private LocalVideoListFragment videoFragment;
	private LocalVideoFolderFragment folderFragment;

	private MediaScanner mediaScanner;
	private ScanStatus scanStatus;
	private MediaDataStore mediaDataStore;

	/**
	 * Does not touch views itself; it posts message 1 so refreshUi runs through the handler. The
	 * handler field is declared after this one, but it is assigned before initViews registers this
	 * listener.
	 */
	private MediaChangeListener scanListener = new MediaChangeListener() {

		@Override
		public void onMediaChanged() {
			if (handler == null)
				return;
			Message m = handler.obtainMessage(1);
			m.sendToTarget();
		}

	};

	private String loadingTips;
	// Message 1 refreshes counts and scan views on the UI thread
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				refreshUi();
		}
	};

	/**
	 * Handles the three scan actions of the filter from scanStatus. Start shows the loading tips
	 * at 0%, progress shows the current path and percent, and finish shows 100%. Each action then
	 * recomputes which layouts are visible.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.lanreza.vidmate.action.RESPONSE_START_SCAN_VIDEO")) {
				showScanProgress(loadingTips, 0);
				updateScanViews();
			} else if (action
					.equals("com.lanreza.vidmate.action.RESPONSE_SCANNING_VIDEO")) {
				// Both values come from the intent extras. If the path extra is absent, getString
				// returns null and showScanProgress falls back to loadingTips.
				showScanProgress(intent.getExtras().getString(
						"ScanningMediaFilePath"),
						intent.getExtras().getInt(
								"ScanningMediaFilePercent"));
				updateScanViews();
			} else if (action
					.equals("com.lanreza.vidmate.action.RESPONSE_FINISH_SCAN_VIDEO")) {
				showScanProgress("", 100);
				updateScanViews();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content view is set, so it comes ahead of
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.media_local_video);

		setClickListener(R.id.iv_back, this);
		setClickListener(R.id.iv_search, this);
		setClickListener(R.id.iv_refresh, this);
		setClickListener(R.id.iv_more, this);

		setClickListener(R.id.tv_scan_video, this);
		setClickListener(R.id.tv_cancel_scan, this);

		setClickListener(R.id.ll_tab_video, this);
		setClickListener(R.id.ll_tab_folder, this);

		refreshButton = (ImageView) findViewById(R.id.iv_refresh);
		moreButton = (ImageView) findViewById(R.id.iv_more);
		searchButton = (ImageView) findViewById(R.id.iv_search);
		loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
		scanProgress = (ProgressBar) findViewById(R.id.pb_scanning);
		scanIndeterminateProgress = (ProgressBar) findViewById(R.id.pb_scanning_indeterminate);
		scanFolderText = (TextView) findViewById(R.id.tv_scan_folder);
		scanPercentText = (TextView) findViewById(R.id.tv_scan_percent);
		scanFolderHeaderText = (TextView) findViewById(R.id.tv_scan_folder_header_tips);
		scanPercentHeaderText = (TextView) findViewById(R.id.tv_scan_percent_header_tips);
		scanningTipsLayout = (LinearLayout) findViewById(R.id.ll_scanning_tips);
		emptyTipsLayout = (LinearLayout) findViewById(R.id.ll_empty_tips);
		videoLayout = (LinearLayout) findViewById(R.id.ll_video);
		scanningHeaderLayout = (RelativeLayout) findViewById(R.id.rl_scanning_header_tips);

		tabView = (ViewPagerTabView) findViewById(R.id.vt_module);
		videoTabText = (TextView) findViewById(R.id.tv_tab_video);
		videoCountText = (TextView) findViewById(R.id.tv_tab_video_count);
		folderTabText = (TextView) findViewById(R.id.tv_tab_folder);
		folderCountText = (TextView) findViewById(R.id.tv_tab_folder_count);

		// Icons and labels are parallel arrays. The index of the tapped item is mapped back
		// through the labels array in the item listeners below.
		videoSortMenu = new ActionMenu(this, videoSortIcons, videoSortLabels,
				true);
		videoSortMenu.setOnItemSelectedListener(videoSortItemListener);

		folderSortMenu = new ActionMenu(this, folderSortIcons,
				folderSortLabels, true);
		folderSortMenu.setOnItemSelectedListener(folderSortItemListener);

		// The insertion order fixes the page indexes: 0 is the video list and 1 is the folder
		// view. sortMedia, showSortMenu, selectTab and onPageSelected all rely on this order.
		fragments = new ArrayList<Fragment>();
		videoFragment = new LocalVideoListFragment();
		videoFragment.setOnVideoListChangeListener(videoListListener);
		folderFragment = new LocalVideoFolderFragment();
		folderFragment.setScanStatusListener(scanStatusListener);
		fragments.add(videoFragment);
		fragments.add(folderFragment);
		tabView.initTab(ViewPagerTabView.defaultTabColor, fragments.size());

		viewPager = (ViewPager) findViewById(R.id.vp_module);
		pagerAdapter = new MediaPagerAdapter(fragmentManager, this,
				fragments);
		// A limit equal to the page count keeps both fragments alive. Count, sort and select calls
		// therefore reach a live fragment whichever page is on screen.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

		updateTabColors(0);

		// These three objects are shared through the MediaManager singleton. The listener added
		// here is removed in onDestroy, and the receiver registered below is unregistered there
		// too.
		mediaScanner = (MediaScanner) MediaManager.getInstance().getMediaScanner();
		scanStatus = (ScanStatus) MediaManager.getInstance().getScanStatus();
		mediaDataStore = (MediaDataStore) MediaManager.getInstance().getMediaDataStore();
		mediaScanner.addListener(scanListener);

		loadingTips = getString(R.string.media_local_video_loading_tips);

		registerReceiver(scanReceiver, scanStatus.getIntentFilter());

		// An automatic scan starts only for the initial scan, and only when none is already
		// running, so reopening the screen during a scan does not restart it.
		if (scanStatus.isInitialScan() && !scanStatus.isScanning()) {
			scanStatus.startScan();
		}
	}

	@Override
	protected void afterInit() {
	}

	@Override
	protected void applyWindowStyle() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset to false before the rescan, so each recorded change causes one rescan
		// rather than a rescan on every resume.
		boolean isMediaChanged = PrefsUtils.getBoolean("app_file_saved_change", false);
		if (isMediaChanged) {
			PrefsUtils.putBoolean("app_file_saved_change", false);
			startScan();
		}
		// Runs on every resume, whether or not a scan was started, so counts and layouts reflect
		// the current store.
		refreshUi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared scan is cancelled when this screen is destroyed, even though the scanner
		// itself lives in the singleton.
		MediaManager.getInstance().getScanStatus().cancelScan();
		if (mediaScanner != null) {
			mediaScanner.removeListener(scanListener);
		}
		if (scanReceiver != null) {
			unregisterReceiver(scanReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// The refresh icon and the "scan" text share one path, and both log the same event.
		case R.id.iv_refresh:
			startScan();
			Analytics.getInstance().onEvent("local_video_scan");
			break;
		case R.id.iv_more:
			showSortMenu();
			break;
		case R.id.iv_search:
			Intent intent = new Intent(this, LocalMediaSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_scan_video:
			startScan();
			Analytics.getInstance().onEvent("local_video_scan");
			break;
		case R.id.tv_cancel_scan:
			MediaManager.getInstance().getScanStatus().cancelScan();
			break;
		case R.id.ll_tab_video:
			selectTab(0);
			break;
		case R.id.ll_tab_folder:
			selectTab(1);
			break;
		}
	}

	private void refreshUi() {
		refreshCounts();
		updateScanViews();
	}

	/**
	 * Shows each tab's count with a leading slash, so 12 items give "/12". It returns early until
	 * the views and fragments exist, because listener and handler callbacks can arrive before
	 * initViews completes.
	 */
	private void refreshCounts() {
		if (videoCountText == null || folderCountText == null)
			return;
		if (videoFragment == null || folderFragment == null)
			return;
		videoCountText.setText("/" + String.valueOf(videoFragment.getItemCount()));
		folderCountText.setText("/" + String.valueOf(folderFragment.getItemCount()));
	}

	/**
	 * Routes the sort to the fragment of the current page. Page indexes other than 0 and 1 do
	 * nothing, and showTypeDialog is passed through unchanged.
	 */
	public void sortMedia(SortType sortType, boolean showTypeDialog) {
		if (sortType == null)
			return;
		if (viewPager == null || videoFragment == null || folderFragment == null)
			return;
		switch (viewPager.getCurrentItem()) {
		case 0:
			videoFragment.sort(sortType, showTypeDialog);
			break;
		case 1:
			folderFragment.sort(sortType, showTypeDialog);
			break;
		}
	}

	/**
	 * Requires both fragments to be attached before it reads their sort type. The menu's checked
	 * item is set from the current page's fragment, and the menu drops down under the "more"
	 * button.
	 */
	private void showSortMenu() {
		if (viewPager == null || videoSortMenu == null
				|| folderSortMenu == null || videoFragment == null
				|| folderFragment == null || moreButton == null)
			return;
		if (!videoFragment.isAdded() || !folderFragment.isAdded())
			return;
		switch (viewPager.getCurrentItem()) {
		case 0:
			videoSortMenu.setCheckedSortType(videoFragment.getSortType());
			videoSortMenu.showAsDropDown(moreButton);
			break;
		case 1:
			folderSortMenu.setCheckedSortType(folderFragment.getSortType());
			folderSortMenu.showAsDropDown(moreButton);
			break;
		}
	}

	/**
	 * Updates the tab colors directly as well as changing the page, so the highlight is also set
	 * when the requested page is already current and no page-selected callback follows.
	 */
	private void selectTab(int tab) {
		if (viewPager == null)
			return;
		switch (tab) {
		case 0:
			viewPager.setCurrentItem(0);
			updateTabColors(0);
			break;
		case 1:
			viewPager.setCurrentItem(1);
			updateTabColors(1);
			break;
		}
	}

	/**
	 * The color list is fetched from the skin resources on every call, so the current skin
	 * applies. The selected state then picks the highlight color within that list. Tab values
	 * other than 0 and 1 reset the colors but leave the selection states as they were.
	 */
	private void updateTabColors(int tab) {
		if (videoTabText == null || videoCountText == null
				|| folderTabText == null || folderCountText == null)
			return;

		ColorStateList colors = skin.support.content.res.SkinCompatResources.getColorStateList(
				this, R.color.tab_text_selector);
		videoTabText.setTextColor(colors);
		videoCountText.setTextColor(colors);
		folderTabText.setTextColor(colors);
		folderCountText.setTextColor(colors);

		switch (tab) {
		case 0:
			videoTabText.setSelected(true);
			videoCountText.setSelected(true);
			folderTabText.setSelected(false);
			folderCountText.setSelected(false);
			break;
		case 1:
			videoTabText.setSelected(false);
			videoCountText.setSelected(false);
			folderTabText.setSelected(true);
			folderCountText.setSelected(true);
			break;
		}
	}

	/**
	 * Acts only on the video list. Only the video sort menu offers this item.
	 */
	private void selectAll() {
		if (videoFragment == null)
			return;
		videoFragment.selectAll();
		Analytics.getInstance().onEvent("local_video_select_all");
	}

	/**
	 * Five video entries, index-aligned with videoSortLabels. The last entry is "select all"
	 * rather than a sort order.
	 */
	private final int[] videoSortIcons = {
			R.drawable.icon_list_sort_by_name,
			R.drawable.icon_list_sort_by_date,
			R.drawable.icon_list_sort_by_size,
			R.drawable.icon_list_sort_by_type, R.drawable.icon_select_all };
	private final int[] videoSortLabels = {
			R.string.media_local_more_option_item_sort_by_name,
			R.string.media_local_more_option_item_sort_by_date,
			R.string.media_local_more_option_item_sort_by_size,
			R.string.media_local_more_option_item_sort_by_type,
			R.string.g_select_all };
	private final int[] folderSortIcons = {
			R.drawable.icon_list_sort_by_name,
			R.drawable.icon_list_sort_by_number };
	private final int[] folderSortLabels = {
			R.string.media_local_more_option_item_sort_by_name,
			R.string.media_local_more_option_item_sort_by_number };

	/**
	 * Indexes past the last label are ignored. Otherwise the label id picks the action: index 1
	 * maps to sort_by_date, which sorts by Date without a dialog, while Name and Type pass true to
	 * show the type dialog.
	 */
	private ActionMenu.ActionMenuListener videoSortItemListener = new ActionMenu.ActionMenuListener() {

		@Override
		public void onMenuItemSelected(int nId) {
			if (nId > videoSortLabels.length - 1)
				return;
			switch (videoSortLabels[nId]) {
			case R.string.media_local_more_option_item_sort_by_date:
				sortMedia(SortType.Date, false);
				Analytics.getInstance().onEvent("local_video_sort",
						"type", "date");
				break;
			case R.string.media_local_more_option_item_sort_by_name:
				sortMedia(SortType.Name, true);
				Analytics.getInstance().onEvent("local_video_sort",
						"type", "name");
				break;
			case R.string.media_local_more_option_item_sort_by_size:
				sortMedia(SortType.Size, false);
				Analytics.getInstance().onEvent("local_video_sort",
						"type", "size");
				break;
			case R.string.media_local_more_option_item_sort_by_type:
				sortMedia(SortType.Type, true);
				Analytics.getInstance().onEvent("local_video_sort",
						"type", "type");
				break;
			case R.string.g_select_all:
				selectAll();
				break;
			}
		}
	};

	/**
	 * Index 0 sorts by Name with the dialog, and index 1 sorts by Number without it. Larger
	 * indexes are ignored.
	 */
	private ActionMenu.ActionMenuListener folderSortItemListener = new ActionMenu.ActionMenuListener() {

		@Override
		public void onMenuItemSelected(int nId) {
			if (nId > folderSortLabels.length - 1)
				return;
			switch (folderSortLabels[nId]) {
			case R.string.media_local_more_option_item_sort_by_name:
				sortMedia(SortType.Name, true);
				Analytics.getInstance().onEvent("local_video_sort",
						"type", "name");
				break;
			case R.string.media_local_more_option_item_sort_by_number:
				sortMedia(SortType.Number, false);
				Analytics.getInstance().onEvent("local_video_sort",
						"type", "number");
				break;
			}
		}
	};

	/**
	 * Refreshes only the tab counts, because a list change does not alter the scan state.
	 */
	private LocalVideoListFragment.OnVideoListChangeListener videoListListener = new LocalVideoListFragment.OnVideoListChangeListener() {

		@Override
		public void onVideoListChanged() {
			refreshCounts();
		}
	};

	/**
	 * Refreshes only the tab counts when the folder fragment reports a scan status change.
	 */
	private LocalVideoCallbacks.ScanStatusListener scanStatusListener = new LocalVideoCallbacks.ScanStatusListener() {

		@Override
		public void onScanStatusChanged() {
			refreshCounts();
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Forwards the scroll position and offset so the tab indicator follows the finger during a
	 * swipe.
	 */
	@Override
	public void onPageScrolled(int position, float percent, int px) {
		if (tabView == null)
			return;
		tabView.onPageScrolled(position, percent, px);
	}

	/**
	 * Keeps the tab highlight in step with swipes. The pager has only pages 0 and 1.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			updateTabColors(0);
			break;
		case 1:
			updateTabColors(1);
			break;
		}
	}

	/**
	 * Asks the shared scanner to rescan. The views are refreshed at once only if the status
	 * already reports scanning; otherwise they are left to the scan broadcasts and the change
	 * listener.
	 */
	private void startScan() {
		if (mediaScanner == null || scanStatus == null)
			return;
		mediaScanner.rescan();
		if (scanStatus.isScanning()) {
			updateScanViews();
		}
	}

	/**
	 * Chooses the layout from two inputs: whether a scan is running and whether the store holds
	 * items. If it is scanning and has items, the list shows with a slim scanning header. If it is
	 * scanning and empty, the full scanning tips show, with an indeterminate bar on the initial
	 * scan and a percent bar on later scans. If it is idle, either the list or the empty tips
	 * show. Synchronized on the activity because both the receiver and the handler call it.
	 */
	private synchronized void updateScanViews() {
		if (scanStatus == null || mediaDataStore == null)
			return;
		if (scanningTipsLayout == null || videoLayout == null
				|| emptyTipsLayout == null || scanningHeaderLayout == null
				|| scanProgress == null || scanIndeterminateProgress == null
				|| refreshButton == null || loadingProgress == null)
			return;

		if (scanStatus.isScanning()) {
			if (mediaDataStore.getCount() > 0) {
				scanningTipsLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.VISIBLE);
				emptyTipsLayout.setVisibility(View.GONE);
				scanningHeaderLayout.setVisibility(View.VISIBLE);
			} else {
				if (scanStatus.isInitialScan()) {
					scanProgress.setVisibility(View.GONE);
					scanIndeterminateProgress.setVisibility(View.VISIBLE);
				} else {
					scanProgress.setVisibility(View.VISIBLE);
					scanIndeterminateProgress.setVisibility(View.GONE);
				}
				scanningTipsLayout.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.GONE);
				emptyTipsLayout.setVisibility(View.GONE);
				scanningHeaderLayout.setVisibility(View.GONE);
			}
		} else {
			if (mediaDataStore.getCount() > 0) {
				emptyTipsLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.VISIBLE);
			} else {
				emptyTipsLayout.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.GONE);
			}
			scanningTipsLayout.setVisibility(View.GONE);
			scanningHeaderLayout.setVisibility(View.GONE);
		}

		// While a scan runs, the refresh button is swapped for a spinner, so a second scan cannot
		// be started from it.
		if (scanStatus.isScanning()) {
			refreshButton.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.VISIBLE);
		} else {
			refreshButton.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes the same path and percent to both the full scanning tips and the header strip, so
	 * either layout is current when it appears. A null path shows loadingTips, and a percent of 42
	 * gives "42%" and bar progress 42.
	 */
	private void showScanProgress(String scanningPath, int percent) {
		if (scanFolderText == null || scanPercentText == null
				|| scanFolderHeaderText == null || scanPercentHeaderText == null
				|| scanProgress == null)
			return;
		scanFolderText.setText(scanningPath == null ? loadingTips
				: scanningPath);
		scanPercentText.setText(String.valueOf(percent) + "%");
		scanFolderHeaderText.setText(scanningPath == null ? loadingTips
				: scanningPath);
		scanPercentHeaderText.setText(String.valueOf(percent) + "%");
		scanProgress.setProgress(percent);
	}
}
