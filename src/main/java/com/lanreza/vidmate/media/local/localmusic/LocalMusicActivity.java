/*
 * Hosts the local music screen: a four-page pager of song, artist, album and folder fragments with
 * matching tabs, a sort menu, a mini player and scan status views. Scan state, change notices and
 * the music count come from the shared MediaManagerProvider. Scan progress arrives as broadcasts,
 * while media change notices are posted through a Handler and lead to refresh, which redraws the
 * tab counts and the scan views. Page indices 0 to 3 follow the order the fragments are added in
 * initViews, and the tab, sort and menu switches all rely on that order. The receiver and scan
 * listener registered in initViews are removed in onDestroy.
 */
package com.lanreza.vidmate.media.local.localmusic;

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
import com.lanreza.vidmate.media.local.MediaPagerAdapter;
import com.lanreza.vidmate.media.local.common.listener.MediaChangeListener;
import com.lanreza.vidmate.media.local.common.data.manager.MediaManagerProvider;
import com.lanreza.vidmate.media.local.common.data.manager.MediaScanState;
import com.lanreza.vidmate.media.local.common.data.manager.MusicChangeNotifier;
import com.lanreza.vidmate.media.local.common.data.manager.MusicDataManager;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter;
import com.lanreza.vidmate.media.local.common.ui.activity.BaseFragmentActivity;
import com.lanreza.vidmate.media.local.localmusic.album.AlbumFragment;
import com.lanreza.vidmate.media.local.localmusic.artist.ArtistFragment;
import com.lanreza.vidmate.media.local.localmusic.folder.FolderFragment;
import com.lanreza.vidmate.media.local.localmusic.song.SongFragment;
import com.lanreza.vidmate.media.local.search.LocalMediaSearchActivity;
import com.lanreza.vidmate.player.music.MusicMiniPlayerController;
import com.lanreza.vidmate.widgets.ActionMenu;
import com.lanreza.vidmate.widgets.ObservableViewPager;
import com.lanreza.vidmate.widgets.ViewPagerTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐 Activity 界面
 */
