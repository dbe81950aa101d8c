/*
 * Shows the detail screen of one TV series, identified by the "id" extra of the launching Intent.
 * It first fetches the series record, and only once that arrives binds the header and starts four
 * parallel requests: the "sequence" episodes (grid), the "normal" episodes (list), and two rows of
 * related series. Episode pages are picked through tabs built from the total count, and each tab
 * click reloads just that page. Choosing an episode goes through a share gate driven by the
 * series' share status: status 1 while unshared shows a guide dialog and parks the episode, and a
 * platform pick in the share dialog then plays it. Scroll callbacks fade the header in, swap icon
 * variants and record the header style in the favorite button's tag, which the subscribe toggle
 * reads to pick a matching icon.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.record.MovieShareStatus;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.ReporterHelper;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.manager.MediaManager;
import com.lanreza.vidmate.manager.PlayerManager;
import com.lanreza.vidmate.manager.share.ShareAnalytics;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.recommend.dialog.GuideDialog;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.share.PlatformType;
import com.lanreza.vidmate.share.ShareCallback;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.skin.SkinManager;
import com.lanreza.vidmate.utils.BlurUtils;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.ixnobex.library.base.util.thread.TaskExecutor;
import com.lanreza.vidmate.widgets.NoScrollGridView;
import com.lanreza.vidmate.widgets.NoScrollListView;
import com.lanreza.vidmate.widgets.PullZoomScrollView;

import java.util.List;

/**
 * Every clickable header button and the favorite/share bar route to the single onClick below,
 * which tells them apart by comparing view identity.
 */
public class TvShowDetailActivity extends BaseSkinFragmentActivity implements View.OnClickListener {
    private String seriesId;
    private String referer;
    private ReportInfo reporter;
    private View loadingProgressBar;

    private ImageButton backButton;
    private ImageButton shareButton;
    private ImageButton homeButton;
    private ImageButton downloadButton;
    private ImageButton favoriteButton;

    private View headerView;
    private View headerLine;
    private PullZoomScrollView scrollView;

    private ImageView tvshowImage;
    private TextView nameText;
    private TextView genreText;
    private TextView languageText;
    private TextView channelText;
    private View genreLayout;
    private View languageLayout;
    private View channelLayout;

    private View infoLayout;

    private Series series;
    /**
     * Episodes per page; sent as "pagesize" and also used to compute how many page tabs exist and
     * which episode range each tab labels.
     */
    private int pageSize = 15;
    /**
     * Read from SeriesStore before the series loads so the first bind shows the right icon;
     * flipped by the subscribe toggle and read by the scroll listener when it swaps icons.
     */
    private boolean subscribed = false;

    /**
     * Maximum slide distance in pixels (45dp) for the share and favorite buttons as the page
     * scrolls.
     */
    private int translationLimit;
    private View favLayout;
    private ImageView favIcon;
    private TextView favText;
    private View shareLayout;
    /**
     * Set when the share guide is shown for an episode tap, so that a later platform pick in the
     * share dialog can open that parked episode; cleared on cancel, on a manual share and once the
     * episode is opened.
     */
    private boolean guidePending = false;
    private Episode pendingEpisode = null;
    private String pendingType = null;

