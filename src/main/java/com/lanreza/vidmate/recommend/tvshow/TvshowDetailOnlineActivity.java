/*
 * Shows the detail screen for one TV series, identified by the "id" extra of the launching intent.
 * onCreate wires the views and calls loadSeriesInfo. Its callback stores the series, and
 * showSeriesInfo then starts two paged episode requests, a "sequence" grid and a "normal" list,
 * plus two related-series requests. Whether the series is playable decides if a static cover or an
 * inflated player sits at the top. A default episode is chosen once both episode types have
 * answered once. Stream URLs come from getPlayUrl, which parses uncached episode pages with a
 * VideoGetter and stores results in playUrlCache and videoCache, while downloads and the share
 * guide depend on the series share status and the locally saved MovieShareStatus flags.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.browser.VideoInfoParser.VideoInfoEntry;
import com.lanreza.vidmate.browser.getvideo.VideoGetter;
import com.lanreza.vidmate.browser.getvideo.VideoGetter.VideoGetterListener;
import com.lanreza.vidmate.record.MovieShareStatus;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.ReporterHelper;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.manager.MediaManager;
import com.lanreza.vidmate.manager.PlayerManager.VideoListCallback;
import com.lanreza.vidmate.manager.PlayerManager.VideoLoadCallback;
import com.lanreza.vidmate.manager.share.ShareAnalytics;
import com.lanreza.vidmate.media.player.PlayerLauncher;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.network.ApiRequest.RequestCallback;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.player.music.MusicController;
import com.lanreza.vidmate.player.music.MusicItem;
import com.lanreza.vidmate.recommend.analytics.RecommendAnalytics;
import com.lanreza.vidmate.recommend.support.VideoInfoHelper;
import com.lanreza.vidmate.recommend.dialog.DetailDescDialog;
import com.lanreza.vidmate.recommend.dialog.EpisodeSelectDialog;
import com.lanreza.vidmate.recommend.dialog.GuideDialog;
import com.lanreza.vidmate.recommend.dialog.GuideDialog.GuideListener;
import com.lanreza.vidmate.recommend.player.BaseDetailPlayActivity;
import com.lanreza.vidmate.recommend.tvshow.ExtraEpisodeAdapter.ExtraEpisodeListener;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.share.PlatformType;
import com.lanreza.vidmate.share.ShareCallback;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.ui.user.account.UserSession;
import com.lanreza.vidmate.utils.BlurUtils;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.DrawableUtils;
import com.ixnobex.library.player.util.ScreenUtils;
import com.ixnobex.library.base.util.thread.TaskExecutor;
import com.lanreza.vidmate.widgets.NoScrollGridView;
import com.lanreza.vidmate.widgets.NoScrollListView;
import com.lanreza.vidmate.widgets.PullZoomScrollView;
import com.lanreza.vidmate.widgets.PullZoomScrollView.ScrollListener;
import com.lanreza.vidmate.widgets.PullZoomScrollView.ZoomListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills in the hooks that BaseDetailPlayActivity calls: page URL, play URL, request headers,
 * resource ids and analytics action names. The player event callbacks are left empty.
 */
public class TvshowDetailOnlineActivity extends BaseDetailPlayActivity {
    // 每页剧集数
    private int pageSize = 15;

    private TextView nameView;
    private TextView genresView;
    private TextView comingSoonView;
    private ImageView coverView;
    private View infoView;
    private View contentLineView;
    private ImageView favView;
    private ImageView shareView;
    private ImageButton backButton;
    private View headerView;
    private View headerLine;
    private ViewStub playerStub;

    private View loadingView;

    private PullZoomScrollView scrollView;

    /**
     * Read from the "id" intent extra in onCreate and sent as series_id by every request in this
     * class. It is null when the extra is absent.
     */
    private String seriesId;
    private String prePage;
    /**
     * Null until loadSeriesInfo parses a series. isPlayable, bindSeriesInfo, share, the download
     * paths and the resource getters all depend on it.
     */
    private Series series;
    private ReportInfo reportInfo;

    /**
     * The page parser started by getPlayUrl. Whenever it is replaced or torn down, its listener is
     * set to null first, so the old getter no longer holds this activity's callback.
     */
    private VideoGetter videoGetter;
    private List<VideoInfoParser.VideoInfoEntry> videoList;
    /**
     * The resolved video of the episode being played. It is set by fetchEpisodeVideo, by a cache
     * hit or a fresh parse in getPlayUrl, and read by addToDownload, addToMusic, getCheckType and
     * getPlayHeaders.
     */
    private VideoItem currentVideo;
    /**
     * The playing or selected episode. It is set by playEpisode or by the one-time default step in
     * loadEpisodePage, and pushed to every stored adapter so the list can mark it.
     */
    private Episode currentEpisode;

    private int headerHeight;

    // 是否已订阅
    private boolean favorited = false;

    private int selectedPage = 0;

    private DetailDescDialog detailDescDialog;
    private EpisodeSelectDialog episodeSelectDialog;

    /**
     * Adapters keyed "type_page", for example "sequence_2" or "normal_1". Entries for pages whose
     * view has since switched to another adapter stay in the map, so refreshEpisodeAdapters
     * updates them as well.
     */
    private HashMap<String, BaseAdapter> episodeAdapters = null;

    private String viewMode = "grid";
    private ImageView downloadManyView;

    // 准备下载的episode
    private boolean pendingDownload = false;
    /**
     * The episode whose download waits until the user shares. The share callback only resumes it
     * when pendingDownload is also true.
     */
    private Episode pendingEpisode = null;

    /**
     * Local share and play flags for this series. loadShareStatus fills them on a background
     * thread, and each change is written back through MovieShareStatus.save together with
     * downloadStatus.
     */
    private int shareStatus = MovieShareStatus.UNSHARED;
    private int downloadStatus = MovieShareStatus.UNPLAYED;

    // 分享来源
    private String shareSource = "";

    /**
     * Fades the title bar in while the page scrolls, but only for non-playable series, since a
     * playable series hides the header in setupCoverLayout.
     */
    private ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onOverScrolled(int l, int t, int oldl, int oldt) {

        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // 播放的时候不做处理
            if (isPlayable()) {
                return;
            }
            // 标题栏背景随滚动渐变
            int color = skin.support.content.res.SkinCompatResources.getColor(getBaseContext(), R.color
                    .color_bg_corner_view);
            // t is the vertical scroll offset in pixels. At t = 128 the alpha is about 0.5, and
            // from t = 255 on it is 1.0 or more.
            float alpha = t / 255.0f;
            headerView.setBackgroundColor(ColorUtils.withAlpha(color,
                    alpha));

            // The divider under the header appears only once the offset passes 255 px, the point
            // at which the background alpha has reached 1.0.
            if (t > 255) {
                if (headerLine.getVisibility() == View.GONE) {
                    headerLine.setVisibility(View.VISIBLE);
                }
            } else {
                if (headerLine.getVisibility() == View.VISIBLE) {
                    headerLine.setVisibility(View.GONE);
                }
                // Every scroll event in the upper range resets the back icon. No other branch here
                // changes it.
                backButton.setImageResource(R.drawable.btn_hback2_selector);
            }
        }

