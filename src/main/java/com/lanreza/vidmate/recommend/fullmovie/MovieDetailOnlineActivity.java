/*
 * Shows one movie's detail page. It fetches the movie by the id passed in the intent, then either
 * embeds a player for the movie's playable resources or shows a poster with a coming-soon label
 * when there are none. Once the main data is bound, further requests fill optional sections:
 * trailers, a game app, three kinds of related-movie links and related music. Views and clicks in
 * these sections are reported together with each section's position. Playing or downloading a
 * resource goes from the resource list through resolvePlayUrl or playResource into the base
 * player, and stream URLs are cached by page URL in playUrlCache. Per-movie shared and played
 * flags are merged from storage on a background thread and saved under the activity lock, and for
 * some movies a download waits until the movie has been shared.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageUrls;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.browser.getvideo.VideoGetter;
import com.lanreza.vidmate.browser.helper.BrowserHelper;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.favhis.FavoriteManager;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.manager.MediaManager;
import com.lanreza.vidmate.manager.PlayerManager;
import com.lanreza.vidmate.manager.share.ShareAnalytics;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.model.movie.News;
import com.lanreza.vidmate.model.movie.NewsList;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.player.music.MusicController;
import com.lanreza.vidmate.recommend.dialog.DetailDescDialog;
import com.lanreza.vidmate.recommend.dialog.GuideDialog;
import com.lanreza.vidmate.recommend.music.MusicHelper;
import com.lanreza.vidmate.recommend.music.MusicItem;
import com.lanreza.vidmate.recommend.player.BaseDetailPlayActivity;
import com.lanreza.vidmate.recommend.analytics.RecommendAnalytics;
import com.lanreza.vidmate.recommend.support.VideoInfoHelper;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.share.PlatformType;
import com.lanreza.vidmate.share.ShareCallback;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.skin.SkinManager;
import com.lanreza.vidmate.record.MovieShareStatus;
import com.lanreza.vidmate.ui.ninegame.NineGameDetail;
import com.lanreza.vidmate.ui.ninegame.NineGameDetailActivity;
import com.lanreza.vidmate.ui.video.VideoQualityPrefs;
import com.lanreza.vidmate.utils.BlurUtils;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.DrawableUtils;
import com.ixnobex.library.player.util.ScreenUtils;
import com.ixnobex.library.base.util.thread.TaskExecutor;
import com.lanreza.vidmate.widgets.PullZoomScrollView;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线版  电影详情  页
 *
 */