public class LocalMusicActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	private ViewPagerTabView tabView;
	private MediaPagerAdapter pagerAdapter;
	private List<Fragment> fragments;

	private SongFragment songFragment;
	private ArtistFragment artistFragment;
	private AlbumFragment albumFragment;
	private FolderFragment folderFragment;

	private MusicMiniPlayerController miniPlayer;

	private MusicChangeNotifier mediaScanner;
	private MediaScanState mediaScanState;
	private MusicDataManager mediaDataManager;
	private String loadingTip;

	private ActionMenu songSortMenu;
	private ActionMenu otherSortMenu;

	private ImageView refreshButton;
	private ImageView moreButton;
	private ImageView searchButton;

	private ProgressBar loadingProgress;
	private ProgressBar scanningProgress;
	private ProgressBar indeterminateProgress;
	private TextView scanFolderText;
	private TextView scanPercentText;
	private TextView scanFolderHeaderText;
	private TextView scanPercentHeaderText;

	private LinearLayout scanningTipsLayout;
	private LinearLayout emptyTipsLayout;
	private LinearLayout musicLayout;

	private RelativeLayout scanningHeaderLayout;

	private TextView songTab;
	private TextView artistTab;
	private TextView albumTab;
	private TextView folderTab;

	private TextView songCountText;
	private TextView artistCountText;
	private TextView albumCountText;
	private TextView folderCountText;

	private ObservableViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this runs ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.media_local_music);

		setClickListener(R.id.iv_back, this);
		setClickListener(R.id.iv_search, this);
		setClickListener(R.id.iv_refresh, this);
		setClickListener(R.id.iv_more, this);
		setClickListener(R.id.tv_scan_music, this);
		setClickListener(R.id.tv_cancel_scan, this);
		setClickListener(R.id.ll_tab_song, this);
		setClickListener(R.id.ll_tab_artist, this);
		setClickListener(R.id.ll_tab_album, this);
		setClickListener(R.id.ll_tab_folder, this);

		refreshButton = (ImageView) this.findViewById(R.id.iv_refresh);
		moreButton = (ImageView) this.findViewById(R.id.iv_more);
		searchButton = (ImageView) this.findViewById(R.id.iv_search);

		loadingProgress = (ProgressBar) this.findViewById(R.id.pb_loading);
		scanningProgress = (ProgressBar) findViewById(R.id.pb_scanning);
		indeterminateProgress = (ProgressBar) findViewById(R.id.pb_scanning_indeterminate);
		scanFolderText = (TextView) findViewById(R.id.tv_scan_folder);
		scanPercentText = (TextView) findViewById(R.id.tv_scan_percent);
		scanFolderHeaderText = (TextView) findViewById(R.id.tv_scan_folder_header_tips);
		scanPercentHeaderText = (TextView) findViewById(R.id.tv_scan_percent_header_tips);

		scanningTipsLayout = (LinearLayout) findViewById(R.id.ll_scanning_tips);
		emptyTipsLayout = (LinearLayout) findViewById(R.id.ll_empty_tips);
		musicLayout = (LinearLayout) findViewById(R.id.ll_music);
		scanningHeaderLayout = (RelativeLayout) findViewById(R.id.rl_scanning_header_tips);

		tabView = (ViewPagerTabView) findViewById(R.id.vt_module);
		songTab = (TextView) findViewById(R.id.tv_tab_song);
		songCountText = (TextView) findViewById(R.id.tv_tab_song_count);
		artistTab = (TextView) findViewById(R.id.tv_tab_artist);
		artistCountText = (TextView) findViewById(R.id.tv_tab_artist_count);
		albumTab = (TextView) findViewById(R.id.tv_tab_album);
		albumCountText = (TextView) findViewById(R.id.tv_tab_album_count);
		folderTab = (TextView) findViewById(R.id.tv_tab_folder);
		folderCountText = (TextView) findViewById(R.id.tv_tab_folder_count);

		songSortMenu = new ActionMenu(this, songMenuIcons, songMenuTitles, true);
		songSortMenu.setOnItemSelectedListener(songSortListener);
		otherSortMenu = new ActionMenu(this, otherMenuIcons, otherMenuTitles, true);
		otherSortMenu.setOnItemSelectedListener(otherSortListener);

		fragments = new ArrayList<Fragment>();
		songFragment = new SongFragment();
		// Only the song page gets its own listener object; both listeners just call refreshCounts.
		songFragment.setOnCountChangeListener(songFragmentListener);
		artistFragment = new ArtistFragment();
		artistFragment.setOnCountChangeListener(fragmentListener);
		albumFragment = new AlbumFragment();
		albumFragment.setOnCountChangeListener(fragmentListener);
		folderFragment = new FolderFragment();
		folderFragment.setOnCountChangeListener(fragmentListener);

		// The order of these four adds fixes the page indices: 0 song, 1 artist, 2 album, 3
		// folder. These indices are used by the tab clicks, sortCurrent, showSortMenu, selectTab
		// and updateTabs.
		fragments.add(songFragment);
		fragments.add(artistFragment);
		fragments.add(albumFragment);
		fragments.add(folderFragment);
		tabView.initTab(ViewPagerTabView.defaultTabColor, fragments.size());

		viewPager = (ObservableViewPager) findViewById(R.id.vp_module);
		// Each pager event collapses the mini player if it exists. The player is created further
		// down in this method, so events before then are ignored.
		viewPager.setEventListener(new ObservableViewPager.EventListener() {

			@Override
			public void onPagerEvent() {
				if (miniPlayer != null) {
					miniPlayer.setCollapsed(true);
				}
			}

		});
		pagerAdapter = new MediaPagerAdapter(fragmentManager, this, fragments);
		// A limit equal to the page count keeps every created fragment alive. The isAdded checks
		// in showSortMenu and the per-fragment counts in refreshCounts depend on this.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// The song tab highlight is applied explicitly for the initial page.
		updateTabs(0);

		miniPlayer = MusicMiniPlayerController.create(this, null, "local_music");

		// The casts assume the provider currently holds the music implementations; any other type
		// would throw ClassCastException here.
		mediaScanner = (MusicChangeNotifier) MediaManagerProvider.getInstance().getChangeNotifier();
		mediaScanState = (MediaScanState) MediaManagerProvider.getInstance().getScanState();
		mediaDataManager = (MusicDataManager) MediaManagerProvider.getInstance().getDataManager();
		// Change notices from the scanner reach scanListener, which defers the work to uiHandler.
		mediaScanner.addListener(scanListener);

		loadingTip = getString(R.string.media_local_music_loading_tips);
		// Paired with unregisterReceiver in onDestroy. The filter comes from the scan state, and
		// onReceive handles the start, progress and finish actions.
		registerReceiver(scanReceiver, mediaScanState.getIntentFilter());

		// An automatic scan starts only when the scan state reports a first scan and no scan is
		// already running.
		if (mediaScanState.isFirstScan() && !mediaScanState.isScanning()) {
			mediaScanState.startScan();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen redraws the counts and the scan views, picking up changes made
		// while it was hidden.
		refresh();
	}

	@Override
	protected void applyWindowStyle() {
	}

	@Override
	protected void afterInit() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The scan is stopped through the shared scan state whenever this screen is destroyed,
		// whichever caller started it.
		MediaManagerProvider.getInstance().getScanState().stopScan();
		if (mediaScanner != null) {
			mediaScanner.removeListener(scanListener);
		}
		if (scanReceiver != null) {
			unregisterReceiver(scanReceiver);
		}
		if (miniPlayer != null) {
			miniPlayer.release();
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks map to page indices in fragment order. The scan text and the refresh icon
		// share startScan and the same analytics event.
		switch (v.getId()) {
		case R.id.ll_tab_song:
			selectTab(0);
			break;
		case R.id.ll_tab_artist:
			selectTab(1);
			break;
		case R.id.ll_tab_album:
			selectTab(2);
			break;
		case R.id.ll_tab_folder:
			selectTab(3);
			break;
		case R.id.tv_cancel_scan:
			MediaManagerProvider.getInstance().getScanState().stopScan();
			break;
		case R.id.tv_scan_music:
			startScan();
			Analytics.getInstance().onEvent("local_music_scan", new Object[0]);
			break;
		case R.id.iv_refresh:
			startScan();
			Analytics.getInstance().onEvent("local_music_scan", new Object[0]);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_more:
			showSortMenu();
			break;
		case R.id.iv_search:
			// The search screen receives a MusicPrior flag set to true in its extras.
			Bundle sourceBundle = new Bundle();
			sourceBundle.putBoolean("MusicPrior", true);
			Intent searchIntent = new Intent(this, LocalMediaSearchActivity.class);
			searchIntent.putExtras(sourceBundle);
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}

	private void refreshCounts() {
		// Returns quietly if called before initViews has created the views and fragments.
		if (songCountText == null || artistCountText == null || albumCountText == null || folderCountText == null) {
			return;
		}
		if (songFragment == null || artistFragment == null || albumFragment == null || folderFragment == null) {
			return;
		}
		// Shows each fragment's item count after a slash; for example, 12 songs gives "/12".
		songCountText.setText("/" + String.valueOf(songFragment.getItemCount()));
		artistCountText.setText("/" + String.valueOf(artistFragment.getItemCount()));
		albumCountText.setText("/" + String.valueOf(albumFragment.getItemCount()));
		folderCountText.setText("/" + String.valueOf(folderFragment.getItemCount()));
	}

	/**
	 * 根据排序类型 {@code sortType} 和是否是升序 {@code ascending} 对当前列表进行排序
	 */
	public void sortCurrent(final MediaDataSorter.SortType sortType, boolean ascending) {
		// Only the fragment on the visible page is sorted, chosen by the pager's current index. A
		// null type or any missing fragment makes the call do nothing.
		if (sortType == null) {
			return;
		}
		if (songFragment == null || artistFragment == null || albumFragment == null || folderFragment == null) {
			return;
		}
		switch (this.viewPager.getCurrentItem()) {
		case 0:
			songFragment.sort(sortType, ascending);
			break;
		case 1:
			artistFragment.sort(sortType, ascending);
			break;
		case 2:
			albumFragment.sort(sortType, ascending);
			break;
		case 3:
			folderFragment.sort(sortType, ascending);
			break;
		default:
			break;
		}
	}

	private void showSortMenu() {
		if (viewPager == null) {
			return;
		}
		if (songFragment == null || artistFragment == null || albumFragment == null || folderFragment == null) {
			return;
		}
		// Every fragment must be attached, not only the visible one, before either menu opens.
		if (!songFragment.isAdded() || !artistFragment.isAdded() || !albumFragment.isAdded()
				|| !folderFragment.isAdded()) {
			return;
		}
		if (songSortMenu == null || otherSortMenu == null || moreButton == null) {
			return;
		}
		// The song page uses the three-item menu with select all, and the other pages share the
		// two-item name and number menu. Each menu is loaded with the current fragment's state
		// before being shown under the more button.
		switch (viewPager.getCurrentItem()) {
		case 0:
			songSortMenu.setMenuState(songFragment.getMenuState());
			songSortMenu.show(moreButton);
			break;
		case 1:
			otherSortMenu.setMenuState(artistFragment.getMenuState());
			otherSortMenu.show(moreButton);
			break;
		case 2:
			otherSortMenu.setMenuState(albumFragment.getMenuState());
			otherSortMenu.show(moreButton);
			break;
		case 3:
			otherSortMenu.setMenuState(folderFragment.getMenuState());
			otherSortMenu.show(moreButton);
			break;
		default:
			break;
		}
	}

	private void selectTab(int item) {
		if (viewPager == null) {
			return;
		}
		// Moves the pager and updates the tab highlight directly rather than waiting for
		// onPageSelected; indices outside 0 to 3 do nothing.
		switch (item) {
		case 0:
			viewPager.setCurrentItem(0);
			updateTabs(0);
			break;
		case 1:
			viewPager.setCurrentItem(1);
			updateTabs(1);
			break;
		case 2:
			viewPager.setCurrentItem(2);
			updateTabs(2);
			break;
		case 3:
			viewPager.setCurrentItem(3);
			updateTabs(3);
			break;
		default:
			break;
		}
	}

	private void updateTabs(int index) {
		if (songTab == null || songCountText == null || artistTab == null || artistCountText == null) {
			return;
		}
		if (albumTab == null || albumCountText == null || folderTab == null || folderCountText == null) {
			return;
		}
		// The color state list is resolved through SkinCompatResources and reapplied to all eight
		// text views on every call. The selected flags then decide which tab shows its selected
		// state; index 2, for example, selects only the album title and count.
		ColorStateList colorSelector = skin.support.content.res.SkinCompatResources.getColorStateList(this, R.color.tab_text_selector);
		songTab.setTextColor(colorSelector);
		songCountText.setTextColor(colorSelector);
		artistTab.setTextColor(colorSelector);
		artistCountText.setTextColor(colorSelector);
		albumTab.setTextColor(colorSelector);
		albumCountText.setTextColor(colorSelector);
		folderTab.setTextColor(colorSelector);
		folderCountText.setTextColor(colorSelector);
		switch (index) {
		case 0:
			songTab.setSelected(true);
			songCountText.setSelected(true);
			artistTab.setSelected(false);
			artistCountText.setSelected(false);
			albumTab.setSelected(false);
			albumCountText.setSelected(false);
			folderTab.setSelected(false);
			folderCountText.setSelected(false);
			break;
		case 1:
			songTab.setSelected(false);
			songCountText.setSelected(false);
			artistTab.setSelected(true);
			artistCountText.setSelected(true);
			albumTab.setSelected(false);
			albumCountText.setSelected(false);
			folderTab.setSelected(false);
			folderCountText.setSelected(false);
			break;
		case 2:
			songTab.setSelected(false);
			songCountText.setSelected(false);
			artistTab.setSelected(false);
			artistCountText.setSelected(false);
			albumTab.setSelected(true);
			albumCountText.setSelected(true);
			folderTab.setSelected(false);
			folderCountText.setSelected(false);
			break;
		case 3:
			songTab.setSelected(false);
			songCountText.setSelected(false);
			artistTab.setSelected(false);
			artistCountText.setSelected(false);
			albumTab.setSelected(false);
			albumCountText.setSelected(false);
			folderTab.setSelected(true);
			folderCountText.setSelected(true);
			break;
		default:
			break;
		}
	}

	private void selectAll() {
		if (songFragment == null) {
			return;
		}
		// Select all applies to the song fragment only, and the song menu is the only one that
		// offers it.
		songFragment.selectAll();
		Analytics.getInstance().onEvent("local_music_select_all", new Object[0]);
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight in step when the page changes by swiping, not only through tab
		// clicks.
		switch (position) {
		case 0:
			updateTabs(0);
			break;
		case 1:
			updateTabs(1);
			break;
		case 2:
			updateTabs(2);
			break;
		case 3:
			updateTabs(3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (tabView == null) {
			return;
		}
		// Scroll position and offset are forwarded so the tab view can track the pager while it
		// scrolls.
		tabView.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void startScan() {
		if (mediaScanner == null || mediaScanState == null) {
			return;
		}
		// The scan request goes out first. The views are redrawn here only if the state already
		// reports scanning; otherwise they wait for a scan broadcast or the next refresh.
		mediaScanner.requestScan();
		if (mediaScanState.isScanning()) {
			updateScanViews();
		}
	}

	private synchronized void updateScanViews() {
		if (mediaScanState == null || mediaDataManager == null) {
			return;
		}
		if (scanningTipsLayout == null || musicLayout == null || emptyTipsLayout == null
				|| scanningHeaderLayout == null || scanningProgress == null || indeterminateProgress == null
				|| refreshButton == null || loadingProgress == null) {
			return;
		}
		// While scanning with music, the list is shown with the scanning header. While scanning
		// with no music, the scanning tips are shown, with an indeterminate bar on the first scan
		// and a percentage bar otherwise. When idle, the list is shown if any music exists, else
		// the empty tips.
		if (mediaScanState.isScanning()) {
			if (mediaDataManager.getMusicCount() > 0) {
				scanningTipsLayout.setVisibility(View.GONE);
				musicLayout.setVisibility(View.VISIBLE);
				emptyTipsLayout.setVisibility(View.GONE);
				scanningHeaderLayout.setVisibility(View.VISIBLE);
			} else {
				if (mediaScanState.isFirstScan()) {
					scanningProgress.setVisibility(View.GONE);
					indeterminateProgress.setVisibility(View.VISIBLE);
				} else {
					scanningProgress.setVisibility(View.VISIBLE);
					indeterminateProgress.setVisibility(View.GONE);
				}
				scanningTipsLayout.setVisibility(View.VISIBLE);
				musicLayout.setVisibility(View.GONE);
				emptyTipsLayout.setVisibility(View.GONE);
				scanningHeaderLayout.setVisibility(View.GONE);
			}
		} else {
			if (mediaDataManager.getMusicCount() > 0) {
				emptyTipsLayout.setVisibility(View.GONE);
				musicLayout.setVisibility(View.VISIBLE);
			} else {
				emptyTipsLayout.setVisibility(View.VISIBLE);
				musicLayout.setVisibility(View.GONE);
			}
			scanningTipsLayout.setVisibility(View.GONE);
			scanningHeaderLayout.setVisibility(View.GONE);
		}
		// While scanning, the toolbar shows the loading spinner in place of the refresh button.
		if (mediaScanState.isScanning()) {
			refreshButton.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.VISIBLE);
		} else {
			refreshButton.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
		}
		if (miniPlayer == null) {
			return;
		}
		miniPlayer.refresh();
	}

	private void updateScanProgress(String filePath, int percent) {
		if (scanFolderText == null || scanPercentText == null || scanFolderHeaderText == null
				|| scanPercentHeaderText == null || scanningProgress == null) {
			return;
		}
		// A null path falls back to the loading tip. For example, percent 42 shows "42%" in both
		// the tips and header texts and sets the bar to 42.
		scanFolderText.setText(filePath == null ? loadingTip : filePath);
		scanPercentText.setText(String.valueOf(percent) + "%");
		scanFolderHeaderText.setText(filePath == null ? loadingTip : filePath);
		scanPercentHeaderText.setText(String.valueOf(percent) + "%");
		scanningProgress.setProgress(percent);
	}

	/**
	 * Built with the no-argument constructor during field initialization, it is bound to the
	 * looper of the thread that constructs the activity. Message 1 therefore runs refresh on that
	 * thread, whatever thread posted it.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refresh();
				break;
			default:
				break;
			}
		}

	};

	private MediaChangeListener scanListener = new MediaChangeListener() {

		@Override
		public void onMediaChanged() {
			if (uiHandler == null) {
				return;
			}
			// Only message code 1 is sent, and handleMessage maps it to refresh; other codes are
			// ignored.
			uiHandler.obtainMessage(1).sendToTarget();
		}

	};

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each of the three scan actions sets the progress texts first and then redraws the
			// layouts. The finish action shows 100 with an empty path, and other actions are
			// ignored.
			String action = intent.getAction();
			if (action.equals("com.lanreza.vidmate.action.RESPONSE_START_SCAN_MUSIC")) {
				updateScanProgress(loadingTip, 0);
				updateScanViews();
			} else if (action.equals("com.lanreza.vidmate.action.RESPONSE_SCANNING_MUSIC")) {
				// Path and percent come from the broadcast extras; a missing path falls back to
				// the loading tip in updateScanProgress.
				updateScanProgress(intent.getExtras().getString("ScanningMediaFilePath"),
						intent.getExtras().getInt("ScanningMediaFilePercent"));
				updateScanViews();
			} else if (action.equals("com.lanreza.vidmate.action.RESPONSE_FINISH_SCAN_MUSIC")) {
				updateScanProgress("", 100);
				updateScanViews();
			}
		}

	};

	private void refresh() {
		// Shared by onResume and the Handler: counts are redrawn first, then the scan-dependent
		// visibility.
		refreshCounts();
		updateScanViews();
	}

	/**
	 * Icons and titles are parallel arrays, so each menu position pairs the entries at the same
	 * index. The listeners switch on the title resource, so order can change only if both arrays
	 * change together.
	 */
	private final int[] songMenuIcons = new int[] { R.drawable.icon_list_sort_by_name,
			R.drawable.icon_list_sort_by_date, R.drawable.icon_select_all };

	private final int[] songMenuTitles = new int[] { R.string.media_local_more_option_item_sort_by_name,
			R.string.media_local_more_option_item_sort_by_date, R.string.g_select_all };

	private final int[] otherMenuIcons = new int[] { R.drawable.icon_list_sort_by_name,
			R.drawable.icon_list_sort_by_number };

	private final int[] otherMenuTitles = new int[] { R.string.media_local_more_option_item_sort_by_name,
			R.string.media_local_more_option_item_sort_by_number };

	private ActionMenu.ActionMenuListener songSortListener = new ActionMenu.ActionMenuListener() {

		@Override
		public void onMenuItemSelected(int item) {
			// Positions past the end of the title array are ignored. The chosen title then decides
			// the action: name sorts ascending and date sorts descending.
			if (item > songMenuTitles.length - 1) {
				return;
			}
			switch (songMenuTitles[item]) {
			case R.string.media_local_more_option_item_sort_by_name: {
				sortCurrent(MediaDataSorter.SortType.Name, true);
				Analytics.getInstance().onEvent("local_music_sort", "type", "name");
				break;
			}
			case R.string.media_local_more_option_item_sort_by_date: {
				sortCurrent(MediaDataSorter.SortType.Date, false);
				Analytics.getInstance().onEvent("local_music_sort", "type", "date");
				break;
			}
			case R.string.g_select_all:
				selectAll();
				break;
			default:
				break;
			}
		}

	};

	private ActionMenu.ActionMenuListener otherSortListener = new ActionMenu.ActionMenuListener() {

		@Override
		public void onMenuItemSelected(int item) {
			// Same bounds check as the song menu; name sorts ascending and number sorts descending
			// on the current page.
			if (item > otherMenuTitles.length - 1) {
				return;
			}
			switch (otherMenuTitles[item]) {
			case R.string.media_local_more_option_item_sort_by_name: {
				sortCurrent(MediaDataSorter.SortType.Name, true);
				Analytics.getInstance().onEvent("local_music_sort", "type", "name");
				break;
			}
			case R.string.media_local_more_option_item_sort_by_number: {
				sortCurrent(MediaDataSorter.SortType.Number, false);
				Analytics.getInstance().onEvent("local_music_sort", "type", "number");
				break;
			}
			default:
				break;
			}
		}

	};

	/**
	 * Both count listeners only redraw the four counts, whichever fragment reported the change.
	 */
	private MusicFragmentEvents.EventListener songFragmentListener = new MusicFragmentEvents.EventListener() {

		@Override
		public void onCountChanged() {
			refreshCounts();
		}

	};

	private MusicFragmentEvents.EventListener fragmentListener = new MusicFragmentEvents.EventListener() {

		@Override
		public void onCountChanged() {
			refreshCounts();
		}

	};

}
