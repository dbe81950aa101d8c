/*
 * Drives the search screen, which shows hot-search words and saved history tags in state 1, a
 * suggestion or history list in state 2 while typing, and a tabbed pager of result fragments in
 * state 3. onCreate reads the starting type and keyword from the intent, loads hot words and
 * history, builds the visible tab list with one fragment per tab, and then sets up the pager.
 * Typing goes through textWatcher, which debounces suggestion requests through handler. The
 * keyboard action, the search button, history tags and list rows all lead into doSearch. doSearch
 * either opens text that DensityUtils.isUrl accepts or offers to download it, or stores searchKey
 * and searchFrom and forwards the query to the current tab's fragment; a later tab switch replays
 * the stored keyword to the new tab.
 */
package com.lanreza.vidmate.ui.search;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ad.newad.NewAdManager;
import com.lanreza.vidmate.browser.helper.BrowserHelper;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.eventbus.EventBusSkinFragmentActivity;
import com.lanreza.vidmate.download.DownloadHelper;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.manager.ClipboardHelper;
import com.lanreza.vidmate.manager.MediaManager;
import com.lanreza.vidmate.manager.ModuleConfig;
import com.lanreza.vidmate.manager.region.RegionChecker;
import com.lanreza.vidmate.model.DownLoadAnimationEvent;
import com.lanreza.vidmate.model.HomeTab;
import com.lanreza.vidmate.model.HomeTabs;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.reporter.ReportData;
import com.lanreza.vidmate.reporter.ReportDataUtils;
import com.lanreza.vidmate.ui.download.DownLoadAnimLayout;
import com.lanreza.vidmate.ui.home.tab.HomeTabState;
import com.lanreza.vidmate.ui.me.RestrictedModeChangedEvent;
import com.lanreza.vidmate.ui.search.all.AllSearchParams;
import com.lanreza.vidmate.ui.search.all.SearchAllFragment;
import com.lanreza.vidmate.ui.search.hot.HotSearchAdapter;
import com.lanreza.vidmate.ui.search.hot.HotSearchItemDecoration;
import com.lanreza.vidmate.ui.search.image.SearchImageFragment;
import com.lanreza.vidmate.ui.search.status.SearchStatusFragment;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.utils.AppLabelUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.FeedbackSubmitter;
import com.lanreza.vidmate.utils.IdUtils;
import com.lanreza.vidmate.utils.NetworkUtils;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.utils.link.DeepLinkHandler;
import com.lanreza.vidmate.widgets.BaseFragmentPagerAdapter;
import com.lanreza.vidmate.widgets.PagerSlidingTab;
import com.lanreza.vidmate.widgets.dialog.DialogBuilder;
import com.lanreza.vidmate.widgets.dialog.DialogClickListener;
import com.lanreza.vidmate.widgets.dialog.DialogFactory;
import com.lanreza.vidmate.widgets.dialog.DialogHandle;
import com.lanreza.vidmate.widgets.flowlayout.FlowLayout;
import com.lanreza.vidmate.widgets.flowlayout.TagAdapter;
import com.lanreza.vidmate.widgets.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class SearchActivity extends EventBusSkinFragmentActivity implements View.OnClickListener {
	/**
	 * Read and written only through setSearchState, which ignores a call with the current value,
	 * so while this starts at 1 any setSearchState(1) is a no-op until the state has changed.
	 */
	private int searchState = 1; // 1-> hot, 2->history, 3->result
	private RecyclerView hotRecyclerView;
	private ScrollView hotScrollView;
	private ListView historyListView;
	private ImageButton backButton;
	private Button searchButton;
	private ImageButton clearButton;
	private LinearLayout downloadLayout;
	private DownLoadAnimLayout downloadAnimLayout;
	private ViewPager viewPager;
	private PagerSlidingTab tabStrip;
	private EditText searchEdit;
	private RelativeLayout historyLayout;
	private TextView hotTitleView;
	private ImageView clearHistoryIcon;
	/**
	 * Last submitted query and its source, set by doSearch and replayed by onPageSelected and
	 * onSettingRestrictedModEventMainThread; both stay null until the first non-empty search.
	 */
	private String searchKey;
	private String searchFrom;
	private TagFlowLayout historyTagLayout;

	private SearchType searchType;
	/**
	 * Order here is the tab order. Entries are matched against SearchType.toString(), so they must
	 * equal the enum constant names; GOOGLE falls into the final else in onCreate and is always
	 * shown, and WEBVIEW never becomes a tab.
	 */
	private String[] allTabTypes = { "ALL", "STATUS", "MUSIC", "APPS", "MOVIE", "TVSHOW", "IMAGE", "GOOGLE" };
	/**
	 * Visible subset of allTabTypes; index i is also pager position i and fragments.get(i).
	 */
	private String[] tabTypes;
	/**
	 * Built by createFragments in the same order as tabTypes; every type that can appear in
	 * tabTypes has a branch there, so the two stay the same length.
	 */
	private ArrayList<Fragment> fragments;

	private Resources resources;
	/**
	 * Only fragments for visible tabs are created and the rest stay null, which is why every
	 * dispatch below checks for null before the tab type.
	 */
	private SearchAllFragment allFragment;
	private SearchStatusFragment statusFragment;
	private SearchImageFragment imageFragment;
	private SearchMovieFragment movieFragment;
	private SearchMusicFragment musicFragment;
	private SearchTvShowFragment tvShowFragment;
	private SearchAppsFragment appsFragment;
	private SearchGoogleFragment googleFragment;
	// all fragment params
	private AllSearchParams allSearchParams;
    /**
     * Created on first use by getSearchId and then kept for the activity's life, so analytics
     * reports and the status and image searches all share one id.
     */
    private  String searchId;
	private ReportData reporter;

	private HotSearchAdapter hotAdapter;
	/**
	 * Null until the hot-search response arrives in loadHotSearch.
	 */
	private List<String> hotWords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		resources = getResources();

		// Must run before applyInitialKeyword and the rest of onCreate, which use the views it
		// finds.
		initViews();

		// Hot Search
		Intent intent = getIntent();
		// Falls back to ALL when the extra is absent. The value is only used in analytics reports
		// and by selectTabByName; the pager still opens at currentTabIndex, which starts at 0.
		searchType = (SearchType) intent.getSerializableExtra("SearchType");
		if(searchType == null){
			searchType = SearchType.ALL;
		}

		searchKey = intent.getStringExtra("SearchKey");
		applyInitialKeyword(searchKey);
		loadHotSearch();

		// history
		historyList = SearchNavigator.loadHistory();
		// Must come before initHistoryTags, which hands historyList to the tag adapter; mode 0
		// marks the list as history rather than suggestions.
		showHistoryList(0, historyList, null);
		initHistoryTags();
		// search Tabs
		HomeTabs tabs = HomeTabState.load();
		// ALL is always added, MOVIE, MUSIC, TVSHOW, IMAGE and STATUS depend on isTabVisible, APPS
		// depends on ModuleConfig, and anything else is added. For example, with home tabs [MOVIE,
		// MUSIC], a logged-in user and apps enabled, the result is ALL, MUSIC skipped, APPS,
		// MOVIE, GOOGLE.
		List<String> visibleTabs = new ArrayList<String>();
		for (int i = 0; i < allTabTypes.length; ++i) {
			String tabType = allTabTypes[i];
			if (SearchType.ALL.toString().equals(tabType)) {
				visibleTabs.add(tabType);
			} else if (SearchType.MOVIE.toString().equals(tabType)) {
				if (isTabVisible(tabs, tabType))
					visibleTabs.add(tabType);
			} else if (SearchType.MUSIC.toString().equals(tabType)) {
				if (isTabVisible(tabs, tabType))
					visibleTabs.add(tabType);
			} else if (SearchType.TVSHOW.toString().equals(tabType)) {
				if (isTabVisible(tabs, tabType))
					visibleTabs.add(tabType);
			} else if (SearchType.IMAGE.toString().equals(tabType)) {
				if (isTabVisible(tabs, tabType))
					visibleTabs.add(tabType);
			} else if (SearchType.STATUS.toString().equals(tabType)) {
				if (isTabVisible(tabs, tabType))
					visibleTabs.add(tabType);
			} else if (SearchType.APPS.toString().equals(tabType)) {
				if (!ModuleConfig.isDisabled("apps")) {
					visibleTabs.add(tabType);
				}
			} else
				visibleTabs.add(tabType);
		}

		tabTypes = (String[]) visibleTabs.toArray(new String[visibleTabs.size()]);
		// Fragments must exist before setupViewPager builds the adapter from them.
		createFragments();
		setupViewPager();

		String fromStr = intent.getStringExtra("from");
		// The keyboard is requested unless the caller passed from = "direct".
		if (fromStr == null || !fromStr.equals("direct")) {
			postFocusRequest();
		}

		// 三方开屏预读
		NewAdManager.getInstance().preload();
	}

	private TagAdapter<String> historyAdapter;
    /**
     * Shows up to three lines of history as tags; tapping one searches its text with source
     * "history".
     */
    private void initHistoryTags(){
        historyTagLayout = (TagFlowLayout) findViewById(R.id.fl_history);
        historyTagLayout.setMaxLines(3);
        historyAdapter = new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, String object) {
                // Inflated without attaching, because FlowLayout adds the returned view itself.
                View view = getLayoutInflater().inflate(R.layout.layout_search_history_tv, historyTagLayout, false);
                TextView urlIcon = (TextView) view.findViewById(R.id.tv_search_history_url_icon);
                TextView history = (TextView) view.findViewById(R.id.tv_search_history);
                // The URL icon is only turned visible for non-empty text that DensityUtils.isUrl
                // accepts; otherwise it keeps the layout's default visibility.
                if (object != null && !object.isEmpty()) {
                    if (DensityUtils.isUrl(object)) {
                        urlIcon.setVisibility(View.VISIBLE);
                    }
                }
                history.setText(object);
                return view;
            }
        };
        historyTagLayout.setAdapter(historyAdapter);
        historyTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (view != null) {
                    // Reads the text back from the tapped view rather than indexing historyList,
                    // so the tapped label is what gets searched.
                    TextView tv = (TextView) view.findViewById(R.id.tv_search_history);
                    if (tv != null) {
                        CharSequence cs = tv.getText();
                        if (cs != null) {
                            search(cs.toString(), "history");
                        }
                    }
                }
                // Returning true marks the tap as consumed.
                return true;
            }
        });
        historyTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
			}
		});
    }
    /**
     * Shows the history header only when historyList has entries; called on resume, after clearing
     * and when backing out to the hot view.
     */
    private void updateHistoryVisibility() {
    	if (historyList != null && !historyList.isEmpty()) {
    		this.historyLayout.setVisibility(View.VISIBLE);
    	} else{
    		this.historyLayout.setVisibility(View.GONE);
    	}
	}


	/**
	 * With no tab config at all, every tab is shown, even MUSIC for a logged-in user. Otherwise a
	 * tab is shown only if a configured type matches it ignoring case, except that MUSIC is hidden
	 * when a user is logged in. For example, with config [movie], "MOVIE" gives true and "IMAGE"
	 * gives false.
	 */
	private boolean isTabVisible(HomeTabs homeTabs, String tabType) {

		if (homeTabs == null || homeTabs.getListHomeTab() == null || homeTabs.getListHomeTab().isEmpty()) {
			return true;
		}

		for (HomeTab homeTab : homeTabs.getListHomeTab()) {
			if (homeTab.getType().equalsIgnoreCase(tabType)) {
				if (UserManager.getInstance().isLoggedIn() && "MUSIC".equals(tabType)) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	private void initViews() {
		hotScrollView = (ScrollView) findViewById(R.id.svSearchHot);
		historyLayout = (RelativeLayout) findViewById(R.id.lly_history_top);
		historyTagLayout = (TagFlowLayout) findViewById(R.id.fl_history);

		hotTitleView = (TextView) findViewById(R.id.tv_shotlay_name);
		hotRecyclerView = (RecyclerView) findViewById(R.id.rv_search_hot);
		clearHistoryIcon= (ImageView) findViewById(R.id.iv_search_clear);
		clearHistoryIcon.setOnClickListener(this);

		// Hot words are laid out in two columns with a 4 dp item gap.
		GridLayoutManager glm = new GridLayoutManager(this, 2);
		hotRecyclerView.setLayoutManager(glm);
		hotRecyclerView.addItemDecoration(new HotSearchItemDecoration(DensityUtils.dipToPx(this, 4.0f)));
		// hotWords is still null here; loadHotSearch supplies the data later through setData.
		hotAdapter = new HotSearchAdapter(this, hotWords);
		hotRecyclerView.setAdapter(hotAdapter);

		historyListView = (ListView) findViewById(R.id.lvSearchHistory);
		backButton = (ImageButton) findViewById(R.id.btn_hback);
		backButton.setOnClickListener(this);

		searchButton = (Button) findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(this);

		downloadLayout = (LinearLayout) findViewById(R.id.lly_download);
		downloadAnimLayout = (DownLoadAnimLayout) findViewById(R.id.btnDownloadList);
		downloadAnimLayout.setOnClickListener(this);

		clearButton = (ImageButton) findViewById(R.id.btnClear);
		clearButton.setOnClickListener(this);

		tabStrip = (PagerSlidingTab) findViewById(R.id.psts_search);
		viewPager = (ViewPager) findViewById(R.id.vpSearch);
		searchEdit = (EditText) findViewById(R.id.searchEt);
		// doSearch removes this watcher so that its own setText does not reopen suggestions; the
		// touch listener below puts it back.
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Removing first keeps the watcher registered only once, even after repeated
				// touches.
				searchEdit.removeTextChangedListener(textWatcher);
				searchEdit.addTextChangedListener(textWatcher);

				if (searchState == 1) {
					setSearchState(1);
				}
				// Returning false lets the EditText still handle the touch (cursor placement and
				// keyboard).
				return false;
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the IME search action or a hardware Enter; the text is trimmed before
				// searching.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String keyword = searchEdit.getText().toString().trim();
					search(keyword, "edit");
					return true;
				}
				return false;
			}
		});

		// Draws the header above the pager and list views that share its parent.
		findViewById(R.id.layHeader).bringToFront();
	}

	/**
	 * EventBus delivers this on the main thread with priority 10; it animates from the event's
	 * rectangle into the download button, either as a rectangle-to-circle morph or using the
	 * event's drawable.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
	public void onDownLoadAnimation(final DownLoadAnimationEvent event) {
		if (event != null) {
			if (event.isPlayRectToCircle()) {
				downloadAnimLayout.startAnimation(event.getX(), event.getY(), event.getWidth(), event.getHeight());
			} else {
				downloadAnimLayout.startAnimationWithDrawable(event.getX(), event.getY(), event.getWidth(), event.getHeight(), event.getDrawable());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Re-applies history visibility and redraws the tags from the adapter's current data each
        // time the screen returns.
        updateHistoryVisibility();
        if(historyAdapter!= null){
			historyAdapter.notifyDataChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (searchEdit != null) {
			// Hides the keyboard so it does not stay up over whatever screen comes next.
			FeedbackSubmitter.hideSoftInput(this, searchEdit);
		}
	}

	/**
	 * Fills the box from the intent without running a search. setText fires textWatcher, which
	 * moves to state 2 and queues a suggestion request; setSearchState(1) then brings back the hot
	 * panel. For text that isUrl accepts, the whole text is selected so the next typing replaces
	 * it.
	 */
	private void applyInitialKeyword(String keyword) {
		try {
			if (keyword != null && !keyword.equals("")) {
				searchEdit.setText(keyword);
				clearButton.setVisibility(View.VISIBLE);
				downloadLayout.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);
				setSearchState(1); // set state directly, no request in this state.
				if (DensityUtils.isUrl(keyword)) {
					searchEdit.selectAll();
					searchButton.setText(R.string.search_go);
				} else {
					searchButton.setText(R.string.search_search);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same button setup as applyInitialKeyword but with the cursor at the end and no state reset,
	 * so the watcher leaves the screen in state 2 with suggestions pending.
	 */
	public void setKeywordText(String url) {
		try {
			if (url != null && !url.equals("")) {
				searchEdit.setText(url);
				searchEdit.setSelection(url.length());
				clearButton.setVisibility(View.VISIBLE);
				downloadLayout.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);

				if (DensityUtils.isUrl(url))
					searchButton.setText(R.string.search_go);
				else
					searchButton.setText(R.string.search_search);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the pager position of st, or 0 (the ALL tab, which is always first) when st is null
	 * or not visible. For example, with tabs [ALL, MOVIE, GOOGLE], MOVIE gives 1 and IMAGE gives
	 * 0.
	 */
	private int indexOfType(SearchType st) {
		if (st != null) {
			for (int i = 0; i < tabTypes.length; ++i) {
				if (st.toString().equals(tabTypes[i])) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Takes lowercase names; an unknown name leaves searchType unchanged and moves to that type's
	 * current position.
	 */
	public void selectTabByName(String name) {
		if ("all".equals(name))
			searchType = SearchType.ALL;
		else if ("status".equals(name))
			searchType = SearchType.STATUS;
		else if ("image".equals(name))
			searchType = SearchType.IMAGE;
		else if ("movie".equals(name))
			searchType = SearchType.MOVIE;
		else if ("music".equals(name))
			searchType = SearchType.MUSIC;
		else if ("tvshow".equals(name))
			searchType = SearchType.TVSHOW;
		else if ("app".equals(name))
			searchType = SearchType.APPS;

		currentTabIndex = indexOfType(searchType);
		viewPager.setCurrentItem(currentTabIndex);
	}

	/**
	 * Only the first group of the parsed response is used; its title is applied only when present,
	 * and an empty or null result hides the hot title and grid. The callback returns true only
	 * when a group was applied.
	 */
	private void loadHotSearch() {
		ApiRequest apiRequest = new ApiRequest();

		ApiRequest.RequestCallback requestCallback = new ApiRequest.RequestCallback() {
			@Override
			public boolean onResult(String result) {

				try {
					List<HotSearchGroup> shkList = SearchNavigator.parseHotSearch(result);
					if (shkList != null && !shkList.isEmpty()) {
						HotSearchGroup shk = shkList.get(0);

						if (shk != null) {
							String hrShkName = shk.getTitle();
							if (hrShkName != null) {
								hotTitleView.setText(hrShkName);
							}

							hotWords = shk.getWords();

							hotTitleView.setVisibility(View.VISIBLE);
							hotRecyclerView.setVisibility(View.VISIBLE);
							hotAdapter.setData(hotWords);
							hotAdapter.notifyDataSetChanged();

							return true;
						}
					} else {

						hotTitleView.setVisibility(View.GONE);
						hotRecyclerView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

		};
		apiRequest.request("url_search_allhotkey", 24, requestCallback);
		apiRequest.execute();
	}

	/**
	 * Mode 1 results are dropped when the box is now empty or its text differs from the keyword
	 * they were requested for; for example, suggestions for "cat" that arrive after the user typed
	 * "cats" are ignored. listMode is updated even when they are dropped.
	 */
	private void showHistoryList(final int type, final List<String> itemList, final String keyword) {
		// type 0 --> history/recommend
		// type 1 --> suggestion
		listMode = type;

		if (type == 1) {
			String keyActual = searchEdit.getText().toString().trim();

			if (keyActual.equals("") || (keyword != null && !keyActual.equals(keyword))) {
				return;
			}
		}

		if (itemList != null && !itemList.isEmpty()) {
			// A new adapter is built on each call, and the click listener captures this itemList
			// and type.
			suggestionAdapter = new SearchSuggestionAdapter(this, type, itemList, keyword);
			historyListView.setAdapter(suggestionAdapter);
			historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					try {
						String searchKey = itemList.get(position);
						String keyFrom = "history";
						if (type == 1) {
							keyFrom = "suggestion";
							// Suggestion items may carry a leading "@", which is stripped before
							// searching.
							if (searchKey.startsWith("@")) {
								searchKey = searchKey.substring(1, searchKey.length());
							}
						} else {
							// In history mode a leading "#" marks the clipboard entry added by
							// setSearchState, so it is searched without the "#" and with source
							// "copy".
							if (searchKey.startsWith("#")) {
								keyFrom = "copy";
								searchKey = searchKey.substring(1, searchKey.length());
							}
						}
						search(searchKey, keyFrom);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else
			historyListView.setAdapter(null);
	}

	/**
	 * Every tab except ALL and APPS gets a "type" argument; STATUS also gets the intent's
	 * SearchKey and from extras when present.
	 */
	private void createFragments() {
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < tabTypes.length; ++i) {
			Bundle bundle = new Bundle();
			bundle.putString("type", tabTypes[i]);
			if (SearchType.ALL.toString().equals(tabTypes[i])) {
				allFragment = new SearchAllFragment();
				fragments.add(allFragment);
			} else if (SearchType.STATUS.toString().equals(tabTypes[i])) {
				statusFragment = new SearchStatusFragment();
                 Intent intent = getIntent();
                 if (intent!=null){
					 String state_searchKey= intent.getStringExtra("SearchKey");
					 if (state_searchKey!=null){
						 bundle.putString("SearchKey",state_searchKey);
					 }
					 String state_fromStr = intent.getStringExtra("from");
					 if (state_fromStr!=null){
						 bundle.putString("from",state_fromStr);
					 }
				 }
				statusFragment.setArguments(bundle);
				fragments.add(statusFragment);
			}
			else if (SearchType.IMAGE.toString().equals(tabTypes[i])) {
				imageFragment = new SearchImageFragment();
				imageFragment.setArguments(bundle);
				fragments.add(imageFragment);
			}
			else if (SearchType.GOOGLE.toString().equals(tabTypes[i])) {
				googleFragment = new SearchGoogleFragment();
				googleFragment.setArguments(bundle);
				fragments.add(googleFragment);
			} else if (SearchType.MOVIE.toString().equals(tabTypes[i])) {
				movieFragment = new SearchMovieFragment();
				movieFragment.setArguments(bundle);
				fragments.add(movieFragment);
			} else if (SearchType.MUSIC.toString().equals(tabTypes[i])) {
				musicFragment = new SearchMusicFragment();
				musicFragment.setArguments(bundle);
				fragments.add(musicFragment);
			} else if (SearchType.TVSHOW.toString().equals(tabTypes[i])) {
				tvShowFragment = new SearchTvShowFragment();
				tvShowFragment.setArguments(bundle);
				fragments.add(tvShowFragment);
			} else if (SearchType.APPS.toString().equals(tabTypes[i])) {
				appsFragment = new SearchAppsFragment();
				fragments.add(appsFragment);
			}
		}
	}

	/**
	 * The default toString() of these constants is what allTabTypes, tabTypes and the tab-matching
	 * code compare against.
	 */
	public enum SearchType {
		ALL, STATUS, IMAGE, MOVIE, MUSIC, APPS, TVSHOW, GOOGLE, WEBVIEW
	}

	/**
	 * Current pager position; set by onPageSelected and selectTabByName and read by doSearch to
	 * choose which fragment runs the query.
	 */
	private int currentTabIndex = 0;

	private void setupViewPager() {
		// Keeps every page alive (for example, a limit of 3 for 4 tabs), so fragments hold their
		// results while the user switches tabs.
		viewPager.setOffscreenPageLimit(tabTypes.length - 1);
		SearchPagerAdapter pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), tabTypes, fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentTabIndex);
		tabStrip.setViewPager(viewPager, currentTabIndex);

		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {// 滑动到哪个页
				// Leaving for any non-Google tab notifies googleFragment first; then the stored
				// searchKey and searchFrom are replayed to the selected tab, and both are still
				// null if no search has run yet.
				currentTabIndex = index;
				String tabType = tabTypes[currentTabIndex];

				if (googleFragment != null && !SearchType.GOOGLE.toString().equals(tabType)) {
					googleFragment.onTabLeave();
				}
			if (SearchType.ALL.toString().equals(tabType)) {
					if (allFragment != null) {
						if (allSearchParams == null) {
							allSearchParams = new AllSearchParams();
						}
						allSearchParams.keyword = searchKey;
						allSearchParams.from = searchFrom;
						// A tab switch always searches ALL unrestricted, unlike doSearch, which
						// reads the restrict-change pref.
						allSearchParams.restricted = false;
						allFragment.search(allSearchParams);//all tab search 点击tab
						reportTabEnter("all", "enter");
					}
				}

				if (statusFragment != null && SearchType.STATUS.toString().equals(tabType)) {
					statusFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { searchKey, searchFrom }),getSearchId());
					reportTabEnter("status", "enter");
				}

				if (imageFragment != null && SearchType.IMAGE.toString().equals(tabType)) {
					imageFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { searchKey, searchFrom }),getSearchId());
					reportTabEnter("image", "enter");
				}
				if (movieFragment != null && SearchType.MOVIE.toString().equals(tabType)) {
					movieFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { searchKey, searchFrom }));
					reportTabEnter("Movie", "enter");
				}

				if (musicFragment != null && SearchType.MUSIC.toString().equals(tabType)) {
					musicFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { searchKey, searchFrom }));
					reportTabEnter("Music", "enter");
				}

				if (tvShowFragment != null && SearchType.TVSHOW.toString().equals(tabType)) {
					tvShowFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { searchKey, searchFrom }));
					reportTabEnter("Tvshow", "enter");
				}

				if (appsFragment != null && SearchType.APPS.toString().equals(tabType)) {
					appsFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { searchKey, searchFrom }));
					reportTabEnter("app", "enter");
				}

				if (googleFragment != null && SearchType.GOOGLE.toString().equals(tabType)) {
					googleFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { searchKey, searchFrom }));
					reportTabEnter("Google", "enter");
				}

				refreshTabs();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void reportTabEnter(String tabType, String enterType) {
		// Every tab-enter report carries the shared search id along with the current key and
		// source.
		Analytics.getInstance().report("searchx_tab_enter", "tab", tabType, "from", searchFrom, "enter_type", enterType, "key_word", searchKey,"search_id",getSearchId());

	}


	/**
	 * getCount uses types and getItem uses fragments, so both must have the same length and order,
	 * as onCreate ensures.
	 */
	public class SearchPagerAdapter extends BaseFragmentPagerAdapter implements PagerSlidingTab.TabContentProvider {
		private String[] types;
		private ArrayList<Fragment> fragments;

		public SearchPagerAdapter(FragmentManager fm, String[] types, ArrayList<Fragment> fragments) {
			super(fm);
			this.types = types;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return types.length;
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
			// Reads titles through the activity's resources field, which onCreate sets before this
			// adapter is created.
			return resources.getString(titleResIdFor(types[position]));
		}

		private int titleResIdFor(String type) {
			if (type.equals("ALL")) {
				return R.string.search_tab_all;
			} else if (type.equals("YOUTUBE")) {
				return R.string.search_tab_youtube;
			} else if (type.equals("MOVIE")) {
				return R.string.search_tab_movie;
			} else if (type.equals("MUSIC")) {
				return R.string.search_tab_music;
			} else if (type.equals("APPS")) {
				return R.string.search_tab_apps;
			} else if (type.equals("TVSHOW")) {
				return R.string.search_tab_tvshow;
			} else if (type.equals("GOOGLE")) {
				return R.string.search_tab_google;
			}else if (type.equals("STATUS")) {
				return R.string.search_tab_status;
			}else if (type.equals("IMAGE")) {
				return R.string.search_tab_image;
			}  else {
				// Unknown types get the ALL title.
				return R.string.search_tab_all;
			}
		}

		@Override
		public int getTabIcon(int position) {
			return -1;
		}
	}

	private void refreshTabs() {

	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every edit switches to state 2 and cancels the pending message before posting a new
			// one 250 ms later, so fast typing of "abc" sends only one request, for "abc".
			// Clearing the text returns to state 1 instead.
			setSearchState(2);
			handler.removeMessages(1);
			String text = searchEdit.getText().toString().trim();
			if (!text.equals("")) {
				historyListView.setAdapter(null);
				// suggestions are requested after a short delay
				Message message = handler.obtainMessage(1);
				message.obj = text;
				handler.sendMessageDelayed(message, 250);
			} else {
				setSearchState(1);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text shows the enter label and hides the clear button; otherwise the label is
			// go for text that isUrl accepts and search for anything else.
			String keyword = searchEdit.getText().toString().trim();
			if (!"".equals(keyword)) {
				clearButton.setVisibility(View.VISIBLE);
				downloadLayout.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);

				if (DensityUtils.isUrl(keyword)) {
					searchButton.setText(R.string.search_go);
				} else {
					searchButton.setText(R.string.search_search);
				}
			} else {
				clearButton.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);
				searchButton.setText(R.string.search_enter);
			}
		}
	};

	/**
	 * Created with the thread's looper during activity construction, so requestSuggestions runs on
	 * the main thread; message 1 carries the trimmed text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String keyword = (String) msg.obj;
				requestSuggestions(keyword);
			}
		}
	};

	private List<String> historyList;
	private SearchSuggestionAdapter suggestionAdapter;
	/**
	 * Recreated for each suggestion request, so it only removes repeats within one response.
	 */
	private Set<String> seenSuggestions;

	/**
	 * 0 when the list shows history, 1 for suggestions; setSearchState only inserts the clipboard
	 * entry while this is 0.
	 */
	private int listMode;

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		} else if (v == searchButton) {
			String address = searchEdit.getText().toString().trim();
			// Empty input or input longer than 256 characters is ignored; a 300-character text
			// does nothing.
			if (address.equals("") || address.length() > 256)
				return;

			search(address, "edit");
		} else if (v == downloadAnimLayout) {
			com.lanreza.vidmate.download.DownloadManager.openDownloadPage(this, 0, "search");
		} else if (v == clearButton) {
			// Resets the buttons, empties the box (the watcher then also asks for state 1), goes
			// back to the hot view, refreshes the tags and asks for the keyboard again.
			clearButton.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			searchButton.setText(R.string.search_enter);
			searchEdit.setText("");
			setSearchState(1);
            updateHistoryVisibility();

           if(historyAdapter!= null){
			   historyAdapter.setData(historyList);
			   historyAdapter.notifyDataChanged();
		   }
			postFocusRequest();
		} else if (v == clearHistoryIcon){
            // Clears the shared list in place and saves it, so the tag adapter, which holds the
            // same list, redraws empty.
            if (historyList != null) {
				historyList.clear();
				SearchNavigator.saveHistory(historyList);
				if(historyAdapter != null){
					historyAdapter.notifyDataChanged();
				}
				updateHistoryVisibility();
			}

		}
	}

	/**
	 * One instance is reused so onDestroy can remove any pending post of it.
	 */
	private FocusRetryRunnable focusRunnable;

	private void postFocusRequest() {
		if (focusRunnable == null) {
			focusRunnable = new FocusRetryRunnable();
		}

		if (searchEdit != null) {
			searchEdit.postDelayed(focusRunnable, 300);
		}
	}

	/**
	 * Retries only when the input method is active but showSoftInput returned false, at most three
	 * times, 300 ms apart. retryCount is never reset and the instance is reused, so those three
	 * retries are shared by every later postFocusRequest.
	 */
	private class FocusRetryRunnable implements Runnable {

		private final int maxRetries = 3;
		private int retryCount = 0;

		@Override
		public void run() {
			searchEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean wasActive = imm.isActive();
			boolean imeCompleted = imm.showSoftInput(searchEdit, 0);
			if (wasActive && !imeCompleted) {
				if (retryCount < maxRetries) {
					searchEdit.postDelayed(this, 300);
					retryCount++;
				}
			}
		}
	}

	/**
	 * Success requires "status" equal to "1"; items from "data" are deduplicated in order, so
	 * ["a","b","a"] becomes ["a","b"]. Only a non-empty list is shown, and it is passed with
	 * keyword so showHistoryList can drop it if stale.
	 */
	private void requestSuggestions(final String keyword) {
		seenSuggestions = new HashSet<String>();
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.params.put("key", keyword);
		apiRequest.request("url_suggestion", 0, new ApiRequest.RequestCallback() {
			@Override
			public boolean onResult(String result) {
				try {
					if (result != null && !result.equals("")) {
						List<String> itemList = new ArrayList<String>();
						JSONObject json = new JSONObject(result);
						if ("1".equals(json.optString("status"))) {
							JSONArray dataArray = json.optJSONArray("data");
							if (dataArray != null) {
								for (int i = 0; i < dataArray.length(); ++i) {
									String item = dataArray.optString(i);
									if (seenSuggestions != null && !seenSuggestions.contains(item)) {
										seenSuggestions.add(item);
										itemList.add(item);
									}
								}
								if (!itemList.isEmpty()) {
									showHistoryList(1, itemList, keyword);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		apiRequest.execute();
	}

	/*
	 * Runs only for the first search; the flag is cleared afterwards.
	 */
	public static void reportFirstSearch(Context context, String str, String from) {
		if (RegionChecker.isSupported(AppPrefs.getString("location")) && AppLabelUtils.get("key_search_first_click", Boolean.valueOf(true))) {
			AdManager.show(context, AdManager.TYPE_SEARCH, str, from);
			AppLabelUtils.put("key_search_first_click", Boolean.valueOf(false));
		}
	}

	/**
	 * Same as doSearch with clearEditFocus false.
	 */
	public void search(String address, String from) {
		doSearch(address, from, false);
	}

	public void doSearch(final String address, final String from, boolean clearEditFocus) {
		// Removed before setText(address) so the programmatic text change does not reopen
		// suggestions; it is re-added only when the user touches the box.
		searchEdit.removeTextChangedListener(textWatcher);

		// A null or empty address does nothing beyond removing the watcher. When the address is
		// non-empty, from must be non-null because it is dereferenced further down.
		if (address != null && !address.equals("")) {
			reportFirstSearch(this, SearchType.ALL.name(), address);

			searchKey = address;
			searchFrom = from;

			FeedbackSubmitter.hideSoftInput(this, searchEdit);
			searchEdit.setText(address);
			searchEdit.setSelection(address.length());
			clearButton.setVisibility(View.VISIBLE);

			if (DensityUtils.isUrl(address)) {
				searchButton.setVisibility(View.VISIBLE);
				searchButton.setText(R.string.search_go);
				downloadLayout.setVisibility(View.GONE);
				// Video page URLs get an open-or-download dialog and return early, so they are not
				// added to history.
				if (NetworkUtils.isVideoPageUrl(address)) {
					DialogBuilder dialogParams = new DialogBuilder();
					dialogParams.context = this;
					dialogParams.message = getString(R.string.dlg_want_to_download_video);
					dialogParams.cancelable = true;
					dialogParams.canceledOnTouchOutside = true;
					dialogParams.leftButtonText = getString(R.string.g_open);
					dialogParams.rightButtonText = getString(R.string.g_download);

					dialogParams.listener = new DialogClickListener() {

						@Override
						public void onClick(DialogHandle dialogHandle, View view) {
							int id = view.getId();

							if (id == R.id.pop_window_btn_left_id) {
								dialogHandle.dismiss();
								BrowserHelper.openUrl(SearchActivity.this, address, "search_youtube", true, AppConstants.RefererEnum.search.toString(), null, false);
								Analytics.getInstance().report("searchx", "url", address, "from", from, "type", searchType.toString());
							} else if (id == R.id.pop_window_btn_right_id) {
								dialogHandle.dismiss();
								// A null task is treated as an existing download; that toast
								// appears only when a current activity exists and storage
								// permission is granted.
								if (DownloadHelper.getInstance().addTask(address, from) == null) {
									Activity activity = VidmateApplication.getInstance().getCurrentActivity();
									if (activity != null && EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
										Toast.makeText(SearchActivity.this, getString(R.string.toast_task_exist), Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(SearchActivity.this, R.string.download_add, Toast.LENGTH_SHORT).show();
									DownloadHelper.showAddedTip(SearchActivity.this);
								}
							}
						}

						@Override
						public void onDismiss(DialogHandle dialogHandle) {

						}
					};
					DialogFactory.show(dialogParams);
					return;
				} else {
					// Other URLs go to a deep-link handler first and fall back to the in-app
					// browser.
					if (!DeepLinkHandler.handle(this, address, false)) {
						BrowserHelper.openUrl(this, address, "search_youtube", true, AppConstants.RefererEnum.search.toString(), null, false);
					}
					Analytics.getInstance().report("searchx", "url", address, "from", from, "type", searchType.toString());
				}
			} else {
				searchButton.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.VISIBLE);

				// The query goes to the fragment of the tab currently shown; other tabs receive it
				// only when the user switches to them.
				String tab = tabTypes[currentTabIndex];
				setSearchState(3);

				if (SearchType.ALL.toString().equals(tab)) {
					// A one-shot flag: read here for the ALL tab and reset to false after
					// dispatch, so only the first search after a restricted-mode change passes
					// restricted = true.
					boolean restrictChanged = PrefsUtils.getBoolean("settings_restrict_change", false);
					if (allFragment != null) {
						if (allSearchParams == null) {
							allSearchParams = new AllSearchParams();
						}
						allSearchParams.keyword = address;
						allSearchParams.from = from;
						allSearchParams.restricted = restrictChanged;

						allFragment.search(allSearchParams);
					}
				}

				if (statusFragment != null && SearchType.STATUS.toString().equals(tab)) {
					statusFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { address, from }),getSearchId());
				}
				if (imageFragment != null && SearchType.IMAGE.toString().equals(tab)) {
					imageFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { address, from }),getSearchId());
				}

				if (movieFragment != null && SearchType.MOVIE.toString().equals(tab)) {
					movieFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { address, from }));
				}

				if (musicFragment != null && SearchType.MUSIC.toString().equals(tab)) {
					musicFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { address, from }));
				}

				if (tvShowFragment != null && SearchType.TVSHOW.toString().equals(tab)) {
					tvShowFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { address, from }));
				}

				if (appsFragment != null && SearchType.APPS.toString().equals(tab)) {
					appsFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { address, from }));
				}

				if (googleFragment != null && SearchType.GOOGLE.toString().equals(tab)) {
					googleFragment.search(ReportDataUtils.append(reporter, new String[] { "key_word", "from" }, new String[] { address, from }));
				}

				PrefsUtils.putBoolean("settings_restrict_change", false);

				Analytics.getInstance().report("searchx", "key", address, "from", from, "type", searchType.toString(), "search_id", getSearchId());
			}
			// A leading "#" clipboard entry is dropped before saving, unless the search came from
			// "recommend".
			if (!from.equals("recommend") && historyList != null && !historyList.isEmpty()) {
				String firstHisItem = historyList.get(0);
				if (firstHisItem != null && firstHisItem.startsWith("#")) {
					historyList.remove(0);
				}
			}

			// keep history
			historyList = SearchNavigator.addHistory(address);
			showHistoryList(0, historyList, null);
		}
	}