        @Override
        public void onScrollPositionChanged(int dx, int dy) {
            // 播放的时候不做处理
            if (isPlayable()) {
                return;
            }
        }
    };

    private ZoomListener pullZoomListener = new ZoomListener() {
        @Override
        public void onZoomChanged(int dx, int dy) {
            if (isPlayable()) {
                return;
            }
        }

        @Override
        public void onZoomReset() {

        }
    };

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.tvshow_detail_online_activity);

        Intent intent = getIntent();
        seriesId = intent.getStringExtra("id");

        // referer and pageFrom are base-class fields. referer is later passed to MediaManager,
        // VideoGetter and the parse analytics.
        referer = intent.getStringExtra("referer");
        prePage = intent.getStringExtra("pre_page");

        // reportInfo stays null when the extra is missing. Each ReporterHelper.report call below
        // checks for null first.
        reportInfo = (ReportInfo) intent
                .getSerializableExtra(ReportInfo.class.getSimpleName());

        playerStub = (ViewStub) findViewById(R.id.vs_player);
        downloadManyView = (ImageView) findViewById(R.id.iv_downloadMany);

        downloadManyView.setOnClickListener(this);

        // When the session hides downloads, the batch-download button is hidden too, and its click
        // handler is then unreachable.
        if (UserSession.isDownloadHidden()) {
            downloadManyView.setVisibility(View.GONE);
        } else {
            downloadManyView.setVisibility(View.VISIBLE);
        }

        scrollView = (PullZoomScrollView) findViewById(R.id.sv_scrollView);
        scrollView.setOnScrollListener(scrollListener);
        scrollView.setOnPullZoomListener(pullZoomListener);
        contentLineView = findViewById(R.id.v_content_line);
        // The content divider stays hidden until bindSeriesInfo has series data to show.
        contentLineView.setVisibility(View.GONE);
        infoView = findViewById(R.id.rl_tvshow_info);
        infoView.setOnClickListener(this);

        loadingView = findViewById(R.id.loadingProgressBar);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        headerView = findViewById(R.id.v_header);
        headerLine = findViewById(R.id.iv_hline);

        nameView = (TextView) findViewById(R.id.tvTvshowName);
        genresView = (TextView) findViewById(R.id.tvTvshowGenres);
        comingSoonView = (TextView) findViewById(R.id.tvComingSoon);

        favView = (ImageView) findViewById(R.id.iv_fav);
        shareView = (ImageView) findViewById(R.id.iv_share);
        favView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        //获取是否已订阅
        favorited = SeriesStore.isSubscribed(seriesId);

        // The share and play flags load on a background thread while the series request is made.
        // Neither waits for the other.
        loadShareStatus();
        loadSeriesInfo();

        headerHeight = DensityUtils.dpToPx(45.f, this);

        View view = findViewById(R.id.fl_cover);
        // The cover frame is sized from the screen width before any data arrives, so the layout
        // does not jump when the image loads.
        setCoverSize(view);

        pageFrom = "tvshow_detail";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadSeriesInfo() {
        loadingView.setVisibility(View.VISIBLE);

        // Only loadSeriesInfo creates and assigns the series. Every later load in this class
        // starts from its success path.
        ApiRequest request = new ApiRequest();
        request.request("url_tvshow_info_v3", 24,
                new RequestCallback() {
                    @Override
                    public boolean onResult(String json) {
                        // The spinner is hidden before parsing, so it goes away on success, on bad
                        // data and on exceptions alike.
                        loadingView.setVisibility(View.GONE);

                        try {
                            // A null result means the response held no series and shows the
                            // data-error toast. A thrown exception shows the network-error toast
                            // instead, and in both cases the screen stays without episodes.
                            Series series = SeriesStore.parseSeries(json);
                            if (series != null) {
                                TvshowDetailOnlineActivity.this.series = series;
                                showSeriesInfo();

                                return true;
                            } else {
                                Toast.makeText(TvshowDetailOnlineActivity.this,
                                        R.string.g_data_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(TvshowDetailOnlineActivity.this,
                                    R.string.g_network_error,
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        return false;
                    }
                });
        // The parameters are added after the callback is registered but before execute, which is
        // when the request goes out.
        request.params.put("series_id", seriesId);

        request.execute();
    }

    private void showSeriesInfo() {
        // setupCoverLayout has to run before bindSeriesInfo, because the non-playable branch
        // assigns coverView only there, and bindSeriesInfo loads the cover image into it.
        reportPageShow();
        setupCoverLayout();
        bindSeriesInfo();

        // Page 1 of both episode types is requested with updateTabs true, so each response builds
        // its own tab row. The two responses may arrive in either order.
        loadEpisodePage("sequence", 1, true);
        loadEpisodePage("normal", 1, true);

        String title = getString(R.string.tvshow_detail_same_tvshow);
        loadLinkedSeries("same_tvshow", title);

        title = getString(R.string.tvshow_detail_also_like);
        loadLinkedSeries("cf_recommend", title);
    }

    private void playEpisode(final boolean isUserEvent, Episode episode) {
        // Only a playable series has an inflated player, so for any other series a play request
        // does nothing.
        if (!isPlayable()) {
            return;
        }

        if (episode == null) {
            return;
        }

        // currentEpisode is set before startPlay. Any getter of this class called while play
        // starts, such as getEpisodeId or getPageUrl, therefore already returns the new episode.
        currentEpisode = episode;

        startPlay(isUserEvent, currentEpisode.getPageurl());

        // The adapters are refreshed after play starts, so the grid and list mark the new episode.
        refreshEpisodeAdapters();

        //统计播放了该集
        reportEpisodeView(episode.getId());
    }

    // 根据屏幕宽度设置封面尺寸
    private void setCoverSize(View cover) {
        int width = ScreenUtils.getScreenWidth(this);
        // The height keeps a 5:9 ratio to the screen width. For example, a 1080 px wide screen
        // gives 1080 * 5 / 9 = 600 px, and integer division drops any remainder.
        int height = width * 5 / 9;

        // The same sizing is applied to the cover frame and to the player ViewStub, so both take
        // the full screen width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                height);
        cover.setLayoutParams(params);
    }

    /**
     * 设置并布局封面视图
     */
    private void setupCoverLayout() {
        if (series == null) {
            return;
        }

        // Non-playable: pull-to-zoom is enabled, and the static cover frame, the small cover image
        // and the coming-soon label are shown.
        if (!isPlayable()) {
            scrollView.setIsZoomEnable(true);
            findViewById(R.id.fl_cover).setVisibility(View.VISIBLE);
            coverView = (ImageView) findViewById(R.id.ivMovieDetail);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverView
                    .getLayoutParams();
            // A view without params gets new ones. Otherwise the existing object is edited in
            // place, and the size is 145 x 101.5 dp either way.
            if (params == null) {
                params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(145.f,
                        this), DensityUtils.dpToPx(101.5f, this));
                coverView.setLayoutParams(params);
            } else {
                params.width = DensityUtils.dpToPx(145.f, this);
                params.height = DensityUtils.dpToPx(101.5f, this);
            }
            coverView.setVisibility(View.VISIBLE);
            comingSoonView.setVisibility(View.VISIBLE);
        } else {
            // Playable: zoom is turned off and the header and static cover are hidden, because the
            // inflated player takes their place at the top.
            scrollView.setIsZoomEnable(false);
            headerView.setVisibility(View.GONE);
            findViewById(R.id.fl_cover).setVisibility(View.GONE);


            // ViewStub.setLayoutInflater exists only from API 16. On older versions the stub keeps
            // its default inflater.
            if (Build.VERSION.SDK_INT >= 16) {
                playerStub.setLayoutInflater(getLayoutInflater());
            }
            // The stub is sized before inflate because inflate hands the stub's layout params to
            // the inflated player view.
            setCoverSize(playerStub);
            playerStub.inflate();

            // initPlayerView runs after inflate so the player views exist. playButton is wired
            // right after it.
            initPlayerView();
            playButton.setOnClickListener(this);
            hideHint(null);
        }
    }

    /**
     * 隐藏提示
     */
    private void hideHint(Episode episode) {
        hintView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isPlayable() {
        // A series counts as playable only when it is loaded and its res status is exactly 1.
        // Before loadSeriesInfo succeeds this returns false, so the scroll and zoom listeners and
        // refreshEpisodeAdapters act as on a non-playable screen.
        return series != null && series.getResStatus() == 1;
    }

    private void bindSeriesInfo() {
        if (!isPlayable()) {
            // Non-playable: the cover goes into coverView, and once it has loaded, a blurred copy
            // fills the top background image. A failed load leaves the placeholder color and no
            // blur.
            ImageLoader.getInstance().getLoader()
                    .displayWithListener(series.getImage(), coverView,
                            DisplayOptions.withPlaceholder(ColorUtils.getDefaultColor()),
                            new ImageLoadListener() {
                                @Override
                                public void onLoaded(String imageUri, Bitmap loadedImage) {
                                    ImageView img = (ImageView) findViewById(R.id.iv_mdp_top);
                                    BlurUtils.blurToImageView(TvshowDetailOnlineActivity.this, loadedImage, img);

                                }

                                @Override
                                public void onFailed(String imageUri, Exception e) {
                                }
                            });
        } else {
            // Playable: only the bitmap is fetched, and a blurred copy is set on the player's
            // cover view.
            ImageLoader.getInstance().getLoader()
                    .loadBitmap(series.getImage(), DisplayOptions.defaults(),
                            new ImageLoadListener() {
                                @Override
                                public void onLoaded(String imageUri, Bitmap loadedImage) {
                                    BlurUtils.blurToImageView(TvshowDetailOnlineActivity.this, loadedImage, playerCoverView);
                                }

                                @Override
                                public void onFailed(String imageUri, Exception e) {
                                }
                            });
        }

        infoView.setVisibility(View.VISIBLE);
        contentLineView.setVisibility(View.VISIBLE);

        String name = series.getName();
        // In debug mode the series id is appended to the name, for example "Name(123)".
        if (AppPrefs.debugMode) {
            name += "(" + series.getId() + ")";
        }
        nameView.setText(name);

        // With no description, the name's compound drawables are removed.
        if (TextUtils.isEmpty(series.getDescription())) {
            DrawableUtils.setCompoundDrawables(nameView, null, null, null, null);
        }
        if (!TextUtils.isEmpty(series.getGenres())) {
            // ", " is replaced before "," so that a comma with a space yields one separator and no
            // stray space. For example, "Drama, Comedy,War" with language "Hindi" becomes "Drama
            // |  Comedy  |  War | Hindi".
            genresView.setText(series.getGenres().replace(", ", "  |  ")
                    .replace(",", "  |  ")
                    + (TextUtils.isEmpty(series.getLanguage()) ? "" : " | " + series.getLanguage()));
            genresView.setVisibility(View.VISIBLE);
        } else {
            genresView.setVisibility(View.GONE);
            // When both genres and description are empty, the favourite icon loses its BELOW rule
            // and top margin, and the name is made to end at the icon instead of at the parent's
            // end.
            if (TextUtils.isEmpty(series.getDescription())) {
                RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) favView.getLayoutParams();
                marginParams.addRule(RelativeLayout.BELOW, 0);
                marginParams.topMargin = 0;
                favView.setLayoutParams(marginParams);

                RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
                // The start/end relative rules appeared in API 17. Older versions use the
                // left/right rules.
                if (Build.VERSION.SDK_INT >= 17) {
                    nameParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                    nameParams.addRule(RelativeLayout.START_OF, favView.getId());
                } else {
                    nameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    nameParams.addRule(RelativeLayout.LEFT_OF, favView.getId());
                }
                nameView.setLayoutParams(nameParams);
            }
        }

        // The icon reflects the subscription state read in onCreate.
        if (favorited) {
            favView.setImageResource(R.drawable.btn_favorited);
        } else {
            favView.setImageResource(R.drawable.btn_favorite);
        }

        shareView.setImageResource(R.drawable.btn_hshare);
    }

    private void loadEpisodePage(final String type, final int page,
                                 final boolean updateTabs) {
        // Each call shows the shared spinner, including tab switches. Whichever response comes
        // back first hides it.
        loadingView.setVisibility(View.VISIBLE);

        ApiRequest request = new ApiRequest();
        request.request("url_tvshow_episode_list_v3",
                12, new RequestCallback() {
                    @Override
                    public boolean onResult(String json) {
                        loadingView.setVisibility(View.GONE);

                        try {
                            // Each type's counter goes from 0 to 1 on its first response only,
                            // even when the page then fails to parse. Later responses leave it
                            // unchanged.
                            if ("sequence".equals(type)) {
                                if (sequenceLoadCount == 0) {
                                    sequenceLoadCount++;
                                }
                            } else {
                                if (extraLoadCount == 0) {
                                    extraLoadCount++;
                                }
                            }

                            EpisodeListPage episodePage = SeriesStore.parseEpisodePage(json);
                            boolean result;
                            if (episodePage != null) {
                                // Tabs are built from the page's total only on the first load. Tab
                                // clicks pass false, so the row and its highlight survive page
                                // switches.
                                if (updateTabs) {
                                    buildEpisodeTabs(type, episodePage.total,
                                            episodePage.title);
                                }

                                if ((episodePage.episodes != null)
                                        && !episodePage.episodes.isEmpty()) {
                                    // The key joins type and page, for example "normal_3". A
                                    // reload of the same page replaces its adapter in
                                    // episodeAdapters.
                                    String key = type + "_" + page;
                                    if ("sequence".equals(type)) {
                                        // The first episode of the first non-empty page a type
                                        // returns becomes that type's default candidate and is
                                        // never replaced.
                                        if (firstSequenceEpisode == null) {
                                            firstSequenceEpisode = episodePage.episodes
                                                    .get(0);
                                        }
                                        // Sequence pages fill the grid and every other type fills
                                        // the list, each time with a new adapter for the page.
                                        showEpisodeGrid(key, episodePage.episodes);
                                    } else {
                                        if (firstExtraEpisode == null) {
                                            firstExtraEpisode = episodePage.episodes
                                                    .get(0);
                                        }
                                        showEpisodeList(key, episodePage.episodes);
                                    }
                                }
                                result = true;
                            } else {
                                result = false;
                            }

                            // 两类剧集都首次加载完成后，确定默认播放的剧集
                            if (extraLoadCount == 1 && sequenceLoadCount == 1) {
                                // Both counters move to 2, so this block runs once. For example:
                                // the sequence response sets 1/0, the normal response makes it
                                // 1/1, and the default is chosen. Later tab loads find 2/2 and
                                // skip it. The sequence episode wins over the extra one, and an
                                // episode the user already picked is kept.
                                extraLoadCount++;
                                sequenceLoadCount++;
                                if (currentEpisode == null
                                        && firstSequenceEpisode != null) {
                                    currentEpisode = firstSequenceEpisode;
                                }
                                if (currentEpisode == null
                                        && firstExtraEpisode != null) {
                                    currentEpisode = firstExtraEpisode;
                                }
                                refreshEpisodeAdapters();
                            }
                            // A page with no episodes still returns true. Only a null parse
                            // returns false.
                            return result;
                        } catch (Exception e) {
                            Toast.makeText(TvshowDetailOnlineActivity.this,
                                    R.string.g_network_error,
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            return false;
                        }
                    }
                });

        request.params.put("series_id", seriesId);
        request.params.put("type", type);
        request.params.put("page", String.valueOf(page));
        // The same pageSize drives the server paging and the tab ranges, so the two must stay
        // equal.
        request.params.put("pagesize", String.valueOf(pageSize));

        request.execute();
    }

    private void buildEpisodeTabs(final String type, int totalEpisodes,
                                  String title) {
        final LinearLayout tabParent;
        TextView titleView;
        // Sequence tabs go into the all-episodes section. Any other type uses the extra section
        // and also shows its divider view.
        if ("sequence".equals(type)) {
            ((LinearLayout) findViewById(R.id.llyt_tvshow_all))
                    .setVisibility(View.VISIBLE);
            tabParent = (LinearLayout) findViewById(R.id.llyt_tvshow_all_tab);
            // Old tabs are removed first, so a rebuild never duplicates the row.
            tabParent.removeAllViews();

            titleView = (TextView) findViewById(R.id.tv_all_title);

        } else {
            findViewById(R.id.v_tvshow_extra).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.llyt_tvshow_extra))
                    .setVisibility(View.VISIBLE);
            tabParent = (LinearLayout) findViewById(R.id.llyt_tvshow_extra_tab);
            tabParent.removeAllViews();

            titleView = (TextView) findViewById(R.id.tv_extra_title);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // With a total of zero or less, the section and its title stay visible, but no tabs are
        // created.
        if (totalEpisodes <= 0) {
            return;
        }

        int tabWidth = DensityUtils.dpToPx(70.f, this);
        int tabHeight = DensityUtils.dpToPx(42.f, this);
        // Each params object is shared by every tab layout, label or divider of its kind. None of
        // them is changed after creation.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tabWidth, tabHeight);

        RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        tabParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        int divWidth = DensityUtils.dpToPx(12.f, this);
        int divHeight = DensityUtils.dpToPx(3.f, this);
        RelativeLayout.LayoutParams divParams = new RelativeLayout.LayoutParams(divWidth, divHeight);
        divParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Float division followed by ceil counts a partial last page. For example, 32 episodes
        // with a page size of 15 give ceil(2.13) = 3 tabs.
        int totalPages = (int) Math.ceil(((float) totalEpisodes / (float) pageSize));

        for (int i = 1; i <= totalPages; i++) {
            RelativeLayout tabLayout = new RelativeLayout(this);
            tabLayout.setLayoutParams(params);

            TextView tab = new TextView(this);
            tab.setLayoutParams(tabParams);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14.f);
            tab.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this,
                    R.color.child_tab_text_normal));

            // Tabs count down from the newest episode. With a total of 32: tab 1 reads "32-18",
            // tab 2 "17-3", and tab 3 computes 2 to -12, which is clamped to "2-1".
            int from = totalEpisodes - (i - 1) * pageSize;
            int to = totalEpisodes - pageSize * i + 1;
            if (to < 1) {
                to = 1;
            }
            tab.setText(from + "-" + to);
            // The one-based page number travels in the tag, so a single listener body serves every
            // tab.
            tab.setTag(String.valueOf(i));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page is loaded without rebuilding tabs, and tab page - 1 is highlighted
                    // at once, before the page arrives.
                    int page = Integer.valueOf((String) v.getTag());
                    loadEpisodePage(type, page, false);

                    selectTab(tabParent, page - 1);
                }
            });

            View tabDiv = new View(this);
            tabDiv.setLayoutParams(divParams);
            tabDiv.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(this,
                    R.color.child_tab_text_selected));
            tabDiv.setVisibility(View.INVISIBLE);

            // The first tab starts highlighted, matching the page 1 request that built the row.
            if (i == 1) {
                tab.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this,
                        R.color.child_tab_text_selected));
                tabDiv.setVisibility(View.VISIBLE);
            }

            tabLayout.addView(tab);
            tabLayout.addView(tabDiv);

            tabParent.addView(tabLayout);
        }
    }

    private void showEpisodeGrid(final String key, final List<Episode> list) {
        NoScrollGridView gridView = (NoScrollGridView) findViewById(R.id.gv_tvshow_all);
        // Every page replaces the grid's adapter, and the same adapter is stored under the page
        // key for later highlighting.
        final EpisodeGridAdapter adapter = new EpisodeGridAdapter(this, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos,
                                    long id) {
                final Episode episode = (Episode) adapter.getItem(pos);
                // Only episodes whose enable flag is "1" can be played. Other taps show an
                // invalid-episode toast.
                if (episode != null && "1".equals(episode.enable)) {
                    //统计点击剧集
                    reportEpisodeClick(episode.seq_no);
                    // The episode is skipped only when the player is playing and the current
                    // episode has the same id. Any other state, including no player or no current
                    // episode, starts it.
                    if (currentEpisode == null || playerController == null || playerController.getPlayer() == null || (!playerController.getPlayer().isPlaying()) || (playerController.getPlayer().isPlaying() && !currentEpisode.getId().equals(episode.getId()))) {
                        playEpisode(true, episode);
                    }
                } else {
                    Toast.makeText(TvshowDetailOnlineActivity.this,
                            getString(R.string.toast_invalid_episode),
                            Toast.LENGTH_SHORT).show();
                }

                // This click report runs for enabled and disabled taps alike.
                Analytics.getInstance().report("resource_item_click", "type", "item",
                        "from", pageFrom, "id", episode.getId());

                if (reportInfo != null) {
                    ReporterHelper.report(reportInfo);
                }
            }
        });

        putAdapter(key, adapter);
    }

    private void selectTab(ViewGroup parent, int pos) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            // The code relies on each tab layout holding its label at index 0 and its divider at
            // index 1, the order in which buildEpisodeTabs adds them.
            ViewGroup tab = (ViewGroup) parent.getChildAt(i);
            TextView text = (TextView) tab.getChildAt(0);
            View div = tab.getChildAt(1);

            if (i == pos) {
                text.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this,
                        R.color.child_tab_text_selected));
                div.setVisibility(View.VISIBLE);
            } else {
                text.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this,
                        R.color.child_tab_text_normal));
                div.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void fetchEpisodeVideo(final Episode episode, final VideoLoadCallback callback) {
        // MediaManager resolves the episode page into videos, tagged with the series and episode
        // ids. Single and list results come back through the two callbacks below.
        MediaManager.loadVideos(this, episode.getPageurl(), referer,
                ShareType.tvshow.toString(), seriesId, episode.getId(), new VideoListCallback() {
                    @Override
                    public boolean shouldAutoPlay() {
                        return true;
                    }

                    @Override
                    public void onVideoLoaded(VideoItem episodeVideo) {
                        // The episode picker is dismissed as soon as a video arrives, even if it
                        // turns out to have no URL.
                        if (episodeSelectDialog != null) {
                            episodeSelectDialog.dismiss();
                        }

                        if (episodeVideo == null || TextUtils.isEmpty(episodeVideo.getUrl())) {
                            return;
                        }

                        // Local videos go to the external player launcher and skip the in-page
                        // player and the caches.
                        if (episodeVideo.isLocal()) {
                            PlayerLauncher.getInstance().play(TvshowDetailOnlineActivity.this,
                                    episodeVideo);
                        } else {
                            // The same check as for clicks: nothing happens when this episode is
                            // already playing.
                            if (currentEpisode == null || playerController == null || playerController.getPlayer() == null || (!playerController.getPlayer().isPlaying()) || (playerController.getPlayer().isPlaying() && !currentEpisode.getId().equals(episode.getId()))) {
                                if (playUrlCache == null) {
                                    playUrlCache = new HashMap<String, String>();
                                }

                                // Both caches are filled before playEpisode, so getPlayUrl finds
                                // this URL and its VideoItem without starting a page parse.
                                playUrlCache.put(episode.getPageurl(), episodeVideo.getUrl());
                                if (videoCache == null) {
                                    videoCache = new HashMap<String, VideoItem>();
                                }
                                videoCache.put(episode.getPageurl(), episodeVideo);
                                currentVideo = episodeVideo;

                                playEpisode(true, episode);
                            }
                        }
                    }

                    @Override
                    public void onVideosLoaded(List<VideoItem> list) {
                        // Loading a video list marks the series as played. The flag is saved off
                        // the UI thread before the share check below.
                        downloadStatus = MovieShareStatus.PLAYED;
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                MovieShareStatus.save(TvshowDetailOnlineActivity.this,
                                        series.getId(), MovieShareStatus.TYPE_TVSHOW, shareStatus, downloadStatus);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For share status 2 on a series not yet shared, the share
                                        // guide appears after the videos load and any pending
                                        // download is cleared. The series is then marked shared
                                        // and saved at once, without waiting for the user to
                                        // share.
                                        if (series.getShareStatus() == 2 && !MovieShareStatus.isShared(TvshowDetailOnlineActivity.this,
                                                series.getId(), MovieShareStatus.TYPE_TVSHOW)) {
                                            pendingDownload = false;
                                            pendingEpisode = null;
                                            showShareGuide();

                                            //修改分享状态
                                            shareStatus = MovieShareStatus.SHARED;
                                            if (series != null) {
                                                TaskExecutor.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MovieShareStatus.save(TvshowDetailOnlineActivity.this,
                                                                series.getId(), MovieShareStatus.TYPE_TVSHOW, shareStatus,
                                                                downloadStatus);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        });

                        // The callback is optional. Both callers in this class pass null.
                        if (callback != null) {
                            callback.onVideosLoaded(list);
                        }
                    }
                }, false);

        // Every fetch reports reportInfo and an episode event, and writes the watch history,
        // whatever the outcome of the load.
        if (reportInfo != null) {
            ReporterHelper.report(reportInfo);
        }

        Analytics.getInstance().report("tvshow_episode2", "type", "list", "sid",
                seriesId, "id", episode.getId());

        saveWatchHistory(seriesId);
    }

    private void showEpisodeList(final String key, final List<Episode> list) {
        NoScrollListView listView = (NoScrollListView) findViewById(R.id.lv_tvshow_extra);
        final ExtraEpisodeAdapter adapter = new ExtraEpisodeAdapter(this, list,
                new ExtraEpisodeListener() {
                    @Override
                    public void onDownloadClick(final Episode episode) {
                        Analytics.getInstance().report("resource_item_click", "type",
                                "download", "from", pageFrom, "id", episode.getId());

                        // This local variable hides the shareStatus field. Here it is the series
                        // status from the server, not the local shared flag.
                        int shareStatus = series.getShareStatus();
                        // Status 1 on a series not yet shared demands a share first: the episode
                        // is parked and the guide shown. Statuses 0 and 2, or 1 once shared, fetch
                        // at once. Any other value does nothing.
                        if (shareStatus == 1 && !MovieShareStatus.isShared(TvshowDetailOnlineActivity.this,
                                series.getId(), MovieShareStatus.TYPE_TVSHOW)) {
                            pendingDownload = true;
                            pendingEpisode = episode;

                            showShareGuide();
                        } else if (shareStatus == 0
                                || shareStatus == 2
                                || (shareStatus == 1 && MovieShareStatus.isShared(TvshowDetailOnlineActivity.this,
                                series.getId(), MovieShareStatus.TYPE_TVSHOW))) {
                            fetchEpisodeVideo(episode, null);
                        }
                    }

                    @Override
                    public void onPlayClick(final Episode episode) {
                        // The episode is not restarted when it is already the one playing.
                        if (currentEpisode == null || playerController == null || playerController.getPlayer() == null || (!playerController.getPlayer().isPlaying()) || (playerController.getPlayer().isPlaying() && !currentEpisode.getId().equals(episode.getId()))) {
                            playEpisode(true, episode);
                        }

                        Analytics.getInstance().report("resource_item_click", "type", "play",
                                "from", pageFrom, "id", episode.getId());
                        if (reportInfo != null) {
                            ReporterHelper.report(reportInfo);
                        }

                        Analytics.getInstance().report("tvshow_episode2", "type", "list",
                                "sid", seriesId, "id", episode.getId());
                        saveWatchHistory(seriesId);
                    }
                });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos,
                                    long id) {
                // Positions beyond the episode list are ignored.
                if (pos < list.size()) {
                    final Episode episode = list.get(pos);

                    if (currentEpisode == null || playerController == null || playerController.getPlayer() == null || (!playerController.getPlayer().isPlaying()) || (playerController.getPlayer().isPlaying() && !currentEpisode.getId().equals(episode.getId()))) {
                        playEpisode(true, episode);
                    }

                    Analytics.getInstance().report("resource_item_click", "type", "item",
                            "from", pageFrom, "id", episode.getId());
                    if (reportInfo != null) {
                        ReporterHelper.report(reportInfo);
                    }

                    Analytics.getInstance().report("tvshow_episode2", "type", "list",
                            "sid", seriesId, "id", episode.getId());
                    saveWatchHistory(seriesId);
                }
            }
        });

        putAdapter(key, adapter);
    }

    private void putAdapter(String key, BaseAdapter adapter) {
        // The map is created on first use. A later page with the same key replaces the earlier
        // adapter.
        if (episodeAdapters == null) {
            episodeAdapters = new HashMap<String, BaseAdapter>();
        }

        if (episodeAdapters.containsKey(key)) {
            episodeAdapters.remove(key);
        }

        episodeAdapters.put(key, adapter);
    }

    private void saveWatchHistory(String seriesId) {
        ApiRequest request = new ApiRequest();
        // Fire-and-forget: the response is only printed to standard output, and the callback
        // returns false.
        request.request("url_history_set_tvshow", 0,
                new RequestCallback() {
                    @Override
                    public boolean onResult(String json) {
                        System.out.println("setTvshowHistory " + json);
                        return false;
                    }
                });
        request.params.put("series_id", seriesId);

        request.execute();
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first. The branches below compare against this
        // screen's views only.
        super.onClick(view);

        if (view == playButton || view == playerCoverView) {
            // Before the default episode is chosen, currentEpisode can be null, and playEpisode
            // then returns without playing.
            playEpisode(true, currentEpisode);
        } else if (view == backButton) {
            onBackPressed();
        } else if (view == infoView) {
            // Without a description there is nothing to show, so no dialog opens and no event is
            // reported.
            if (series == null || TextUtils.isEmpty(series.desc)) {
                return;
            }

            // The dialog is built once with the series and reused on later clicks.
            if (detailDescDialog == null) {
                detailDescDialog = new DetailDescDialog(this);
                detailDescDialog.setSeries(series);
            }
            detailDescDialog.show();

            //统计点击简介查看详情
            reportDetailClick();
        } else if (view == shareView) {
            pendingDownload = false;
            pendingEpisode = null;

            //分享
            shareSource = "tvshow_share";
            share();
        } else if (view == favView) {
            // The toggle flips the local flag, updates SeriesStore and the icon, shows a toast and
            // reports the action in one step. There is no rollback if the store fails.
            if (favorited) {
                favorited = false;
                SeriesStore.unsubscribe(seriesId);
                favView.setImageResource(R.drawable.btn_favorite);
                Toast.makeText(TvshowDetailOnlineActivity.this,
                        getString(R.string.toast_canceled), Toast.LENGTH_SHORT)
                        .show();

                //统计订阅/取消订阅剧集
                Analytics.getInstance().report("tvshow_feed", "action", "delete", "id", seriesId);
            } else {
                favorited = true;
                SeriesStore.subscribe(series);
                favView.setImageResource(R.drawable.btn_favorited);
                Toast.makeText(TvshowDetailOnlineActivity.this,
                        getString(R.string.toast_subscribe_succ),
                        Toast.LENGTH_SHORT).show();

                //统计订阅/取消订阅剧集
                Analytics.getInstance().report("tvshow_feed", "action", "add", "id", seriesId);
            }
        } else if (view == downloadManyView) {
            if (series == null) {
                return;
            }
            //统计点击次数
            reportPlayClick();

            int shareStatus = series.getShareStatus();
            // Only status 1 on a series not yet shared blocks the batch download. Unlike the
            // per-episode download, no episode is parked here, so a share afterwards starts no
            // fetch.
            if (shareStatus == 1 && !MovieShareStatus.isShared(TvshowDetailOnlineActivity.this,
                    series.getId(), MovieShareStatus.TYPE_TVSHOW)) {
                // 弹出分享对话框
                pendingDownload = true;
                showShareGuide();

                return;
            }

            // Any running page parse is detached before the episode picker opens.
            if (videoGetter != null) {
                videoGetter.listener = null;
                videoGetter = null;
            }

            updatePlayState("normal");

            if (episodeSelectDialog == null) {
                episodeSelectDialog = new EpisodeSelectDialog(this);
                episodeSelectDialog.setFrom(pageFrom);
                episodeSelectDialog.setSeries(series);
            }
            // The dialog is built once, but its current episode is refreshed on every open.
            episodeSelectDialog.setEpisode(currentEpisode);
            episodeSelectDialog.show();
        }
    }

    private void loadLinkedSeries(final String type, final String title) {
        ApiRequest request = new ApiRequest();
        request.request("url_tvshow3_link", 0,
                new RequestCallback() {
                    @Override
                    public boolean onResult(String json) {
                        try {
                            // A parse failure, a missing list or an empty list leaves the section
                            // hidden. The type decides which of the two sections receives the
                            // list.
                            List<Series> series = SeriesStore.parseList(json).getListSeries();
                            if (series == null || series.isEmpty()) {
                                return false;
                            }
                            if ("same_tvshow".equals(type)) {
                                showSameSeries(series, title);
                            } else if ("cf_recommend".equals(type)) {
                                showGuessSeries(series, title);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return false;
                    }
                });

        request.params.put("series_id", seriesId);
        request.params.put("type", type);

        request.execute();
    }

    private void showSameSeries(List<Series> list, String title) {
        View sameView = findViewById(R.id.llyt_tvshow_like);
        sameView.setVisibility(View.VISIBLE);

        // Both sections reuse the same inner ids, so each lookup is scoped to its own section
        // view.
        TextView titleView = (TextView) sameView
                .findViewById(R.id.tv_laylink_title);
        titleView.setText(title);

        LinearLayout container = (LinearLayout) sameView
                .findViewById(R.id.llyt_laylink_main);
        // The container is cleared first, so a second response does not add duplicate links.
        container.removeAllViews();
        fillSeriesLinks(list, container, "sametvshow");
    }

    private void showGuessSeries(List<Series> list, String title) {
        View guessView = findViewById(R.id.llyt_tvshow_guess);
        guessView.setVisibility(View.VISIBLE);

        TextView titleView = (TextView) guessView
                .findViewById(R.id.tv_laylink_title);
        titleView.setText(title);

        LinearLayout container = (LinearLayout) guessView
                .findViewById(R.id.llyt_laylink_main);
        container.removeAllViews();
        fillSeriesLinks(list, container, "guesstvshow");
    }

    private void fillSeriesLinks(List<Series> list, ViewGroup container,
                                 final String type) {
        for (final Series item : list) {
            // Each item is inflated without a parent, and addView then supplies default layout
            // params.
            View view = LayoutInflater.from(this).inflate(
                    R.layout.lay_link_tvshow, null);

            ImageView iconView = (ImageView) view.findViewById(R.id.iv_image);
            ImageLoader.getInstance().getLoader()
                    .display(item.getImage(), iconView,
                            DisplayOptions.withPlaceholder(ColorUtils.getDefaultColor()));

            TextView titleView = (TextView) view.findViewById(R.id.tv_name);
            titleView.setText(item.getName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening a linked series starts another detail screen for that id, with the
                    // tvshow_link referer and this page as the source.
                    SeriesStore.openDetail(TvshowDetailOnlineActivity.this, item.getId(),
                            AppConstants.RefererEnum.tvshow_link.toString(),
                            pageFrom);

                    Analytics.getInstance().report("tvshow_link", "id", item.getId(), "type",
                            type);
                }
            });

            container.addView(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The media manager is released after the base class has torn down.
        MediaManager.release();

        if (videoGetter != null) {
            // The listener is dropped so a parse still running cannot call back into a destroyed
            // activity.
            videoGetter.listener = null;
            videoGetter = null;
        }
    }

    /**
     * 在子线程加载分享的状态
     */
    private void loadShareStatus() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //加载上次分享状态，下载状态
                shareStatus = MovieShareStatus.isShared(TvshowDetailOnlineActivity.this, seriesId, MovieShareStatus.TYPE_TVSHOW)
                        ? MovieShareStatus.SHARED : MovieShareStatus.UNSHARED;
                // Both flags come from saved state and overwrite the field defaults. Until this
                // task has run they stay UNSHARED and UNPLAYED.
                downloadStatus = MovieShareStatus.isPlayed(TvshowDetailOnlineActivity.this, seriesId, MovieShareStatus.TYPE_TVSHOW)
                        ? MovieShareStatus.PLAYED : MovieShareStatus.UNPLAYED;
            }
        });
    }

    private void showShareGuide() {
        // A new dialog is built for each call, all sharing one listener: cancel clears the pending
        // download, and share opens the share dialog with the guide as its source.
        GuideDialog dialog = new GuideDialog(this);
        dialog.setListener(shareGuideListener);
        dialog.setSeries(series);
        dialog.show();
    }

    private GuideListener shareGuideListener = new GuideListener() {
        @Override
        public void onCancel() {
            pendingDownload = false;
            pendingEpisode = null;
        }

        @Override
        public void onShare() {
            shareSource = "tvshow_share_guide";
            share();
        }
    };

    /**
     * 分享资源
     */
    @Override
    protected void share() {
        if (series != null) {
            // Nothing opens until the series has loaded. The shareSource set by the caller labels
            // both the dialog and the share report.
            ShareDialog shareDialog = new ShareDialog(this,
                    ShareType.tvshow.toString(), seriesId,
                    series.getName(), null, "");
            shareDialog.setCallback(new ShareCallback() {
                @Override
                public void onPlatformSelected(PlatformType type) {
                    // Picking any platform counts as shared. The flag is saved on a background
                    // thread with the current play flag.
                    shareStatus = MovieShareStatus.SHARED;
                    if (series != null) {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                MovieShareStatus.save(TvshowDetailOnlineActivity.this, series.getId(),
                                        MovieShareStatus.TYPE_TVSHOW, shareStatus, downloadStatus);
                            }
                        });
                    }
                    if (pendingDownload && pendingEpisode != null) {
                        // The pending fields are cleared before the fetch, so a second platform
                        // pick in the same dialog does not fetch again.
                        Episode episode = pendingEpisode;
                        pendingDownload = false;
                        pendingEpisode = null;
                        fetchEpisodeVideo(episode, null);
                    }
                }
            });
            shareDialog.show(shareSource);

            //统计一次分享
            ShareAnalytics.reportShareFrom(shareSource);
        }
    }

    /**
     * 添加到下载列表
     */

    @Override
    protected void addToDownload() {
        if (series == null) {
            ToastUtil.show(this, getString(R.string.download_fail));
            return;
        }
        // The task is built from currentVideo, the last resolved video, not from whichever episode
        // is highlighted.
        VideoItem video = currentVideo;
        if(!DownloadManager.getInstance().canDownload(video)){return;}
        DownloadManager.getInstance().addTask(video);

        ToastUtil.show(this, R.string.download_add);
        DownloadManager.openDownloadPage(this);
    }

    /**
     * 添加到音乐列表
     */
    @Override
    protected void addToMusic() {
        if (series == null) {
            return;
        }
        // Like the download path, the music item is built from currentVideo, and its title, URL
        // and thumbnail are read directly.
        VideoItem video = currentVideo;
        MusicItem item = new MusicItem(video.getTitle(), video.getUrl(),
                video.getThumbnail(), PlayerHelper.PlayingType.PlayingType_Onlive, video);

        MusicController.getInstance().add(item);
    }

    @Override
    protected String getPageUrl() {
        // A non-playable series, or one with no current episode, has no page URL.
        if (isPlayable() && currentEpisode != null) {
            return currentEpisode.getPageurl();
        } else {
            return null;
        }
    }

    /**
     * Maps an episode page URL to its resolved stream URL. It is created on first write and filled
     * by fetchEpisodeVideo and by successful parses in getPlayUrl.
     */
    private HashMap<String, String> playUrlCache = null;

    /**
     * Maps an episode page URL to the video resolved for it, kept alongside playUrlCache.
     */
    private HashMap<String, VideoItem> videoCache = null;

    /**
     * 获取播放地址，未缓存时开始解析网页并返回null
     */
    @Override
    protected String getPlayUrl(final String pageurl) {
        // An empty or null page URL yields no play URL and starts no parse.
        if (TextUtils.isEmpty(pageurl)) {
            return null;
        }

        String cachedUrl = null;
        if (playUrlCache != null) {
            cachedUrl = playUrlCache.get(pageurl);
        }
        // A cache hit also restores currentVideo, so the headers and check type match the cached
        // URL.
        if (!TextUtils.isEmpty(cachedUrl) && videoCache != null && videoCache.containsKey(pageurl)) {
            currentVideo = videoCache.get(pageurl);
        }
        if (TextUtils.isEmpty(cachedUrl)) {
            // A miss replaces any parse still running, so only the latest request can deliver a
            // result.
            if (videoGetter != null) {
                videoGetter.listener = null;
                videoGetter = null;
            }
            RecommendAnalytics.reportParse(getAnalyticsAction(), "begin", getEpisodeId(), referer, pageFrom,
                    seriesId);
            videoGetter = new VideoGetter(this);
            videoGetter.listener = new VideoGetterListener() {
                @Override
                public void onGetVideoResult(String h5Url,
                                      VideoGetter getter) {
                    // A result that arrives before the series has loaded is dropped, because
                    // playVideo needs its name and id.
                    if (series == null) {
                        return;
                    }

                    RecommendAnalytics.reportParse(getAnalyticsAction(), "success",
                            getEpisodeId(), referer, pageFrom, seriesId);
                    VideoInfoParser parser = new VideoInfoParser(h5Url, VideoInfoHelper.getRules(h5Url));
                    VideoInfoEntry video = VideoInfoHelper.getEntry(parser);
                    // A missing entry or an empty URL counts as a failure: the player shows its
                    // error state and a toast, and nothing is cached.
                    if ((video == null) || "".equals(video.getUrl())) {
                        updatePlayState("error");
                        ToastUtil.show(TvshowDetailOnlineActivity.this, getString(R.string.video_fail_to_load));
                        return;
                    }
                    // currentVideo and videoList are set before playVideo, so the header and
                    // check-type getters see the new video.
                    currentVideo = video.toVideoItem();
                    videoList = parser.getVfList();
                    playVideo(video.getUrl(), series.getName(), series.getId());

                    // The result is cached under the requesting page URL, so replaying this
                    // episode skips the parse.
                    if (playUrlCache == null) {
                        playUrlCache = new HashMap<String, String>();
                    }
                    playUrlCache.put(pageurl, video.getUrl());
                    if (videoCache == null) {
                        videoCache = new HashMap<String, VideoItem>();
                    }
                    videoCache.put(pageurl, currentVideo);
                }

                @Override
                public void onGetVideoError(String errorMessage, String errorCode,
                                    VideoGetter getter) {
                    PlayerLog.error("TvshowDetailOnlineActivity", "onSetError error = " + errorCode);
                    // On error the getter is discarded and the error state shown. The analytics
                    // report and toast follow only when the series is loaded.
                    if (videoGetter != null) {
                        videoGetter.listener = null;
                        videoGetter = null;
                    }
                    updatePlayState("error");
                    if (series == null) {
                        return;
                    }
                    RecommendAnalytics.reportParse(getAnalyticsAction(), "error", getEpisodeId(),
                            referer, pageFrom, seriesId);
                    ToastUtil.show(TvshowDetailOnlineActivity.this, getString(R.string.video_fail2load_and_again));
                }
            };
            // The parse runs asynchronously, and this call returns null at once. A success later
            // continues through playVideo and not through this return value.
            videoGetter.analyzeUrl(pageurl, referer, null, null, null, null, null, null, null);
            return null;
        }
        return cachedUrl;
    }

    @Override
    protected String getResName() {
        // These getters return empty strings instead of null before the series or episode exists.
        return series == null ? "" : series.getName();
    }

    @Override
    protected String getResId() {
        return series == null ? "" : series.getId();
    }

    @Override
    protected String getEpisodeId() {
        return currentEpisode != null ? currentEpisode.getId() : "";
    }

    @Override
    protected String getCheckType() {
        // The check type is read from the resolved video under the "#check_type" key, and is empty
        // when no video exists yet.
        return currentVideo == null ? "" : currentVideo.get("#check_type");
    }

    @Override
    protected String getPlayAction() {
        return "tvshow_play";
    }

    @Override
    protected String getAnalyticsAction() {
        return "tvshow_analytics";
    }

    @Override
    protected Map<String, String> getPlayHeaders() {
        if (currentVideo == null) {
            return null;
        }
        // The map is created lazily, so null comes back when the video has no cookie, referer or
        // user agent. For example, a video with only a cookie yields a single Cookie entry.
        Map<String, String> header = null;
        String cookie = currentVideo.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            if (header == null) {
                header = new HashMap<String, String>();
            }
            header.put("Cookie", cookie);
            PlayerLog.debug("TvshowDetailOnlineActivity", "set-Cookie");
        }
        // The referer and user agent come from the video's "@referer" and "ua" entries.
        String ref = currentVideo.get("@referer");
        if (!TextUtils.isEmpty(ref)) {
            if (header == null) {
                header = new HashMap<String, String>();
            }
            header.put("Referer", ref);
            PlayerLog.debug("TvshowDetailOnlineActivity", "set-Referer=" + ref);
        }
        String ua = currentVideo.get("ua");
        if (!TextUtils.isEmpty(ua)) {
            if (header == null) {
                header = new HashMap<String, String>();
            }
            header.put("User-Agent", ua);
            PlayerLog.debug("TvshowDetailOnlineActivity", "set-ua=" + ua);
        }

        return header;
    }

    private void refreshEpisodeAdapters() {
        // Nothing is marked before the series is playable and an episode is selected.
        if (!isPlayable()) {
            return;
        }

        if ((episodeAdapters == null) || (currentEpisode == null)) {
            return;
        }

        // Every stored adapter, of any page or type, receives the current episode. Grid and extra
        // adapters have separate setters, which is why each type is checked.
        for (Map.Entry<String, BaseAdapter> entry : episodeAdapters.entrySet()) {
            if (ExtraEpisodeAdapter.class.isInstance(entry.getValue())) {
                ((ExtraEpisodeAdapter) entry.getValue())
                        .setCurrentEpisode(currentEpisode);
            } else if (EpisodeGridAdapter.class.isInstance(entry.getValue())) {
                ((EpisodeGridAdapter) entry.getValue())
                        .setCurrentEpisode(currentEpisode);
            }
        }
    }

    /**
     * Player events reach these callbacks, and this screen takes no action on them.
     */
    @Override
    public void onExitFullScreen() {
    }

    @Override
    public void onEnterFullScreen() {
    }

    @Override
    public void onVideoChanged(Video video) {
    }

    /**
     * Previous and next episode are always reported as unavailable.
     */
    @Override
    protected boolean canPlayPrevious() {
        return false;
    }

    @Override
    protected boolean canPlayNext() {
        return false;
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onPlayResume() {
    }

    @Override
    public void onPlayComplete() {
    }

    /**
     * Each counter is 0 before that type's first response, 1 after it, and 2 once the default
     * episode has been chosen.
     */
    private int sequenceLoadCount = 0;
    private int extraLoadCount = 0;

    /**
     * The first episode each type returned, used only when the default episode is chosen.
     */
    private Episode firstSequenceEpisode = null;
    private Episode firstExtraEpisode = null;

    private void reportPageShow() {

        // Whether the series is playable is sent as the string "true" or "false".
        String editor = isPlayable() ? "true" : "false";

        RecommendAnalytics.reportDetailShow("tvshow", seriesId, prePage, editor);
    }

    private void reportDetailClick() {
        boolean editor = isPlayable();
        // The description click sends playability as a boolean, unlike the page-show report.
        RecommendAnalytics.reportDescClick("tvshow", seriesId, prePage, editor);
    }

    private void reportEpisodeView(final String epiId) {
        RecommendAnalytics.reportEpisodePlay("tvshow", seriesId, prePage, epiId);
    }

    private void reportPlayClick() {
        RecommendAnalytics.reportDownloadClick(seriesId, prePage);
    }

    /**
     * Public, so code outside this class can report a share from a given page, labelled with this
     * series and the previous page.
     */
    public void reportShareEvent(String sharePage) {
        RecommendAnalytics.reportShare(seriesId, prePage, sharePage);
    }

    private void reportEpisodeClick(String episodeOrder) {
        RecommendAnalytics.reportEpisodeClick(seriesId, prePage, episodeOrder);
    }
}