    private String shareSource = "";
    /**
     * shareMode becomes SHARED after a platform is picked and shareSubtype becomes PLAYED once
     * videos load; the two are always saved together through MovieShareStatus.save.
     */
    private int shareMode = MovieShareStatus.UNSHARED;
    private int shareSubtype = MovieShareStatus.UNPLAYED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tvshow_detail_activity);

        Intent intent = getIntent();
        // Every request on this screen is keyed by this series id; referer is passed on to video
        // loading and reporter to ReporterHelper on item clicks.
        seriesId = intent.getStringExtra("id");
        referer = intent.getStringExtra("referer");
        reporter = (ReportInfo) intent.getSerializableExtra(ReportInfo.class.getSimpleName());

        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);
        downloadButton = (ImageButton) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);
        favoriteButton = (ImageButton) findViewById(R.id.btn_favorite);
        favoriteButton.setOnClickListener(this);

        headerView = findViewById(R.id.v_header);
        headerLine = findViewById(R.id.iv_hline);

        tvshowImage = (ImageView) findViewById(R.id.iv_tvshow_image);
        nameText = (TextView) findViewById(R.id.tv_tvshow_name);
        genreText = (TextView) findViewById(R.id.tv_tvshow_genre);
        languageText = (TextView) findViewById(R.id.tv_tvshow_language);
        channelText = (TextView) findViewById(R.id.tv_tvshow_channel);
        genreLayout = findViewById(R.id.lay_tvshow_genre);
        languageLayout = findViewById(R.id.lay_tvshow_language);
        channelLayout = findViewById(R.id.lay_tvshow_channel);

        favLayout = findViewById(R.id.llyt_fmd_fav);
        favLayout.setOnClickListener(this);
        shareLayout = findViewById(R.id.llyt_fmd_share);
        shareLayout.setOnClickListener(this);
        favIcon = (ImageView) findViewById(R.id.iv_fmd_fav);
        favText = (TextView) findViewById(R.id.tv_fmd_fav);

        infoLayout = findViewById(R.id.rlyt_tvshow_info);

        scrollView = (PullZoomScrollView) findViewById(R.id.sv_tvshow);
        scrollView.setOnScrollListener(scrollListener);
        scrollView.setOnPullZoomListener(zoomListener);

        // Read before loadSeries so bindSeriesDetails, which runs only after the response, can
        // choose the subscribed or unsubscribe icon.
        subscribed = SeriesStore.isSubscribed(seriesId);

        // Asynchronous; nothing that reads series may run before its callback has stored the
        // parsed result.
        loadSeries();

        translationLimit = DensityUtils.dpToPx(45.0F, this);
    }

    private void loadSeries() {
        loadingProgressBar.setVisibility(View.VISIBLE);

        ApiRequest request = new ApiRequest();
        // The callback hides the spinner first, so it disappears on success, on a null parse (data
        // error toast) and on a thrown exception (network error toast) alike.
        request.request("url_tvshow_info_v3", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String response) {
                loadingProgressBar.setVisibility(View.GONE);
                try {
                    Series series = SeriesStore.parseSeries(response);
                    if (series != null) {
                        // The field must be assigned before loadContent, because every later step
                        // and the share gate read this.series.
                        TvShowDetailActivity.this.series = series;

                        loadContent();
                        return true;
                    } else {
                        Toast.makeText(TvShowDetailActivity.this, R.string.g_data_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TvShowDetailActivity.this, R.string.g_network_error, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Parameters are added after the callback is registered but before execute, which sends
        // them.
        request.params.put("series_id", seriesId);
        request.execute();
    }

    /**
     * Starts only after the series is known; the four requests run independently and each fills
     * its own section when it returns.
     */
    private void loadContent() {
        bindSeriesDetails();
        loadEpisodePage("sequence", 1, true);
        loadEpisodePage("normal", 1, true);
        loadLinks("same_tvshow", getString(R.string.tvshow_detail_same_tvshow));
        loadLinks("cf_recommend", getString(R.string.tvshow_detail_also_like));
    }

    private void bindSeriesDetails() {
        // On success the loaded bitmap is also blurred into the iv_blur view behind the header; a
        // failed load is ignored and leaves the default color placeholder.
        ImageLoader.getInstance().getLoader().loadImage(series.getImage(), tvshowImage, DisplayOptions.create(ColorUtils.getDefaultColor()), new ImageLoadListener() {
            @Override
            public void onLoaded(String imageUrl, Bitmap loadedImage) {
                ImageView mask = (ImageView) TvShowDetailActivity.this.findViewById(R.id.iv_blur);
                BlurUtils.blurToImageView(TvShowDetailActivity.this, loadedImage, mask);
            }

            @Override
            public void onFailed(String imageUrl, Exception e) {

            }
        });

        nameText.setText(series.getName());
        // An empty genre string hides the whole genre row rather than showing an empty label; the
        // channel row below follows the same rule.
        if (!"".equals(series.getGenres())) {
            genreText.setText(series.getGenres());
            genreLayout.setVisibility(View.VISIBLE);
        } else {
            genreLayout.setVisibility(View.GONE);
        }

        String language = series.getLanguage();
        // In debug mode the series id is appended, so "Hindi" with id 42 shows "Hindi(42)", and
        // the language row is then never hidden.
        if (AppPrefs.debugMode) {
            language += "(" + series.getId() + ")";
        }
        if (!TextUtils.isEmpty(language)) {
            languageText.setText(language);
            languageLayout.setVisibility(View.VISIBLE);
        } else {
            languageLayout.setVisibility(View.GONE);
        }

        if (!"".equals(series.getChannel_name())) {
            channelText.setText(series.getChannel_name());
            channelLayout.setVisibility(View.VISIBLE);
        } else {
            channelLayout.setVisibility(View.GONE);
        }

        // The favorite/share bar stays hidden until a series has loaded, so its clicks cannot act
        // on a null series.
        findViewById(R.id.llyt_fmd_favshare).setVisibility(View.VISIBLE);

        if (subscribed) {
            favoriteButton.setImageResource(R.drawable.btn_hsubscribed);
            favIcon.setImageResource(R.drawable.btn_hsubscribed);
            favText.setText(R.string.tvshow_detail_subscribed);
        } else {
            favoriteButton.setImageResource(R.drawable.btn_hsubscribe2);
            favIcon.setImageResource(R.drawable.btn_hsubscribe2);
            favText.setText(R.string.tvshow_detail_subscribe);
        }
    }

    /**
     * type is "sequence" or "normal", page is one-based, and tabs is true only for the first load
     * so later page clicks keep the existing tab row and its selection.
     */
    private void loadEpisodePage(final String type, final int page, final boolean tabs) {
        loadingProgressBar.setVisibility(View.VISIBLE);

        ApiRequest request = new ApiRequest();
        request.request("url_tvshow_episode_list_v3", 12, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String response) {
                loadingProgressBar.setVisibility(View.GONE);

                try {
                    // Tabs are built from the total even when this page has no episodes.
                    EpisodeListPage episodeList = SeriesStore.parseEpisodePage(response);
                    if (episodeList != null) {
                        if (tabs) {
                            buildEpisodeTabs(type, episodeList.total, episodeList.title);
                        }

                        // An empty or missing episode list leaves whatever the grid or list
                        // already showed in place.
                        if (episodeList.episodes != null && !episodeList.episodes.isEmpty()) {
                            if ("sequence".equals(type)) {
                                showSequenceEpisodes(episodeList.episodes);
                            } else {
                                showExtraEpisodes(episodeList.episodes);
                            }
                        }
                        return true;
                    }
                } catch (Exception e) {
                    Toast.makeText(TvShowDetailActivity.this, R.string.g_network_error, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                return false;
            }
        });
        request.params.put("series_id", seriesId);
        request.params.put("type", type);
        request.params.put("page", String.valueOf(page));
        request.params.put("pagesize", String.valueOf(pageSize));
        request.execute();
    }

    private void buildEpisodeTabs(final String type, int count, String title) {
        LinearLayout layout = null;
        TextView titleText = null;
        // "sequence" fills the all-episodes section; any other type shows the extra section and
        // its divider.
        if ("sequence".equals(type)) {
            layout = (LinearLayout) findViewById(R.id.llyt_tvshow_all);
            layout.setVisibility(View.VISIBLE);
            layout = (LinearLayout) findViewById(R.id.llyt_tvshow_all_tab);
            // Clearing first keeps a rebuild from appending a second set of tabs.
            layout.removeAllViews();
            titleText = (TextView) findViewById(R.id.tv_all_title);
        } else {
            findViewById(R.id.v_tvshow_extra).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.llyt_tvshow_extra)).setVisibility(View.VISIBLE);
            layout = (LinearLayout) findViewById(R.id.llyt_tvshow_extra_tab);
            layout.removeAllViews();
            titleText = (TextView) findViewById(R.id.tv_extra_title);
        }

        // An empty title keeps the label text from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        // A zero total builds no tabs at all.
        if (count > 0) {
            final LinearLayout container = layout;

            // These param objects are shared by every tab created in the loop.
            RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(70.0F, this), DensityUtils.dpToPx(42.0F, this));
            RelativeLayout.LayoutParams w2Params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            w2Params.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(12.0F, this), DensityUtils.dpToPx(3.0F, this));
            lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // One tab per page, rounded up: 32 episodes with pageSize 15 gives ceil(2.13) = 3
            // tabs.
            int lastIndex = (int) Math.ceil((float) count / pageSize);
            for (int i = 1; i <= lastIndex; i ++) {
                RelativeLayout tab = new RelativeLayout(this);
                tab.setLayoutParams(wrapParams);

                TextView text = new TextView(this);
                text.setLayoutParams(w2Params);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(14);
                text.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.child_tab_text_normal));

                // Episode range of this page, newest first
                int left = count - (i - 1) * pageSize;
                // For 32 episodes the tabs read 32-18, 17-3 and 2-1; the third tab's right end
                // works out to 32 - 45 + 1 = -12 and is clamped to 1 on the next line.
                int right = count - (pageSize * i) + 1;
                if (right < 1) right = 1;
                text.setText(left + "-" + right);

                // selected is the zero-based tab index for highlighting, while the tag holds the
                // one-based page number sent to the server.
                final int selected = i - 1;
                text.setTag(String.valueOf(i));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int page = Integer.valueOf((String) v.getTag());
                        // Passing false reloads only the episodes for that page, not the tabs.
                        loadEpisodePage(type, page, false);
                        selectTab(container, selected);
                    }
                });

                View line = new View(this);
                line.setLayoutParams(lineParams);
                line.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.child_tab_text_selected));
                line.setVisibility(View.INVISIBLE);

                // The first tab starts highlighted, matching the page 1 load that built these
                // tabs.
                if (i == 1) {
                    text.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.child_tab_text_selected));
                    line.setVisibility(View.VISIBLE);
                }

                // Child order matters: selectTab expects the label at index 0 and the underline at
                // index 1.
                tab.addView(text);
                tab.addView(line);

                layout.addView(tab);
            }
        }
    }

    private void showSequenceEpisodes(final List<Episode> episodeList) {
        // A new adapter is set on every page load, replacing the previous page's episodes.
        NoScrollGridView gridView = (NoScrollGridView) findViewById(R.id.gv_tvshow_all);
        EpisodeGridAdapter adapter = new EpisodeGridAdapter(this, episodeList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position beyond the list captured for this page.
                if (position < episodeList.size()) {
                    Episode episode = episodeList.get(position);

                    // Only an episode whose enable field is exactly "1" can be opened; any other
                    // value, or a null entry, shows the invalid episode toast.
                    if (null != episode && "1".equals(episode.enable)) {
                        // The grid passes seq_no so the play analytics event carries it; list taps
                        // pass null.
                        onEpisodeChosen(episode, "grid", episode.seq_no);
                    } else {
                        Toast.makeText(TvShowDetailActivity.this, getString(R.string.toast_invalid_episode), Toast.LENGTH_SHORT).show();
                    }

                    // The click event and the report are sent even when the episode was disabled.
                    if (episode != null) {
                        Analytics.getInstance().onEvent("resource_item_click", "type", "item", "from", "tvshow_detail","id", episode.getId());
                    }

                    if (reporter != null) {
                        ReporterHelper.report(reporter);
                    }
                }
            }
        });
    }

    /**
     * Highlights tab num (zero-based) and resets all the others to the normal color with a hidden
     * underline.
     */
    private void selectTab(ViewGroup layout, int num) {
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i ++) {
            ViewGroup tab = (ViewGroup) layout.getChildAt(i);
            TextView text = (TextView) tab.getChildAt(0);
            View line = tab.getChildAt(1);

            if (i == num) {
                text.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.child_tab_text_selected));
                line.setVisibility(View.VISIBLE);
            } else {
                text.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.child_tab_text_normal));
                line.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showExtraEpisodes(final List<Episode> episodeList) {
        NoScrollListView listView = (NoScrollListView) findViewById(R.id.lv_tvshow_extra);
        // The download and play buttons both go through the same share gate as a row tap and
        // differ only in the type value sent to analytics.
        ExtraEpisodeAdapter adapter = new ExtraEpisodeAdapter(this, episodeList, new ExtraEpisodeAdapter.ExtraEpisodeListener() {
            @Override
            public void onDownloadClick(Episode episode) {
                onEpisodeChosen(episode, "list", null);
                Analytics.getInstance().onEvent("resource_item_click", "type", "download", "from", "tvshow_detail","id", episode.getId());
                if (reporter != null) {
                    ReporterHelper.report(reporter);
                }
                Analytics.getInstance().onEvent("tvshow_episode2", "type", "list", "sid", seriesId, "id", episode.getId());
            }

            @Override
            public void onPlayClick(Episode episode) {
                onEpisodeChosen(episode, "list", null);
                Analytics.getInstance().onEvent("resource_item_click", "type", "play", "from", "tvshow_detail","id", episode.getId());
                if (reporter != null) {
                    ReporterHelper.report(reporter);
                }
                Analytics.getInstance().onEvent("tvshow_episode2", "type", "list", "sid", seriesId, "id", episode.getId());
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the grid, list row taps do not check the episode's enable field.
                if (position < episodeList.size()) {
                    Episode episode = episodeList.get(position);

                    onEpisodeChosen(episode, "list", null);
                }
            }
        });
    }

    /**
     * Share status 1 requires a share before playing: if not yet shared the guide is shown and the
     * episode parked; status 0, status 2, or status 1 already shared open the episode directly,
     * and any other status does nothing.
     */
    private void onEpisodeChosen(Episode episode, String type, String seqNo) {
        int shareStatus = series.getShareStatus();

        if (shareStatus == 1 && !MovieShareStatus.isShared(this, series.getId(), MovieShareStatus.TYPE_TVSHOW)) {
            // Remembers the tapped episode and source so the share callback can open it after a
            // platform is chosen.
            guidePending = true;
            pendingEpisode = episode;
            pendingType = type;

            showSubscribeGuide();
        } else if (shareStatus == 0 || shareStatus == 2
                || shareStatus == 1 && MovieShareStatus.isShared(this, series.getId(), MovieShareStatus.TYPE_TVSHOW)) {

            openEpisode(episode, type, seqNo);
        }
    }

    /**
     * The guide receives the loaded series, and its cancel or share result comes back through
     * guideListener.
     */
    private void showSubscribeGuide() {
        GuideDialog dialog = new GuideDialog(this);
        dialog.setListener(guideListener);
        dialog.setSeries(series);
        dialog.show();
    }

    /**
     * Cancelling drops the parked episode; choosing share marks the source as coming from the
     * guide and opens the share dialog, which may then play the parked episode.
     */
    private GuideDialog.GuideListener guideListener = new GuideDialog.GuideListener() {
        @Override
        public void onCancel() {
            guidePending = false;
            pendingEpisode = null;
        }

        @Override
        public void onShare() {
            shareSource = "tvshowdetail_guide";
            applyWindowStyle();
        }
    };

    /**
     * Opens the share dialog for the loaded series and does nothing while series is still null.
     */
    protected void applyWindowStyle() {
        if (series != null) {
            ShareDialog shareDialog = new ShareDialog(this, ShareType.tvshow.toString(), seriesId, series.getName(), null, "");
            shareDialog.setCallback(new ShareCallback() {
                @Override
                public void onPlatformSelected(PlatformType type) {
                    // Picking any platform counts as shared; the status is written on a background
                    // thread through TaskExecutor.
                    shareMode = MovieShareStatus.SHARED;
                    if (series != null) {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                MovieShareStatus.save(TvShowDetailActivity.this, series.getId(), MovieShareStatus.TYPE_TVSHOW, shareMode, shareSubtype);
                            }
                        });
                    }
                    // Only a share that started from the episode guide leaves a parked episode; a
                    // share from the header button has already cleared it.
                    if (guidePending && pendingEpisode != null) {
                        // The episode is copied out and the pending fields cleared before opening,
                        // so a second platform pick cannot play it again.
                        Episode episode = pendingEpisode;
                        guidePending = false;
                        pendingEpisode = null;
                        openEpisode(episode, pendingType, null);
                    }
                }
            });
            // shareSource tells the dialog and the share analytics whether the share came from the
            // guide or from the header.
            shareDialog.show(shareSource);
            ShareAnalytics.reportShareFrom(shareSource);
        }
    }

    private void openEpisode(Episode episode, String type, String seqNo) {
        // Loads the episode's videos from its page URL; the callback runs once the video list is
        // available.
        MediaManager.loadVideos(this, episode.getPageurl(), referer, ShareType.tvshow.toString(), seriesId, episode.getId(), new PlayerManager.VideoListCallback() {
            @Override
            public void onVideosLoaded(List<VideoItem> items) {
                if (downloadButton != null) {
                    // The download button shakes only the first time videos load on this install;
                    // storing "OK" afterwards stops later shakes.
                    String value = AppPrefs.getString("shake_tvshow");
                    if (value == null || value.equals("")) {
                        AppPrefs.putString("shake_tvshow", "OK");
                        Animation shake = AnimationUtils.loadAnimation(TvShowDetailActivity.this, R.anim.a_shakey);
                        downloadButton.startAnimation(shake);
                    }
                }

                // Runs after the videos load, so the played state is saved only for episodes that
                // actually loaded.
                refreshShareState();
            }
        });
        // seq_no is present only for grid taps, so list taps send the event without it.
        if (TextUtils.isEmpty(seqNo)) {
            Analytics.getInstance().onEvent("tvshow_episode2", "type", type, "sid", seriesId, "id", episode.getId());
        } else {
            Analytics.getInstance().onEvent("tvshow_episode2", "type", type, "sid", seriesId, "id", episode.getId(), "seq_no", seqNo);
        }
        // The history request is sent as soon as loading starts, without waiting for the video
        // callback.
        saveHistory(seriesId);
    }

    /**
     * Marks the series as played and saves that off the main thread, then returns to the UI thread
     * to check whether a status 2 series still needs the share guide.
     */
    private void refreshShareState() {
        shareSubtype = MovieShareStatus.PLAYED;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MovieShareStatus.save(TvShowDetailActivity.this, series.getId(), MovieShareStatus.TYPE_TVSHOW, shareMode, shareSubtype);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int shareStatus = series.getShareStatus();

                        if (shareStatus == 2 && !MovieShareStatus.isShared(TvShowDetailActivity.this, series.getId(), MovieShareStatus.TYPE_TVSHOW)) {
                            // This guide comes after playback, so no episode is parked and a later
                            // share opens nothing.
                            guidePending = false;
                            pendingEpisode = null;
                            showSubscribeGuide();

                            // The mode is set to SHARED and saved right after the guide is shown,
                            // before the user picks any platform.
                            shareMode = MovieShareStatus.SHARED;
                            if (series != null) {
                                TaskExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        MovieShareStatus.save(TvShowDetailActivity.this, series.getId(), MovieShareStatus.TYPE_TVSHOW, shareMode, shareSubtype);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the watched series to the history endpoint; the response is only printed and no error
     * reaches the user.
     */
    private void saveHistory(String seriesId) {
        ApiRequest request = new ApiRequest();
        request.request("url_history_set_tvshow", 0, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String response) {
                System.out.println("setTvshowHistory " + response);
                return false;
            }
        });
        request.params.put("series_id", seriesId);
        request.execute();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == homeButton) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP returns to an existing MainActivity in the task instead of stacking a new
            // one above this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            Analytics.getInstance().onEvent("back_home", "from", "tvshow_detail");
        } else if (v == downloadButton) {
            DownloadManager.openDownloadPage(this, 0, "tvshow_detail");
        } else if (v == shareButton || v == shareLayout) {
            // Share needs the loaded series; clearing the parked episode ensures a share started
            // here never plays an episode left from an earlier guide.
            if (series != null) {
                guidePending = false;
                pendingEpisode = null;

                shareSource = "tvshowdetail";
                applyWindowStyle();
            }
        } else if (v == favoriteButton || v == favLayout) {
            // Toggles the subscription; unsubscribing works from the id alone, while subscribing
            // needs the loaded series object.
            if (subscribed) {
                subscribed = false;
                SeriesStore.unsubscribe(seriesId);
                favText.setText(R.string.tvshow_detail_subscribe);
                // The tag is set by the scroll listener, "2" while the header is near the top and
                // "1" once scrolled past 255. Before the first scroll event the tag is unset and
                // the header is at the top, so the top icon is used.
                if ("1".equals(favoriteButton.getTag())) {
                    favoriteButton.setImageResource(R.drawable.btn_hsubscribe);
                } else {
                    favoriteButton.setImageResource(R.drawable.btn_hsubscribe2);
                }
                // The bar icon always uses the same unsubscribed variant; only the header button's
                // icon depends on the scroll state.
                favIcon.setImageResource(R.drawable.btn_hsubscribe2);
                Toast.makeText(TvShowDetailActivity.this, getString(R.string.toast_canceled), Toast.LENGTH_SHORT).show();

                Analytics.getInstance().onEvent("tvshow_feed", "action", "delete", "id", seriesId);
            } else if (series != null) {
                subscribed = true;
                SeriesStore.subscribe(series);
                favText.setText(R.string.tvshow_detail_subscribed);
                favoriteButton.setImageResource(R.drawable.btn_hsubscribed);
                favIcon.setImageResource(R.drawable.btn_hsubscribed);
                Toast.makeText(TvShowDetailActivity.this, getString(R.string.toast_subscribe_succ), Toast.LENGTH_SHORT).show();

                Analytics.getInstance().onEvent("tvshow_feed", "action", "add", "id", seriesId);
            }
        }
    }

    /**
     * Drives the header look from the vertical scroll offset t in pixels: background opacity,
     * divider line, icon variants and the favorite button tag.
     */
    private PullZoomScrollView.ScrollListener scrollListener = new PullZoomScrollView.ScrollListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            int headerBgColor = skin.support.content.res.SkinCompatResources.getColor(TvShowDetailActivity.this.getBaseContext(), R.color.color_bg_corner_view);
            // Opacity grows with scroll: t = 128 gives about 0.5, and from t = 255 on the factor
            // is 1 or more.
            headerView.setBackgroundColor(ColorUtils.withAlpha(headerBgColor, t / 255f));

            if (t > 255) {
                if (headerLine.getVisibility() == View.GONE) {
                    headerLine.setVisibility(View.VISIBLE);
                }

                // Past 255 the dark icon variants are set only in night mode; in day mode the
                // icons keep the variants set by the near-top branch.
                boolean night = !SkinManager.getInstance().isDayMode();
                if (night) {
                    backButton.setImageResource(R.drawable.btn_hback_selector);
                    shareButton.setImageResource(R.drawable.btn_hshare);
                    homeButton.setImageResource(R.drawable.btn_hhome);
                    downloadButton.setImageResource(R.drawable.btn_hdownload);
                }

                // Tag "1" tells the subscribe toggle that the header is in its scrolled style.
                favoriteButton.setTag("1");
                if (subscribed) {
                    favoriteButton.setImageResource(R.drawable.btn_hsubscribed);
                } else if (night) {
                    favoriteButton.setImageResource(R.drawable.btn_hsubscribe);
                }
            } else {
                if (headerLine.getVisibility() == View.VISIBLE) {
                    headerLine.setVisibility(View.GONE);
                }

                // Near the top every icon switches back to its over-image variant, whatever the
                // skin mode.
                backButton.setImageResource(R.drawable.btn_hback2_selector);
                shareButton.setImageResource(R.drawable.btn_hshare_night);
                homeButton.setImageResource(R.drawable.btn_hhome2);
                downloadButton.setImageResource(R.drawable.btn_hdownload2);

                favoriteButton.setTag("2");
                if (subscribed) {
                    favoriteButton.setImageResource(R.drawable.btn_hsubscribed);
                } else {
                    favoriteButton.setImageResource(R.drawable.btn_hsubscribe2);
                }
            }
        }

        @Override
        public void onScrollPositionChanged(int t, int oldt) {
            if (t < 50) {
                ViewCompat.setTranslationY(shareButton, 0);
            } else if (t > 50 + translationLimit) {
                ViewCompat.setTranslationY(shareButton, translationLimit);
            } else {
                ViewCompat.setTranslationY(shareButton, t - 50);
            }

            if (t < 70) {
                ViewCompat.setTranslationY(favoriteButton, 0);
            } else if (t > 70 + translationLimit) {
                ViewCompat.setTranslationY(favoriteButton, translationLimit);
            } else {
                ViewCompat.setTranslationY(favoriteButton, t - 70);
            }
        }

        @Override
        public void onOverScrolled(int l, int t, int oldl, int oldt) {}
    };

    private PullZoomScrollView.ZoomListener zoomListener = new PullZoomScrollView.ZoomListener() {
        @Override
        public void onZoomChanged(int width, int height) {
            // Keeps the info block placed relative to the zoomed header: integer halves of the
            // height minus half the width plus 56dp, so a 1080 by 1200 header gives 60px plus
            // 56dp.
            float y = height / 2 - width / 2 + DensityUtils.dpToPx(56.0F, TvShowDetailActivity.this);
            ViewCompat.setY(infoLayout, y);
        }

        @Override
        public void onZoomReset() {

        }
    };

    /**
     * type is "same_tvshow" or "cf_recommend" and chooses which section the results fill; a null
     * or empty list, or a parse failure, leaves that section hidden, and failures show no toast.
     */
    private void loadLinks(final String type, final String title) {
        ApiRequest request = new ApiRequest();
        request.request("url_tvshow3_link", 0, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String response) {
                try {
                    List<Series> series = SeriesStore.parseList(response).getListSeries();
                    if (series != null) {
                        if (!series.isEmpty()) {
                            if ("same_tvshow".equals(type)) {
                                showSameSeries(series, title);
                            } else if ("cf_recommend".equals(type)) {
                                showGuessSeries(series, title);
                            }
                        }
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

    /**
     * Both link sections reuse the same inner ids for title and container, so the lookups are
     * scoped to this section's view.
     */
    private void showSameSeries(final List<Series> seriesList, String title) {
        View likeLayout = findViewById(R.id.llyt_tvshow_like);
        likeLayout.setVisibility(View.VISIBLE);
        ((TextView) likeLayout.findViewById(R.id.tv_laylink_title)).setText(title);
        LinearLayout main = (LinearLayout) likeLayout.findViewById(R.id.llyt_laylink_main);
        // Cleared so that repeated results replace the row instead of adding to it.
        main.removeAllViews();

        addLinkViews(seriesList, main, "sametvshow");
    }

    private void showGuessSeries(final List<Series> seriesList, String title) {
        View guessLayout = findViewById(R.id.llyt_tvshow_guess);
        guessLayout.setVisibility(View.VISIBLE);
        ((TextView) guessLayout.findViewById(R.id.tv_laylink_title)).setText(title);
        LinearLayout main = (LinearLayout) guessLayout.findViewById(R.id.llyt_laylink_main);
        main.removeAllViews();

        addLinkViews(seriesList, main, "guesstvshow");
    }

    /**
     * Inflates one item per related series; the loop variable shadows the series field, so each
     * click opens the series it was built for, not the one shown on this screen.
     */
    private void addLinkViews(final List<Series> seriesList, ViewGroup main, final String type) {
        for (final Series series : seriesList) {
            View item = LayoutInflater.from(this).inflate(R.layout.lay_link_tvshow, null);
            ImageView image = (ImageView) item.findViewById(R.id.iv_image);
            ImageLoader.getInstance().getLoader().displayImage(series.getImage(), image, DisplayOptions.create(ColorUtils.getDefaultColor()));
            ((TextView) item.findViewById(R.id.tv_name)).setText(series.getName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same detail screen for the linked series, tagged with the
                    // tvshow_link referer, and logs which row it came from.
                    SeriesStore.openDetail(TvShowDetailActivity.this, series.getId(), AppConstants.RefererEnum.tvshow_link.toString(), "tvshow_detail");
                    Analytics.getInstance().onEvent("tvshow_link", "id", series.getId(), "type", type);
                }
            });
            main.addView(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the media state started by openEpisode when this screen is destroyed.
        MediaManager.release();
    }
}