// 三种状态:热搜  历史 结果
	private void setSearchState(int state) {
		if (searchState == state) {
			return;
		}

		searchState = state;

		hotScrollView.setVisibility(View.GONE);
		historyListView.setVisibility(View.GONE);

		if (searchState == 1) {// 热搜界面
			findViewById(R.id.iv_hline).setVisibility(View.VISIBLE);
			hotScrollView.setVisibility(View.VISIBLE);
			if (viewPager != null) {
				viewPager.setCurrentItem(0);
			}
		} else if (searchState == 2) {// 历史搜索记录
			findViewById(R.id.iv_hline).setVisibility(View.VISIBLE);
			historyListView.setVisibility(View.VISIBLE);

			// In history mode the clipboard text goes on top with a "#" prefix, replacing an
			// earlier "#" entry; for example, history ["cat","dog"] with clipboard "fish" becomes
			// ["#fish","cat","dog"].
			if (listMode == 0) {
				String clipContent = ClipboardHelper.getClipText();
				if (clipContent != null && !clipContent.equals("")) {
					if (historyList != null && !historyList.isEmpty()) {
						String firstHisItem = historyList.get(0);
						if (firstHisItem != null && firstHisItem.startsWith("#")) {
							historyList.remove(0);
						}
					} else {
						historyList = new ArrayList<String>();
					}

					historyList.add(0, "#" + clipContent);
					showHistoryList(0, historyList, null);
				}
			}
		} else {
			findViewById(R.id.iv_hline).setVisibility(View.GONE);
			refreshTabs();
		}

		// Any state other than results tells the Google tab it has been left.
		if (searchState != 3 && googleFragment != null) {
			googleFragment.onTabLeave();
		}
	}

	@Override
	public void onBackPressed() {
		// From states 2 and 3, back returns to the hot view and restores the button label from the
		// box text; only from state 1 does it release the ad and close the activity.
		if (searchState != 1) {
			downloadLayout.setVisibility(View.GONE);
            updateHistoryVisibility();
			searchButton.setVisibility(View.VISIBLE);
			setSearchState(1);

			if (historyAdapter != null) {
				historyAdapter.setData(historyList);
				historyAdapter.notifyDataChanged();
			}
			FeedbackSubmitter.hideSoftInput(this, searchEdit);
			String keyword = searchEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(keyword)) {
				if (DensityUtils.isUrl(keyword)) {
					searchButton.setText(R.string.search_go);
				} else {
					searchButton.setText(R.string.search_search);
				}
			} else {
				searchButton.setText(R.string.search_enter);
			}
		} else {
			// release the AD
			NewAdManager.getInstance().release();
			finish();
		}
	}

    public String getSearchId(){
    	if (TextUtils.isEmpty(searchId)){
			searchId = IdUtils.createId();
		}
		return searchId;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The focus callback is removed and the box disabled, so a pending retry cannot run
		// against a destroyed screen.
		MediaManager.release();

		if (searchEdit != null) {
			searchEdit.clearFocus();
			searchEdit.setCursorVisible(false);
			searchEdit.setFocusable(false);
			searchEdit.setEnabled(false);
			searchEdit.removeCallbacks(focusRunnable);
		}
	}

	/**
	 * Reruns the last search once one has run, and searchFrom is non-null only after a non-empty
	 * address passed through doSearch; doSearch then reads the restrict-change pref for the ALL
	 * tab.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSettingRestrictedModEventMainThread(RestrictedModeChangedEvent event) {
		if (searchFrom != null) {
			search(searchKey, searchFrom);
		}
	}
}