public class MovieDetailOnlineActivity extends BaseDetailPlayActivity implements
        View.OnClickListener {

    private ViewStub playerStub;
    private View headerView;
    private View headerLine;
    private ImageView coverImage;
    private ImageButton backButton;
    private View loadingView;
    private TextView movieName;
    private TextView genresText;
    private TextView comingSoonText;
    private ImageView shareButton;
    private ImageView favButton;
    private View trailerLayout;
    private View appLayout;
    /**
     * Created only in bindResources when the movie has resources, and stays null otherwise;
     * refreshResourceAdapter checks for that null before selecting a row.
     */
    private ResourceAdapter resourceAdapter;
    private boolean isFavorite = false;

    /**
     * The stream lookup started by getPlayUrl. Its listener is cleared before a new lookup
     * replaces it and again in onDestroy, so an outdated result is not delivered to this activity.
     */
    private VideoGetter videoGetter;

    private int headerOffset;
    private DetailDescDialog storylineDialog;
    /**
     * Holds the alternate entries from the last successful parse in getPlayUrl.
     */
    private List<VideoInfoParser.VideoInfoEntry> playList;
    /**
     * The last resolved video item, set in onVideoLoaded or after a successful parse in
     * getPlayUrl. addToDownload, addToMusic, getCheckType and getPlayHeaders all read it. The last
     * three return without acting, or return null, while it is still unset.
     */
    private VideoItem currentVideo;

    /**
     * Null until loadMovieDetail parses a response. The secondary sections, the link requests and
     * the save of the flags only run after it is set.
     */
    private Movie movie;
    private String movieId;
    private ReportInfo reporterInfo;

    private TextView fullMovieNum;
    private TextView trailerNum;
    private View infoLayout;
    private PullZoomScrollView scrollView;
    private View movieLayout;
    private ListView fullMovieList;
    private GridView trailerGrid;
    private View contentLine;

    /**
     * Starts at 0 and is set by playResource before playback starts. getPageUrl and getEpisodeId
     * read the resource at this index, and the adapter highlights this row.
     */
    private int resourceIndex = 0; //刷新列表时 记录播放资源index
    private int shownIndex = 0;
    /**
     * 分享电影结果回调状态取
     */
    private int favoriteState = MovieShareStatus.UNSHARED;
    /**
     * Holds the played flag: UNPLAYED until storage or onVideosLoaded marks it PLAYED.
     * favoriteState above holds the shared flag the same way, staying UNSHARED until it becomes
     * SHARED.
     */
    private int sharedState = MovieShareStatus.UNPLAYED;
    /**
     * 上一个界面的类型
     */
    private String prePage = "";
    /**
     * Passed to the share dialog and to the share analytics. It is set to movie_share by the share
     * button or to movie_share_guide by the guide dialog before share() runs.
     */
    private String shareSource = "";
    /**
     * Makes reportNewsIfVisible send the news impression only once for this activity.
     */
    private boolean newsShown = false;
    /**
     * Set together with pendingResource when a download has to wait for a share.
     * onPlatformSelected resumes that download only while both are set. The share button, guide
     * cancel and onVideosLoaded clear them.
     */
    private boolean awaitingShare = false;
    private MovieResource pendingResource = null;
    private NewsList newsList = null;
    private View newsLayout;
    /**
     * A value of -1 means there is no news block. Otherwise countVisibleViews adds one to a
     * section's position when this value is at or before that section's startPosition.
     */
    private int newsPosition = -1;
    private boolean newsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullmovie_detail_online_activity);
        Intent intent = getIntent();
        referer = intent.getStringExtra("referer");
        movieId = intent.getStringExtra("id");
        prePage = intent.getStringExtra("pre_page");
        reporterInfo = (ReportInfo) intent.getSerializableExtra(ReportInfo.class.getSimpleName());

        // pageFrom is sent with the analytics events, parse reports and outgoing navigations that
        // this page fires.
        pageFrom = "movie_detail";

        playerStub = (ViewStub) findViewById(R.id.vs_player);
        scrollView = (PullZoomScrollView) findViewById(R.id.sv_scrollView);
        // The scroll listener drives the fading header and the one-time news impression.
        scrollView.setOnScrollListener(scrollListener);
        scrollView.setOnPullZoomListener(pullZoomListener);
        contentLine = findViewById(R.id.v_content_line);
        // Stays hidden until bindMovieInfo shows it together with the info block.
        contentLine.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        headerView = findViewById(R.id.v_mdp_header);
        headerLine = findViewById(R.id.iv_hline);
        loadingView = findViewById(R.id.loadingProgressBar);
        movieName = (TextView) findViewById(R.id.tvMovieName);
        genresText = (TextView) findViewById(R.id.tvMovieGenres);
        comingSoonText = (TextView) findViewById(R.id.tvComingSoon);
        favButton = (ImageView) findViewById(R.id.iv_fmd_fav);
        shareButton = (ImageView) findViewById(R.id.iv_fmd_share);
        favButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        infoLayout = findViewById(R.id.rlyt_fmd_info);
        infoLayout.setOnClickListener(this);
        movieLayout = findViewById(R.id.llyt_mdp_movie);
        fullMovieNum = (TextView) findViewById(R.id.tv_fullmovie_num);
        fullMovieList = (ListView) findViewById(R.id.lv_mdp_fullmovie);
        trailerLayout = findViewById(R.id.llyt_mdp_trailer);
        trailerNum = (TextView) findViewById(R.id.tv_trailer_num);
        trailerGrid = (GridView) findViewById(R.id.gv_mdp_trailer);
        appLayout = findViewById(R.id.llyt_mdp_app);

        // Read here on the UI thread so that bindMovieInfo can pick the matching favorite icon
        // when the detail arrives.
        isFavorite = FavoriteManager.isFavorite(movieId);
        // Until this background task runs, favoriteState and sharedState keep their field
        // defaults, NOT_FAVORITE and NOT_SHARED. Each save merges the stored flags first, so
        // those defaults are not written over them.
        loadFavoriteStates();
        // Everything else on the page is built from the response of this request; until it
        // arrives, movie is null.
        loadMovieDetail(movieId);
        // 45dp converted to pixels for this screen's density.
        headerOffset = DensityUtils.dpToPx(45.0F, this);
        // The cover frame gets the same 9:5 size that initPlayer gives the player stub, so both
        // layouts take the same height.
        setCoverSize(findViewById(R.id.fl_cover));
    }

    /**
     * Both checks run off the UI thread, and their results are merged into the fields under the
     * activity lock.
     */
    private void loadFavoriteStates() {
        // The storage reads run on TaskExecutor and nothing waits for them. A save can therefore
        // run before this merge, which is why saveFavoriteStates merges again itself.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mergeStoredStates();
            }
        });
    }

    /**
     * Only raises flags. A stored shared or played mark sets the field, but an unset stored flag
     * leaves the field as it is, so a flag already set in memory is kept. The method is
     * synchronized on the activity, which is the same lock the callbacks take when they change
     * these fields.
     */
    private synchronized void mergeStoredStates() {
        if (MovieShareStatus.isShared(this, movieId, MovieShareStatus.TYPE_MOVIE)) {
            favoriteState = MovieShareStatus.SHARED;
        }
        if (MovieShareStatus.isPlayed(this, movieId, MovieShareStatus.TYPE_MOVIE)) {
            sharedState = MovieShareStatus.PLAYED;
        }
    }

    /**
     * Merging first, inside the same lock, keeps both stored flags across a save. For example,
     * with played already stored and only favoriteState set to SHARED in memory, the write carries
     * SHARED and PLAYED rather than SHARED and UNPLAYED. It reads movie.getId(), so it may only
     * run after the movie has loaded.
     */
    private synchronized void saveFavoriteStates() {
        mergeStoredStates();
        MovieShareStatus.save(this, movie.getId(), MovieShareStatus.TYPE_MOVIE, favoriteState, sharedState);
    }

    private void loadMovieDetail(String id) {
        loadingView.setVisibility(View.VISIBLE);
        ApiRequest apiRequest = new ApiRequest();
        // The callback returns true only when a movie was parsed and shown. A null response or a
        // parse exception falls through to the network-error toast, while a parse that yields null
        // shows the data-error toast instead.
        apiRequest.request("url_movie_info_and_source", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String response) {
                loadingView.setVisibility(View.GONE);

                if (response != null) {
                    try {
                        movie = FilterParser.parseMovie(response);
                        if (movie != null) {
                            showMovieDetail();
                            return true;
                        } else {
                            Toast.makeText(MovieDetailOnlineActivity.this, R.string.g_data_error, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(MovieDetailOnlineActivity.this, R.string.g_network_error, Toast.LENGTH_LONG).show();

                return false;
            }
        });
        // The parameter is added after the callback is registered but must be in place before
        // execute sends the request.
        apiRequest.params.put("imdb_id", id);
        apiRequest.execute();

    }

    private void showMovieDetail() {
        // initPlayer must run before bindMovieInfo. In the poster case it assigns coverImage,
        // which bindMovieInfo loads into, and in the playable case it inflates the player before
        // bindMovieInfo blurs into playerCoverView.
        reportPageShow();
        initPlayer();
        bindMovieInfo();
        bindResources();
        // The secondary sections are posted to run on a later pass of the UI thread, after the
        // main info is bound. Any exception while starting them shows the network-error toast.
        // Each loadMovieLinks and loadMusic call fills its own section when its response arrives,
        // so the sections can appear in any order.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    bindTrailers();
                    bindNineGameApp();
                    String title = getString(R.string.full_movie_detail_also_like);
                    // An empty type asks for the also-like list and sends no type parameter.
                    loadMovieLinks("", title);
                    title = getString(R.string.full_movie_detail_same_actors);
                    loadMovieLinks("same_actor", title);
                    title = getString(R.string.full_movie_detail_same_director);
                    loadMovieLinks("same_director", title);
                    title = getString(R.string.full_movie_detail_related_music);
                    loadMusic(title);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MovieDetailOnlineActivity.this, R.string.g_network_error, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Selects the first resource before any playback. refreshResourceAdapter only has an
        // adapter to update when bindResources created one.
        resourceIndex = 0;
        refreshResourceAdapter();
    }

    private void playResource(boolean preparePlayer, int position) {
        // Does nothing when the movie has no resources or the index falls outside the list. This
        // also covers the -1 that indexOfResource returns for an unknown resource.
        if (!isPlayable() || movie.getResources().size() <= position || position < 0) {
            return;
        }
        MovieResource resource = movie.getResources().get(position);
        if (resource != null) {
            // resourceIndex is updated before startPlay, so getPageUrl and
            // getEpisodeId already return this resource if they are called while playback
            // starts.
            resourceIndex = position;
            startPlay(preparePlayer, resource.getPage_url());
            // Highlights the new row, then reportResourceClick logs the episode play with this
            // resource's id.
            refreshResourceAdapter();
            reportResourceClick(resource.getResource_id());
        }
    }

    /**
     * Matches on resource id, not on object identity. It returns the first matching position, or
     * -1 when nothing matches or there are no resources.
     */
    private int indexOfResource(MovieResource resource) {
        if (!isPlayable() || resource == null) {
            return -1;
        }
        int index = 0;
        for (MovieResource resource2 : movie.getResources()) {
            if (resource.getResource_id().equals(resource2.getResource_id())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private void refreshResourceAdapter() {
        // Skips when there is no adapter, because the movie has no resources, or when no row is
        // selected.
        if (resourceAdapter == null || resourceIndex == -1) {
            return;
        }
        resourceAdapter.setSelectedIndex(resourceIndex);
        resourceAdapter.notifyDataSetChanged();
    }

    private void initPlayer() {
        if (movie == null) {
            return;
        }

        if (!isPlayable()) {
            //预上线播放器隐藏
            scrollView.setIsZoomEnable(true);
            headerView.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_cover).setVisibility(View.VISIBLE);
            coverImage = (ImageView) findViewById(R.id.ivMovieDetail);
            coverImage.setVisibility(View.VISIBLE);
            comingSoonText.setVisibility(View.VISIBLE);
        } else {
            //播放器显示
            scrollView.setIsZoomEnable(false);
            headerView.setVisibility(View.GONE);
            findViewById(R.id.fl_cover).setVisibility(View.GONE);
            // ViewStub.setLayoutInflater exists from API 16; on those versions the stub inflates
            // with the activity's own inflater.
            if (Build.VERSION.SDK_INT >= 16) {
                playerStub.setLayoutInflater(getLayoutInflater());
            }
            // The stub is sized before inflate, and ViewStub hands its layout params to the
            // inflated view, so the player takes the 9:5 size.
            setCoverSize(playerStub);
            // A ViewStub can be inflated only once. This path runs once, from showMovieDetail
            // after the single detail request.
            playerStub.inflate();
            // The player views must exist before playButton gets this activity as its click
            // listener.
            initPlayerView();
            playButton.setOnClickListener(this);
            hideHeaderLine();
        }
    }

    @Override
    protected boolean isPlayable() {
        // All playback paths rest on this check: a loaded movie with at least one resource. It is
        // false until the movie arrives.
        return movie != null && movie.getResources() != null
                && !movie.getResources().isEmpty();
    }

    @Override
    protected String getPlayAction() {
        return "movie_play";
    }

    @Override
    protected String getAnalyticsAction() {
        return "movie_analytics";
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected boolean isDownloadEnabled() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onVideoChanged(Video video) {

    }

    @Override
    public void onPlayerBuffering() {

    }

    @Override
    public void onPlayerError() {

    }

    @Override
    public void onPlayResume() {

    }

    private void hideHeaderLine() {
        // Hides hintView from the base class once the player layout is shown.
        hintView.setVisibility(View.GONE);
    }

    /**
     * Full screen width at a 9:5 ratio, computed with integer math: a 1080 px wide screen gives
     * 1080 * 5 / 9 = 600 px. The params are LinearLayout params, so the view's parent is expected
     * to be a LinearLayout.
     */
    private void setCoverSize(View cover) {
        int width = ScreenUtils.getScreenWidth(this);
        int height = width * 5 / 9;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        cover.setLayoutParams(params);
    }

    private PullZoomScrollView.ScrollListener scrollListener = new PullZoomScrollView.ScrollListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // The news impression is checked on every scroll, before the playable shortcut, so it
            // also counts while the player is shown.
            reportNewsIfVisible();

            if (isPlayable()) {
                //播放器 列表隐藏 后，不做头部隐藏处理
                return;
            }
            // The header fades in as the page scrolls. Alpha is t / 255, so at t = 51 it is 0.2
            // and at t = 255 it reaches 1.
            if (t > 0) {
                //重新设置颜色
                int defaultColor = skin.support.content.res.SkinCompatResources.getColor(getBaseContext(), R.color.color_bg_corner_view);
                float alpha = t / 255.0f;
                headerView.setBackgroundColor(ColorUtils.withAlpha(defaultColor, alpha));
            } else {
                // At the very top the background is removed rather than drawn at zero alpha.
                headerView.setBackgroundDrawable(null);
            }

            // Past 255 the header counts as solid: the divider shows and, in night mode, the first
            // back icon is set. At 255 or below the divider hides and the other back icon is set.
            if (t > 255) {
                if (headerLine.getVisibility() == View.GONE) {
                    headerLine.setVisibility(View.VISIBLE);
                }

                if (!SkinManager.getInstance().isDayMode()) {
                    backButton.setImageResource(R.drawable.btn_hback_selector);
                }

            } else {
                if (headerLine.getVisibility() == View.VISIBLE) {
                    headerLine.setVisibility(View.GONE);
                }
                backButton.setImageResource(R.drawable.btn_hback2_selector);
            }


        }

        @Override
        public void onScrollPositionChanged(int l, int t) {
            if (isPlayable()) {
                //播放器 列表隐藏 后，不做头部隐藏处理
                return;
            }
        }

        @Override
        public void onOverScrolled(int x, int y, int oldX, int oldY) {
        }
    };

    private PullZoomScrollView.ZoomListener pullZoomListener = new PullZoomScrollView.ZoomListener() {
        @Override
        public void onZoomReset() {

        }

        @Override
        public void onZoomChanged(int height, int headerHeight) {

        }
    };

    private void bindMovieInfo() {
        infoLayout.setVisibility(View.VISIBLE);
        contentLine.setVisibility(View.VISIBLE);

        // Without resources the poster goes into coverImage and a blurred copy goes into
        // iv_mdp_top. With resources the image is loaded only to blur it into the player's
        // playerCoverView.
        if (!isPlayable()) {
            ImageLoader.getInstance().getEngine().displayImage(ImageUrls.resolve(movie.getImage()), coverImage,
                    DisplayOptions.withDefaultImage(ColorUtils.getDefaultColor()),
                    new ImageLoadListener() {

                        @Override
                        public void onLoadComplete(String url, Bitmap bitmap) {
                            ImageView top = (ImageView) findViewById(R.id.iv_mdp_top);
                            BlurUtils.blurToImageView(MovieDetailOnlineActivity.this, bitmap, top);

                        }

                        @Override
                        public void onLoadFailed(String url, Exception failureReason) {

                        }
                    });
        } else {
            ImageLoader.getInstance().getEngine().displayImage(ImageUrls.resolve(movie.getImage()), DisplayOptions.defaultOptions(),
                    new ImageLoadListener() {

                        @Override
                        public void onLoadComplete(String url, Bitmap bitmap) {
                            BlurUtils.blurToImageView(MovieDetailOnlineActivity.this, bitmap, playerCoverView);
                        }

                        @Override
                        public void onLoadFailed(String url, Exception failureReason) {

                        }
                    });
        }
        movieName.setText(movie.getTitle());
        // Without a storyline the title loses its compound drawable, because tapping the info
        // block opens nothing in that case (see onClick).
        if (TextUtils.isEmpty(movie.getStoryline())) {
            DrawableUtils.setCompoundDrawables(movieName, null, null, null, null);
        }

        // With no genres and no storyline, the favorite button loses its BELOW rule and top
        // margin. The title is then laid out to the button's start instead of reaching the
        // parent's end, so both share one row.
        if (movie.getGenres() == null || "".equals(movie.getGenres())) {
            genresText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(movie.getStoryline())) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) favButton
                        .getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, 0);
                lp.topMargin = 0;
                favButton.setLayoutParams(lp);
                lp = (RelativeLayout.LayoutParams) movieName.getLayoutParams();
                // START_OF and ALIGN_PARENT_END exist from API 17, and older versions use LEFT_OF
                // and ALIGN_PARENT_RIGHT. Calling addRule with 0 clears that rule.
                if (Build.VERSION.SDK_INT >= 17) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                    lp.addRule(RelativeLayout.START_OF, favButton.getId());
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp.addRule(RelativeLayout.LEFT_OF, favButton.getId());
                }
                movieName.setLayoutParams(lp);
            }
        } else {
            // ", " is replaced before "," so that no stray space remains: "Action, Drama,Crime"
            // becomes "Action  |  Drama  |  Crime".
            genresText.setText(movie.getGenres().replace(", ", "  |  ").replace(",", "  |  "));
        }
        // isFavorite was read in onCreate and is kept in step by the favorite button and the share
        // dialog's Favorite option.
        if (isFavorite) {
            favButton.setImageResource(R.drawable.btn_favorited);
        } else {
            favButton.setImageResource(R.drawable.btn_favorite);
        }
        shareButton.setImageResource(R.drawable.btn_hshare);
    }

    private void showShareGuide() {
        // The guide's listener either drops the pending download on cancel or opens the share
        // dialog, whose platform choice resumes that download.
        GuideDialog shareGuideDialog = new GuideDialog(this);
        shareGuideDialog.setListener(shareGuideListener);
        shareGuideDialog.setMovie(movie);
        shareGuideDialog.show();
    }


    private void bindResources() {
        if (movie.getResources() != null && !movie.getResources().isEmpty()) {
            movieLayout.setVisibility(View.VISIBLE);
            // Fills the resource count into %s, so five resources show the total-of text followed
            // by 5, in brackets.
            fullMovieNum.setText(String.format("(" + getString(R.string.g_total_of) + " %s)", String.valueOf(movie.getResources().size())));

            resourceAdapter = new ResourceAdapter(this, movie.getResources(), new ResourceAdapter.OnResourceClickListener() {
                @Override
                public void onClick(MovieResource resource, boolean isPlay) {
                    // Three outcomes, checked in order. First, a download for a movie with share
                    // status 1 that is not yet shared stores the resource and shows the share
                    // guide. Second, a download with status 0 or 2, or with status 1 and already
                    // shared, goes to resolvePlayUrl without preparing the player. Everything
                    // else, meaning every play tap and a download with any other status, plays the
                    // resource unless that same row is already playing.
                    if (isPlay) {
                        Analytics.getInstance().logEvent("resource_item_click",
                                "type", "play", "from", pageFrom, "id", movie.getId());
                    } else {
                        Analytics.getInstance().logEvent("resource_item_click",
                                "type", "download", "from", pageFrom, "id", movie.getId());
                    }
                    int shareStatus = movie.getShareStatus();
                    if (!isPlay && shareStatus == 1 && !MovieShareStatus.isShared(MovieDetailOnlineActivity.this,
                            movie.getId(), MovieShareStatus.TYPE_MOVIE)) {
                        awaitingShare = true;
                        pendingResource = resource;
                        showShareGuide();
                    } else if (!isPlay && (shareStatus == 0
                            || shareStatus == 2
                            || (shareStatus == 1
                            && MovieShareStatus.isShared(MovieDetailOnlineActivity.this,
                            movie.getId(), MovieShareStatus.TYPE_MOVIE)))) {
                        resolvePlayUrl(resource, isPlay);
                    } else {
                        //查询是否已经播放过 且  播放中
                        int index = indexOfResource(resource);
                        // The restart is skipped only when the player is playing this very index;
                        // a different index or a stopped player starts playback.
                        if (playerController == null || playerController.getPlayer() == null || !playerController.getPlayer().isPlaying()
                                || (playerController.getPlayer().isPlaying() && index != resourceIndex)) {
                            playResource(true, index);
                        }
                    }
                }
            });
            // More than three resources get an expand control, which switches the adapter to
            // expanded once and then hides itself.
            if (movie.getResources().size() > 3) {
                final View expand = findViewById(R.id.lay_expand);
                expand.setVisibility(View.VISIBLE);
                expand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resourceAdapter.setExpanded(true);
                        resourceAdapter.notifyDataSetChanged();
                        expand.setVisibility(View.GONE);
                    }
                });
            }
            fullMovieList.setAdapter(resourceAdapter);
            // Tapping a row itself plays it directly, without the share checks that the row's play
            // and download actions go through.
            fullMovieList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Analytics.getInstance().logEvent("resource_item_click",
                            "type", "item", "from", pageFrom, "id", movie.getId());
                    if (playerController == null || playerController.getPlayer() == null || !playerController.getPlayer().isPlaying()
                            || (playerController.getPlayer().isPlaying() && position != resourceIndex)) {
                        playResource(true, position);
                    }
                }
            });
        }

    }

    /**
     * 播放未播放的电影
     */
    private void resolvePlayUrl(final MovieResource resource, final boolean preparePlayer) {
        // Web view parsing is the default. Any single file marked support_bxbb "0" turns it off,
        // so files marked "1" and "0" give false. A high-quality resource also turns it off and
        // passes isHQ "true"; otherwise isHQ stays null.
        boolean useWebView = true;
        if (resource.getFiles() != null && !resource.getFiles().isEmpty()) {
            for (MovieResourceFile file : resource.getFiles()) {
                if (file.getSupport_bxbb() != null && file.getSupport_bxbb().equals("0")) {
                    useWebView = false;
                    break;
                }
            }
        }
        String isHQ = null;
        if (resource.getIs_high_quality() != null && resource.getIs_high_quality().equals("1")) {
            isHQ = "true";
            useWebView = false;
        }

        // preparePlayer is forwarded unchanged; both download paths in this page pass false.
        MediaManager.openResource(this, resource.getResource_id(), resource.getPage_url()
                , referer, null, null, useWebView, isHQ, movie.getId(), new PlayerManager.VideoListCallback() {
            @Override
            public boolean shouldAutoPlay() {
                return true;
            }

            @Override
            public void onVideosLoaded(List<VideoItem> videoItems) {
                // Loading videos counts as played. The flag is set under the lock and saved off
                // the UI thread. Back on the UI thread, a movie with share status 2 that is still
                // unshared then gets the share guide, with pending download state cleared first so
                // that sharing from this guide starts no download.
                synchronized (MovieDetailOnlineActivity.this) {
                    sharedState = MovieShareStatus.PLAYED;
                }
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveFavoriteStates();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (movie.getShareStatus() == 2 && !MovieShareStatus.isShared(MovieDetailOnlineActivity.this,
                                        movie.getId(), MovieShareStatus.TYPE_MOVIE)) {
                                    awaitingShare = false;
                                    pendingResource = null;
                                    showShareGuide();
                                }
                            }
                        });

                    }
                });
            }

            @Override
            public void onVideoLoaded(VideoItem videoItem) {
                // Plays the resolved item unless its row is already playing. currentVideo is set
                // before playResource so that download, music and the request headers use this
                // item.
                int index = indexOfResource(resource);
                if (playerController == null || playerController.getPlayer() == null || !playerController.getPlayer().isPlaying()
                        || (playerController.getPlayer().isPlaying() && index != resourceIndex)) {
                    if (playUrlCache == null) {
                        playUrlCache = new HashMap<>();
                    }
                    // Caching the stream URL by page URL lets getPlayUrl return it at once
                    // instead of fetching again.
                    playUrlCache.put(resource.getPage_url(), videoItem.getUrl());
                    currentVideo= videoItem;
                    playResource(true, index);
                }
            }
        }, preparePlayer);
    }

    /**
     * Maps page URL to stream URL. It is created by whichever path caches first and lasts as long
     * as the activity.
     */
    private HashMap<String, String> playUrlCache = null;

    private void bindTrailers() {
        // The trailer section stays hidden unless the movie has trailer videos; more than four get
        // an expand control.
        if (movie.videos == null || movie.videos.isEmpty()) {
            return;
        }
        trailerLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.v_trailer_line).setVisibility(View.VISIBLE);
        trailerNum.setText(String.format(getString(R.string.g_total_of) + " %s", String.valueOf(movie.videos.size())));
        final TrailerAdapter trailerAdapter = new TrailerAdapter(this, movie.videos);
        if (movie.videos.size() > 4) {
            final View expand = findViewById(R.id.lay_expand_trailer);
            expand.setVisibility(View.VISIBLE);
            expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trailerAdapter.setExpanded(true);
                    trailerAdapter.notifyDataSetChanged();
                    expand.setVisibility(View.GONE);
                }
            });
        }
        trailerGrid.setAdapter(trailerAdapter);
        trailerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Video video = movie.videos.get(position);
                if (video != null) {
                    // Each trailer opens either in the in-app browser or in the video detail
                    // screen, as VideoQualityPrefs decides from its open_type.
                    if(VideoQualityPrefs.shouldOpenInBrowser(video.getOpen_type())){
                        BrowserHelper.openUrl(MovieDetailOnlineActivity.this, video.getUrl(),
                                AppConstants.SceneEnum.movie_detail.toString(), true,
                                AppConstants.RefererEnum.movie_link.toString(), null,false);
                    }else {
                        startActivity(new Intent().setClassName(MovieDetailOnlineActivity.this, "com.lanreza.vidmate.ui.video.VideoDetailActivity")
                                .putExtra("video", video).putExtra("referer", AppConstants.RefererEnum.movie_link.toString()));
                    }
                    Analytics.getInstance().logEvent("movie_link",
                            "video_id", video.getId(), "type", "video");
                    // The click is reported with the trailer section's position from
                    // getSectionPosition.
                    reportRelatedClick("trailer", getSectionPosition("trailer"));
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first.
        super.onClick(v);
        if (v == playButton || v == playerCoverView) {
            // Play and cover taps start the selected resource only when nothing is playing.
            if (playerController == null || playerController.getPlayer() == null || !playerController.getPlayer().isPlaying()) {
                playResource(true, resourceIndex);
            }
        } else if (v == backButton) {
            onBackPressed();
        } else if (v == infoLayout) {
            // Without a storyline the tap does nothing. The dialog is created on first use and
            // reused after that.
            if (!TextUtils.isEmpty(movie.getStoryline())) {
                if (storylineDialog == null) {
                    storylineDialog = new DetailDescDialog(this);
                    storylineDialog.setMovie(movie);
                }
                storylineDialog.show();
                // reportPlayShow logs this as a description click, together with whether the movie
                // is playable.
                reportPlayShow();
            }

        } else if (v == favButton) {
            if (movie != null) {
                if (isFavorite) {
                    isFavorite = false;
                    FavoriteManager.remove(movie.getId());
                    favButton.setImageResource(R.drawable.btn_favorite);
                    Toast.makeText(this, getString(R.string.toast_canceled), Toast.LENGTH_SHORT).show();
                    Analytics.getInstance().logEvent("fav_movie",
                            "action", "delete", "id", movie.getId(), "from", "moviedetail");
                } else {
                    // A new Movie built from the listed fields becomes the favorite entry, whereas
                    // the share dialog's Favorite option adds the movie object itself.
                    Movie newMovie = new Movie(movie.getId(), movie.getTitle(),
                            movie.getImage(), movie.getUrl(), movie.getYear(), movie.getActors(),
                            movie.getGenres(), movie.getView_num(), movie.getHas_hd(),
                            movie.getRate());
                    isFavorite = true;
                    FavoriteManager.add(newMovie);
                    favButton.setImageResource(R.drawable.btn_favorited);
                    Toast.makeText(this, getString(R.string.toast_add_to_favor), Toast.LENGTH_SHORT).show();
                    Analytics.getInstance().logEvent("fav_movie",
                            "action", "add", "id", newMovie.getId(), "from", "moviedetail");
                }
            }
        } else if (v == shareButton) {
            // A direct share is not tied to any download, so stale pending state is dropped before
            // the dialog opens.
            awaitingShare = false;
            pendingResource = null;
            shareSource = "movie_share";
            share();
        }
    }


    @Override
    protected void share() {
        if (movie == null) {
            return;
        }
        ShareDialog dialog = new ShareDialog(this, ShareType.movie.toString(),
                movie.getId(), movie.getTitle(), null, "");
        dialog.setCallback(new ShareCallback() {
            @Override
            public void onPlatformSelected(PlatformType type) {
                // Choosing any platform counts as shared: favoriteState becomes SHARED and is
                // saved off the UI thread.
                synchronized (MovieDetailOnlineActivity.this) {
                    favoriteState = MovieShareStatus.SHARED;
                }
                if (movie != null) {
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveFavoriteStates();
                        }
                    });
                }
                // The Favorite platform toggles the favorite by movieId and keeps isFavorite and
                // the icon in step with it.
                if (type == PlatformType.Favorite) {
                    if (FavoriteManager.isFavorite(movieId)) {
                        FavoriteManager.remove(movieId);
                        isFavorite = false;
                        favButton.setImageResource(R.drawable.btn_favorite);
                    } else {
                        FavoriteManager.add(movie);
                        isFavorite = true;
                        favButton.setImageResource(R.drawable.btn_favorited);
                    }
                }
                // A download that was waiting on this share resumes here. The pending fields are
                // cleared before resolvePlayUrl, so it resumes only once.
                if (awaitingShare && pendingResource != null) {
                    MovieResource resource = pendingResource;
                    awaitingShare = false;
                    pendingResource = null;
                    resolvePlayUrl(resource, false);
                }
            }
        });
        dialog.show(shareSource);
        ShareAnalytics.reportShareFrom(shareSource);
    }

    @Override
    protected void addToDownload() {
        if (movie == null) {
            ToastUtil.show(this, getString(R.string.download_fail));
            return;
        }

        // The item to download is the one last resolved through onVideoLoaded or getPlayUrl.
        VideoItem video = currentVideo;
        // When canDownload refuses the item, nothing is queued and no message is shown.
        if (!DownloadManager.getInstance().canDownload(video)) {
            return;
        }
        DownloadManager.getInstance().addTask(video);
        ToastUtil.show(this, R.string.download_add);
        //open task list.
        DownloadManager.openDownloadPage(this);
    }

    @Override
    protected void addToMusic() {
        if (movie == null) {
            return;
        }
        VideoItem video = currentVideo;
        if (video == null) {
            return;
        }

        com.lanreza.vidmate.player.music.MusicItem item = new com.lanreza.vidmate.player.music.MusicItem(video.getTitle(), video.getUrl(),
                video.getThumbnail(), PlayerHelper.PlayingType.PlayingType_Onlive, video);

        //play music.
        MusicController controller = MusicController.getInstance();
        controller.play(item);
    }

    @Override
    protected String getPageUrl() {
        // Null until a movie with resources is loaded; otherwise it returns the page URL of the
        // selected row, which playResource updates before playback starts.
        if (movie == null || movie.getResources() == null || movie.getResources().isEmpty() || resourceIndex == -1) {
            return null;
        } else {
            return movie.getResources().get(resourceIndex).getPage_url();
        }
    }

    @Override
    protected String getPlayUrl(String url) {
        // Returns a stream URL synchronously only on a cache hit. Otherwise it starts an async
        // fetch, returns null, and plays the result through playVideo.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String videoUrl = playUrlCache != null ? playUrlCache.get(url) : null;
        if (TextUtils.isEmpty(videoUrl)) {
            // An older lookup loses its listener first, so only the newest request can deliver a
            // result.
            if (videoGetter != null) {
                videoGetter.listener = null;
                videoGetter = null;
            }
            // The parse is reported as begin, success or error, each with the current episode id.
            RecommendAnalytics.reportParse(getAnalyticsAction(), "begin",
                    getEpisodeId(), referer, pageFrom, movieId);

            videoGetter = new VideoGetter(this);
            videoGetter.listener = new VideoGetter.VideoGetterListener() {

                @Override
                public void onGetVideoResult(String content, VideoGetter videoGetter) {
                    PlayerLog.debug("MovieDetailOnlineActivity", "onSetVideoInfo");
                    if (movie == null) {
                        return;
                    }
                    RecommendAnalytics.reportParse(getAnalyticsAction(), "success",
                            getEpisodeId(), referer, pageFrom, movieId);

                    // The content is parsed with rules chosen for that content, and the main entry
                    // is then taken from the result.
                    VideoInfoParser result = new VideoInfoParser(content,
                            VideoInfoHelper.getRules(content));

                    //get main video info.
                    VideoInfoParser.VideoInfoEntry mainEntry = VideoInfoHelper.getEntry(result);
                    // A missing entry or an empty URL sets the error state and shows a toast.
                    if (mainEntry == null || "".equals(mainEntry.getUrl())) {
                        updatePlayState("error");
                        ToastUtil.showMessage(MovieDetailOnlineActivity.this, getString(R.string.video_fail_to_load));
                    } else {
                        // On success the item, the alternate list and the cache are updated, and
                        // playback starts with the movie title.
                        currentVideo = mainEntry.toVideoItem();
                        playList = result.getVfList();
                        playVideo(mainEntry.getUrl(), movie.getTitle(), movieId);
                        if (playUrlCache == null) {
                            playUrlCache = new HashMap<>();
                        }
                        playUrlCache.put(url, mainEntry.getUrl());
                    }
                }

                @Override
                public void onGetVideoError(String errorUrl, String error, VideoGetter videoGetter) {
                    PlayerLog.debug("MovieDetailOnlineActivity", "onSetError error = " + error);
                    // On error the getter is dropped so that a later getPlayUrl starts fresh. The
                    // error state is set even after the movie has gone.
                    if (MovieDetailOnlineActivity.this.videoGetter != null) {
                        MovieDetailOnlineActivity.this.videoGetter.listener = null;
                        MovieDetailOnlineActivity.this.videoGetter = null;
                    }
                    updatePlayState("error");

                    if (movie == null) {
                        return;
                    }
                    RecommendAnalytics.reportParse(getAnalyticsAction(), "error",
                            getEpisodeId(), referer, pageFrom, movieId);

                    ToastUtil.showMessage(MovieDetailOnlineActivity.this, getString(R.string.video_fail2load_and_again));
                }
            };
            videoGetter.analyzeUrl(url, referer, null, null, null, null, null, null, null);

            return null;
        } else {
            return videoUrl;
        }
    }

    @Override
    protected String getResName() {
        return movie.getTitle();
    }

    @Override
    protected String getResId() {
        return movie == null ? "" : movie.getId();
    }

    @Override
    protected String getEpisodeId() {
        // Returns an empty string when there is nothing at resourceIndex; otherwise the selected
        // resource's id, which the parse reports carry.
        if (movie == null || movie.getResources() == null || resourceIndex >= movie.getResources().size()) {
            return "";
        }
        return movie.getResources().get(resourceIndex).getResource_id();
    }

    @Override
    protected String getCheckType() {
        // check_type comes from the resolved item's extra values; the method returns null while
        // nothing has been resolved.
        if (currentVideo != null) {
            return currentVideo.get("#check_type");
        } else {
            return null;
        }
    }

    @Override
    protected Map<String, String> getPlayHeaders() {
        // Builds the Cookie, Referer and User-Agent headers from the current item. The map is
        // created only for the first non-empty value, so with none of the three the result is null
        // rather than an empty map.
        if (currentVideo == null) {
            return null;
        }
        Map<String, String> requestHeaders = null;
        String cookie = currentVideo.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            requestHeaders = new HashMap<String, String>();
            requestHeaders.put("Cookie", cookie);
            PlayerLog.info("MovieDetailOnlineActivity", "set-Cookie");
        }

        // This local referer shadows the page's referer field; it holds the item's own "@referer"
        // value.
        String referer = currentVideo.get("@referer");
        if (!TextUtils.isEmpty(referer)) {
            if (requestHeaders == null) {
                requestHeaders = new HashMap<String, String>();
            }
            requestHeaders.put("Referer", referer);
            PlayerLog.info("MovieDetailOnlineActivity", "set-Referer=" + referer);
        }

        //set user agent.
        String userAgent = currentVideo.get("ua");
        if (!TextUtils.isEmpty(userAgent)) {
            if (requestHeaders == null) {
                requestHeaders = new HashMap<String, String>();
            }
            requestHeaders.put("User-Agent", userAgent);
            PlayerLog.info("MovieDetailOnlineActivity", "set-ua=" + userAgent);
        }
        return requestHeaders;
    }

    private void bindNineGameApp() {
        // Fills the single recommended-app row when the movie carries one. Tapping the row opens
        // the app's detail page, and its button queues a direct download.
        final NineGameDetail nineGame = movie.getNineGame();
        if (nineGame != null) {
            appLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.v_app_line).setVisibility(View.VISIBLE);
            View appItem = findViewById(R.id.lay_app);
            ImageView icon = (ImageView) appItem.findViewById(R.id.item_image);
            TextView name = (TextView) appItem.findViewById(R.id.item_name);
            TextView des1 = (TextView) appItem.findViewById(R.id.item_des1);
            TextView des2 = (TextView) appItem.findViewById(R.id.item_des2);
            Button btn = (Button) appItem.findViewById(R.id.item_btn);
            RatingBar ratingBar = (RatingBar) appItem.findViewById(R.id.rb_item);
            name.setText(nineGame.getName());
            ratingBar.setRating(nineGame.getRating());
            ratingBar.setIsIndicator(true);
            des1.setText("(" + nineGame.getRatingCount() + ")");
            String format;
            // An update time of -1 shows today's date instead.
            if (nineGame.getUpdateTime() == -1L) {
                format = DensityUtils.formatDate(new Date().getTime());
            } else {
                format = DensityUtils.formatDate(nineGame.getUpdateTime());
            }
            des2.setText(nineGame.getCategory() + " | " + nineGame.getVersion()
                    + " | " + format);
            ImageLoader.getInstance().getEngine().displayImage(nineGame.getIconUrl(), icon, DisplayOptions.withFallbackImage(R.drawable.image_default_apk));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null task from addDirectTask is read as a task that already exists. The
                    // exception is a current activity without storage write permission, where the
                    // click returns silently.
                    if (DownloadManager.getInstance().addDirectTask(nineGame.getPackageName(), nineGame.getDownloadUrl(),
                            nineGame.getName(), nineGame.getIconUrl(), "9game", "apk", nineGame.getVersion(), referer) == null) {
                        Activity activity = VidmateApplication.getInstance().getCurrentActivity();
                        if (activity != null && !EasyPermissions.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            return;
                        }
                        Toast.makeText(MovieDetailOnlineActivity.this, getString(R.string.toast_task_exist),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MovieDetailOnlineActivity.this, R.string.download_add,
                                Toast.LENGTH_SHORT).show();
                        DownloadManager.openDownloadPage(MovieDetailOnlineActivity.this);
                        Analytics.getInstance().logEvent("ninegame_download",
                                "from", pageFrom, "type", "recommend", "packagename", nineGame.getPackageName());
                        reportRelatedClick("app_download", getSectionPosition("app"));
                    }
                }
            });
            appItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NineGameDetailActivity.start(MovieDetailOnlineActivity.this, nineGame.getId(), "recommend", pageFrom);
                    reportRelatedClick("app", getSectionPosition("app"));
                }
            });
        }
    }

    private void loadMovieLinks(final String type, final String title) {
        // Each call fills the one link section chosen by type; an empty or failed result leaves
        // that section hidden.
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.request("url_fullmovie_link", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String response) {
                if (response != null) {
                    try {
                        Movies movies = FilterParser.parseMovies(response);
                        if (movies.getListMovie() != null && !movies.getListMovie().isEmpty()) {
                            if ("same_actor".equals(type)) {
                                showActorLinks(movies.getListMovie(), title);
                            } else if ("same_director".equals(type)) {
                                showDirectorLinks(movies.getListMovie(), title);
                            } else {
                                showGuessLinks(movies.getListMovie(), title);
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        // Uses the loaded movie's id, so this only runs after showMovieDetail.
        apiRequest.params.put("imdb_id", movie.getId());
        if (!TextUtils.isEmpty(type)) {
            apiRequest.params.put("type", type);
        }
        apiRequest.execute();
    }

    private void showGuessLinks(List<Movie> movies, String title) {
        // The three show*Links methods differ only in container id and report tag. Clearing the
        // content first keeps a repeated response from doubling the items.
        final View layout = findViewById(R.id.llyt_mdp_link);
        layout.setVisibility(View.VISIBLE);
        TextView des = (TextView) layout.findViewById(R.id.tv_laylink_title);
        des.setText(title);
        LinearLayout content = (LinearLayout) layout.findViewById(R.id.llyt_laylink_main);
        content.removeAllViews();
        addMovieLinks(movies, content, "guess");
    }

    private void showActorLinks(List<Movie> movies, String title) {
        final View layout = findViewById(R.id.llyt_mdp_link_actors);
        layout.setVisibility(View.VISIBLE);
        TextView des = (TextView) layout.findViewById(R.id.tv_laylink_title);
        des.setText(title);
        LinearLayout content = (LinearLayout) layout.findViewById(R.id.llyt_laylink_main);
        content.removeAllViews();
        addMovieLinks(movies, content, "actors");
    }

    private void showDirectorLinks(List<Movie> movies, String title) {
        final View layout = findViewById(R.id.llyt_mdp_link_director);
        layout.setVisibility(View.VISIBLE);
        TextView des = (TextView) layout.findViewById(R.id.tv_laylink_title);
        des.setText(title);
        LinearLayout content = (LinearLayout) layout.findViewById(R.id.llyt_laylink_main);
        content.removeAllViews();
        // "direstor" is the tag that getSectionPosition matches, so the two must stay identical.
        addMovieLinks(movies, content, "direstor");
    }


    private void addMovieLinks(List<Movie> movies, ViewGroup content, final String type) {
        // The loop variable shadows the movie field, so each click opens and reports the linked
        // movie, not this page's movie.
        for (final Movie movie : movies) {
            // Inflated with a null parent, so the layout_ attributes on the item's root are
            // ignored and addView applies default params.
            View item = LayoutInflater.from(this).inflate(R.layout.lay_link_movie, null);
            ImageView image = (ImageView) item.findViewById(R.id.iv_image);
            ImageLoader.getInstance().getEngine().displayImage(ImageUrls.resolve(movie.getImage()), image, DisplayOptions.withDefaultImage(ColorUtils.getDefaultColor()));
            TextView des = (TextView) item.findViewById(R.id.tv_name);
            des.setText(movie.getTitle());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilterParser.openMovie(MovieDetailOnlineActivity.this, movie.getId(), AppConstants.RefererEnum.movie_link.toString(), pageFrom);
                    Analytics.getInstance().logEvent("movie_link",
                            "imdb_id", movie.getId(), "type", type);
                    reportRelatedClick(type, getSectionPosition(type));
                }
            });
            content.addView(item);
        }
    }

    private void loadMusic(final String title) {
        // Fills the music section when the response parses to a non-empty list; otherwise the
        // section stays hidden.
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.request("url_movie_mp3", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String response) {
                if (response != null) {
                    try {
                        List<MusicItem> musicItems = MusicHelper.parseMusicItems(response);
                        if (musicItems != null && !musicItems.isEmpty()) {
                            showMusicLinks(musicItems, title);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        apiRequest.params.put("imdb_id", movie.getId());
        apiRequest.execute();
    }

    private void showMusicLinks(List<MusicItem> musicItems, String title) {
        final View layout = findViewById(R.id.llyt_mdp_music);
        layout.setVisibility(View.VISIBLE);
        TextView des = (TextView) layout.findViewById(R.id.tv_laylink_title);
        des.setText(title);
        LinearLayout content = (LinearLayout) layout.findViewById(R.id.llyt_laylink_main);
        // Clearing first keeps a repeated response from doubling the items; each item opens its
        // album and reports the music section's position.
        content.removeAllViews();
        for (final MusicItem musicItem : musicItems) {
            View item = LayoutInflater.from(this).inflate(R.layout.lay_link_music, null);
            ImageView image = (ImageView) item.findViewById(R.id.iv_image);
            ImageLoader.getInstance().getEngine().displayImage(musicItem.getThumbnail(), image, DisplayOptions.withDefaultImage(ColorUtils.getDefaultColor()));
            TextView des2 = (TextView) item.findViewById(R.id.tv_name);
            des2.setText(musicItem.getName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicHelper.openAlbum(MovieDetailOnlineActivity.this, musicItem.getAlbumId(), AppConstants.RefererEnum.movie_link.toString());
                    Analytics.getInstance().logEvent("movie_link", "album_id", musicItem.getAlbumId(), "type", "music");
                    reportRelatedClick("music", getSectionPosition("music"));
                }
            });
            content.addView(item);
        }
    }

    private String joinNewsIds(NewsList newsList) {
        // Comma-joins the non-empty news ids and skips empty ones wherever they appear: ids "a",
        // "" and "b" give "a,b". A null or empty list gives "".
        if (newsList == null || newsList.isEmpty()) {
            return "";
        }
        String ids = "";
        for (News news : newsList.getNewsList()) {
            if (TextUtils.isEmpty(ids)) {
                if (!TextUtils.isEmpty(news.getId())) {
                    ids = news.getId();
                }
            } else {
                if (!TextUtils.isEmpty(news.getId())) {
                    ids = ids + "," + news.getId();
                }
            }
        }
        return ids;
    }

    /**
     * The position is the number of visible sections from the top down to and including the given
     * one, plus one for a news block at or before position 1. For example, with trailers visible,
     * no app and guess links visible, "guess" gives 2, or 3 if newsPosition is 1. Unknown types
     * give -1, and "news" returns newsPosition directly.
     */
    private int getSectionPosition(String type) {
        if ("news".equals(type)) {
            return newsPosition;
        }

        if ("trailer".equals(type)) {
            return countVisibleViews(1,
                    findViewById(R.id.llyt_mdp_trailer));
        }

        if ("app".equals(type)) {
            return countVisibleViews(1,
                    findViewById(R.id.llyt_mdp_trailer),
                    findViewById(R.id.llyt_mdp_app));
        }

        if ("guess".equals(type)) {
            return countVisibleViews(1,
                    findViewById(R.id.llyt_mdp_trailer),
                    findViewById(R.id.llyt_mdp_app),
                    findViewById(R.id.llyt_mdp_link));
        }

        if ("actors".equals(type)) {
            return countVisibleViews(1,
                    findViewById(R.id.llyt_mdp_trailer),
                    findViewById(R.id.llyt_mdp_app),
                    findViewById(R.id.llyt_mdp_link),
                    findViewById(R.id.llyt_mdp_link_actors));
        }

        if ("direstor".equals(type)) {
            return countVisibleViews(1,
                    findViewById(R.id.llyt_mdp_trailer),
                    findViewById(R.id.llyt_mdp_app),
                    findViewById(R.id.llyt_mdp_link),
                    findViewById(R.id.llyt_mdp_link_actors),
                    findViewById(R.id.llyt_mdp_link_director));
        }

        if ("music".equals(type)) {
            return countVisibleViews(1,
                    findViewById(R.id.llyt_mdp_trailer),
                    findViewById(R.id.llyt_mdp_app),
                    findViewById(R.id.llyt_mdp_link),
                    findViewById(R.id.llyt_mdp_link_actors),
                    findViewById(R.id.llyt_mdp_link_director),
                    findViewById(R.id.llyt_mdp_music));
        }

        return -1;
    }

    // Counts the visible sections, plus one when the news block sits at or before startPosition.
    private int countVisibleViews(int startPosition, View... views) {
        int position = 0;
        if (views != null) {
            for (View view : views) {
                if (view.getVisibility() == View.VISIBLE) {
                    position++;
                }
            }
        }

        if (newsPosition != -1 && newsPosition <= startPosition) {
            position++;
        }

        if (position == -1) {
            position = startPosition;
        }
        return position;
    }

    @Override
    protected void onDestroy() {
        // The pending lookup's listener is cleared so that no result reaches the destroyed
        // activity, and MediaManager is then released.
        super.onDestroy();
        if (videoGetter != null) {
            videoGetter.listener = null;
            videoGetter = null;
        }
        MediaManager.release();
    }

    private void reportPageShow() {
        // hasVideo is sent as the string "true" or "false", following isPlayable.
        String hasVideo = isPlayable() ? "true" : "false";
        RecommendAnalytics.reportDetailShow("movie", movieId,
                prePage, hasVideo);
    }

    private void reportNewsIfVisible() {
        // Sends the news impression once, when the news block is visible and getLocalVisibleRect
        // reports some part of it on screen. getLocalVisibleRect overwrites bounds with that
        // visible part.
        if (!newsShown && newsList != null && newsLayout != null) {
            Rect bounds = new Rect();
            findViewById(R.id.ll_scrollContentLayout).getHitRect(bounds);
            if (newsLayout.getVisibility() == View.VISIBLE && newsLayout.getLocalVisibleRect(bounds)) {
                reportNewsShow(newsList);
                newsShown = true;
            }
        }
    }

    private void reportPlayShow() {
        boolean isOnline = isPlayable();
        RecommendAnalytics.reportDescClick("movie", movieId,
                prePage, isOnline);
    }

    private void reportResourceClick(String resId) {
        RecommendAnalytics.reportEpisodePlay("movie", movieId,
                prePage, resId);
    }

    /**
     * pos is the section position computed by getSectionPosition for the clicked type.
     */
    private void reportRelatedClick(String type, int position) {
        ReporterFactory.getReporter().event("related_click")
                .put("from", "movie")
                .put("imdb_id", movieId)
                .put("type", type)
                .put("pos", Integer.valueOf(position)).send();
    }

    private void reportNewsShow(NewsList newsList) {
        // Reports the joined news ids and the news list's own position.
        ReporterFactory.getReporter().event("movie_news_show")
                .put("id", movieId)
                .put("id_list", joinNewsIds(newsList))
                .put("pos", Integer.valueOf(newsList.getPosition())).send();
    }

    /**
     * Cancel drops the pending download. Share opens the share dialog tagged as coming from the
     * guide and leaves the pending state for onPlatformSelected to resume.
     */
    private GuideDialog.GuideListener shareGuideListener = new GuideDialog.GuideListener() {
        @Override
        public void onCancel() {
            awaitingShare = false;
            pendingResource = null;
        }

        @Override
        public void onShare() {
            shareSource = "movie_share_guide";
            share();
        }
    };
}
