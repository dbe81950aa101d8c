/*
 * Shows one movie's detail screen. It reads the movie id, referer and optional ReportInfo from the
 * launching Intent and requests the movie record; once that parses, it fills the header, the
 * playable resource list, trailers and a recommended app, and requests related-movie and music
 * rows. Taps on a resource can pass through a share gate: the chosen resource is held in
 * pendingResource and pendingPlay while a guide dialog asks for a share, and the shareMovie
 * callback replays it after a platform is picked. Shared and played flags are loaded and saved
 * through MovieShareStatus on a background executor. Scroll callbacks fade the header, swap its
 * icon set past 255 px and slide the share and favorite buttons, while section clicks report a
 * position computed from which sections are visible.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageUrls;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.helper.BrowserHelper;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.ReporterHelper;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.eventbus.EventBusSkinFragmentActivity;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.download.bt.core.BtConfig;
import com.lanreza.vidmate.download.bt.core.BtDownloader;
import com.lanreza.vidmate.download.m3u8.dialog.M3u8Callback;
import com.lanreza.vidmate.download.m3u8.dialog.M3u8DialogBuilder;
import com.lanreza.vidmate.favhis.FavoriteManager;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.manager.MediaManager;
import com.lanreza.vidmate.manager.PlayerManager;
import com.lanreza.vidmate.manager.share.ShareAnalytics;
import com.lanreza.vidmate.media.player.PlayerLauncher;
import com.lanreza.vidmate.media.player.feature.PlayerFeature;
import com.lanreza.vidmate.model.DownLoadAnimationEvent;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.model.movie.News;
import com.lanreza.vidmate.model.movie.NewsList;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.recommend.dialog.GuideDialog;
import com.lanreza.vidmate.recommend.music.MusicHelper;
import com.lanreza.vidmate.recommend.music.MusicItem;
import com.lanreza.vidmate.record.MovieShareStatus;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.share.PlatformType;
import com.lanreza.vidmate.share.ShareCallback;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.skin.SkinManager;
import com.lanreza.vidmate.ui.download.DownLoadAnimLayout;
import com.lanreza.vidmate.ui.ninegame.NineGameDetail;
import com.lanreza.vidmate.ui.ninegame.NineGameDetailActivity;
import com.lanreza.vidmate.ui.user.account.UserSession;
import com.lanreza.vidmate.ui.video.VideoQualityPrefs;
import com.lanreza.vidmate.utils.BlurUtils;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.ixnobex.library.base.util.thread.TaskExecutor;
import com.lanreza.vidmate.widgets.PullZoomScrollView;
import com.lanreza.vidmate.widgets.ScrollChangedView;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EventBus delivers the subscriber method below on the main thread. onClick is the single
 * View.OnClickListener for the toolbar and info views wired in onCreate, and it dispatches on
 * which view was tapped.
 */
public class FullMovieDetailActivity extends EventBusSkinFragmentActivity implements View.OnClickListener {

    /**
     * Referer string from the launching Intent. It is passed on to the resource, BT, app-download
     * and link-scroll calls so the next screens know where the user came from.
     */
    private String referer;
    /**
     * Movie id from the Intent extra "id". It drives the favorite lookup, the share-status load
     * and the first request, and it is sent as imdb_id in the related-click and news reports.
     * Later requests use movie.getId() from the parsed record instead.
     */
    private String movieId;
    /**
     * Optional report payload from the Intent, keyed by the ReportInfo simple class name. It may
     * be null, and it is sent only when a resource is opened through playResourceQuick.
     */
    private ReportInfo reportInfo;

    private ImageButton backButton;
    private ImageButton favoriteButton;
    private ImageButton shareButton;

    private View headerView;
    private View hLineView;
    private DownLoadAnimLayout downloadButton;
    private ImageButton homeButton;
    private PullZoomScrollView scrollView;
    private TextView nameView;
    private TextView genresView;
    private TextView languageView;
    private TextView durationView;
    private TextView directorView;
    private TextView actorsView;
    private View languageLayout;
    private View durationLayout;
    private View directorLayout;
    private View actorsLayout;
    private View favLayout;
    private View shareLayout;
    private ImageView favIconView;
    private View infoLayout;

    private View aboutLayout;
    private TextView aboutText;
    private ImageButton aboutToggle;
    private View movieLayout;
    private TextView fullMovieCountText;
    private ListView fullMovieList;
    private View trailerLayout;
    private TextView trailerCountText;
    private GridView trailerGrid;
    private View appLayout;

    /**
     * Header height, which is 45 dp converted to pixels. It is also the furthest the share and
     * favorite buttons slide in onScrollPositionChanged.
     */
    private int headerOffset;
    /**
     * headerOffset plus the status bar height, handed to bindLinkScroll for the trailer grid. For
     * example, at density 2 with a 50 px status bar, 45 dp is 90 px and this value is 140.
     */
    private int scrollOffset;

    /**
     * Parsed movie record. It stays null until loadMovieInfo succeeds, so the share and favorite
     * click paths check it before use.
     */
    private Movie movie;
    /**
     * Favorite state read from FavoriteManager in onCreate before the movie loads, then flipped
     * locally by the favorite toggle. Both scroll branches read it to choose the favorite icon.
     */
    private boolean isFavorite = false;
    /**
     * Resource and mode held while the guide dialog waits for a share. pendingPlay true means a
     * list row was tapped and playResourceQuick replays it; false means the download action,
     * replayed as playResource(resource, false). Both fields are cleared on cancel, when sharing
     * starts from the toolbar, and before a replay.
     */
    private boolean pendingPlay = false;
    private MovieResource pendingResource = null;

    private View loadingView;
    /**
     * Shared and played flags held as MovieShareStatus constants. loadShareStatus fills them on a
     * background task, sharing and saveShareStatus update them, and both are always written back
     * together in one MovieShareStatus.save call.
     */
    private int movieShareStatus = MovieShareStatus.UNSHARED;
    private int movieFavStatus = MovieShareStatus.UNPLAYED;
    /**
     * Source tag passed to ShareDialog.show and ShareAnalytics. It is set to the guide tag or the
     * plain detail tag just before each shareMovie call.
     */
    private String refererTag = "";
    private ImageView movieImageView;

    /**
     * News block state. newsShown makes the show report fire once, newsPosition -1 means no news
     * section when positions are counted, and the report needs both newsList and newsView to be
     * set.
     */
    private boolean newsShown = false;
    private View newsView;
    private NewsList newsList = null;
    private int newsPosition = -1;
    private boolean hasNews = false;

    /**
     * Finds and wires the fixed views, then starts loading. Favorite state is read synchronously,
     * share status on a background task, and the movie info request last; no movie content is
     * bound until that request returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullmovie_detail_activity);

        Intent intent = getIntent();
        referer = intent.getStringExtra("referer");
        movieId = intent.getStringExtra("id");
        reportInfo = (ReportInfo) intent.getSerializableExtra(ReportInfo.class.getSimpleName());
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        downloadButton = (DownLoadAnimLayout) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);

        favoriteButton = (ImageButton) findViewById(R.id.btn_favorite);
        favoriteButton.setOnClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);

        shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        headerView = findViewById(R.id.v_mdp_header);
        headerView.bringToFront();
        hLineView = findViewById(R.id.iv_hline);

        loadingView = findViewById(R.id.loadingProgressBar);
        movieImageView = (ImageView) findViewById(R.id.ivMovieDetail);
        nameView =  (TextView) findViewById(R.id.tvMovieName);
        genresView = (TextView) findViewById(R.id.tvMovieGenres);
        languageView = (TextView) findViewById(R.id.tvMovieLanguage);
        durationView = (TextView) findViewById(R.id.tvMovieDuration);
        directorView = (TextView) findViewById(R.id.tvMovieDirector);
        actorsView = (TextView) findViewById(R.id.tvMovieActors);
        languageLayout = findViewById(R.id.layMovieLanguage);
        durationLayout = findViewById(R.id.layMovieDuration);
        directorLayout = findViewById(R.id.layMovieDirector);
        actorsLayout = findViewById(R.id.layMovieActors);
        favLayout = findViewById(R.id.llyt_fmd_fav);
        favLayout.setOnClickListener(this);
        shareLayout = findViewById(R.id.llyt_fmd_share);
        shareLayout.setOnClickListener(this);
        favIconView = (ImageView) findViewById(R.id.iv_fmd_fav);
        infoLayout = findViewById(R.id.rlyt_fmd_info);

        aboutLayout = findViewById(R.id.llyt_mdp_about);
        aboutLayout.setOnClickListener(this);
        aboutText = (TextView) findViewById(R.id.tv_mdp_about);
        aboutToggle = (ImageButton) findViewById(R.id.iv_mdp_about);
        aboutToggle.setOnClickListener(this);

        movieLayout = findViewById(R.id.llyt_mdp_movie);
        fullMovieCountText = (TextView) findViewById(R.id.tv_fullmovie_num);
        fullMovieList = (ListView) findViewById(R.id.lv_mdp_fullmovie);

        trailerLayout = findViewById(R.id.llyt_mdp_trailer);
        trailerCountText = (TextView) findViewById(R.id.tv_trailer_num);
        trailerGrid = (GridView) findViewById(R.id.gv_mdp_trailer);

        appLayout = findViewById(R.id.llyt_mdp_app);

        scrollView = (PullZoomScrollView) findViewById(R.id.sv_mdp);
        scrollView.setOnScrollListener(scrollListener);
        scrollView.setOnPullZoomListener(zoomListener);

        // Read before the movie loads so bindMovieHeader can pick the right favorite icon as soon
        // as it runs.
        isFavorite = FavoriteManager.isFavorite(movieId);
        loadShareStatus();
        loadMovieInfo(movieId);

        // Converted once here and reused by the header and button-slide math; neither value
        // changes for the life of the activity.
        headerOffset = DensityUtils.dip2px(this, 45);
        headerOffset = DensityUtils.dip2px(this, 45);
        scrollOffset = headerOffset + DensityUtils.getStatusBarHeight(this);
        // Separate scroll-state listener. When the reported scrollY is 0, it calls bindLinkScroll
        // for the trailer grid again with the same arguments used after the trailers are first
        // posted.
        scrollView.setOnScrollListener(new ScrollChangedView.OnScrollChangedListener() {
            @Override
            public void onScrollStateChanged(FrameLayout parent, int scrollY) {
                if (0 == scrollY) {
                    VideoQualityPrefs.bindLinkScroll(trailerGrid, 0, scrollOffset, 0, "", referer, "");
                }
            }
        });

        // Starts with the light download icon, which matches the transparent header used at scroll
        // positions of 255 or less.
        downloadButton.setImageResource(R.drawable.btn_hdownload2);
    }

    /**
     * Runs on the main thread at subscriber priority 10 and ignores a null event. Rect-to-circle
     * events animate from the event's bounds; other events animate the supplied drawable from
     * those bounds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onDownLoadAnimation(DownLoadAnimationEvent event) {
        if (null != event) {
            if (event.isPlayRectToCircle()) {

                downloadButton.startAnimation(event.getX(), event.getY(), event.getWidth(), event.getHeight());

            } else {

                downloadButton.startAnimationWithDrawable(event.getX(), event.getY(), event.getWidth(), event.getHeight(), event.getDrawable());
            }
        }
    }

    /**
     * Header appearance follows the vertical scroll t. The background alpha grows with t; above
     * 255 the divider shows and, in night mode, the header icons switch to their solid set. At 255
     * or less the light icon set returns and the divider hides. The favorite button's tag records
     * the active set ("1" solid, "2" light) so the favorite toggle in onClick can pick the
     * matching unfilled icon.
     */
    private PullZoomScrollView.ScrollListener scrollListener = new PullZoomScrollView.ScrollListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Checked on every scroll change so the news show report fires the first time the news
            // block comes into view.
            reportNewsIfVisible();
            if (t > 0) {
                int color = skin.support.content.res.SkinCompatResources.getColor(getBaseContext(), R.color.color_bg_corner_view);
                // Alpha is t / 255, so t = 51 gives 0.2 and t = 255 gives 1.0, the same point
                // where the icon switch below happens.
                headerView.setBackgroundColor(ColorUtils.withAlpha(color, t / 255.f));
            } else {
                headerView.setBackgroundDrawable(null);
            }

            if (t > 255) {
                if (hLineView.getVisibility() == View.GONE) {
                    hLineView.setVisibility(View.VISIBLE);
                }
                // The solid icons are applied only in night mode; in day mode the icons set by the
                // lower branch stay in place after crossing 255.
                boolean isNightMode = !SkinManager.getInstance().isDayMode();
                if (isNightMode) {
                    backButton.setImageResource(R.drawable.btn_hback_selector);
                    shareButton.setImageResource(R.drawable.btn_hshare);
                    homeButton.setImageResource(R.drawable.btn_hhome);
                    downloadButton.setImageResource(R.drawable.btn_hdownload);
                }

                favoriteButton.setTag("1");
                if (isFavorite) {
                    favoriteButton.setImageResource(R.drawable.btn_favorited);
                } else {
                    if (isNightMode) {
                        favoriteButton.setImageResource(R.drawable.btn_favorite);
                    }
                }

            } else {
                if (hLineView.getVisibility() == View.VISIBLE) {
                    hLineView.setVisibility(View.GONE);
                }
                backButton.setImageResource(R.drawable.btn_hback2_selector);
                shareButton.setImageResource(R.drawable.btn_hshare_night);
                homeButton.setImageResource(R.drawable.btn_hhome2);
                downloadButton.setImageResource(R.drawable.btn_hdownload2);
                favoriteButton.setTag("2");
                if (isFavorite) {
                    favoriteButton.setImageResource(R.drawable.btn_favorited);
                } else {
                    favoriteButton.setImageResource(R.drawable.btn_favorite_night);
                }
            }
        }

        @Override
        public void onScrollEnd(int l, int t, int oldl, int oldt) {
        }

        // Slides the share button down by t - 50 and the favorite button by t - 70, clamped
        // between 0 and headerOffset. They start moving at different scroll points and stop at the
        // header height. With headerOffset 90, t = 100 moves share by 50 and favorite by 30, and t
        // = 200 moves both by 90.
        @Override
        public void onScrollPositionChanged(int t, int oldt) {
            if (t < 50) {
                ViewCompat.setTranslationY(shareButton, 0);
            } else if (t > headerOffset + 50) {
                ViewCompat.setTranslationY(shareButton, headerOffset);
            } else {
                ViewCompat.setTranslationY(shareButton, t - 50);
            }

            if (t < 70) {
                ViewCompat.setTranslationY(favoriteButton, 0);
            } else if (t > headerOffset + 70) {
                ViewCompat.setTranslationY(favoriteButton, headerOffset);
            } else {
                ViewCompat.setTranslationY(favoriteButton, t - 70);
            }
        }
    };

    private PullZoomScrollView.ZoomListener zoomListener = new PullZoomScrollView.ZoomListener() {
        @Override
        public void onZoomReset() {
        }

        @Override
        public void onZoomChanged(int err, int height) {
            //  info layout 总是处于中间!
            float y = height / 2 - err / 2 + DensityUtils.dip2px(FullMovieDetailActivity.this, 56);
            // Keeps the info block centred while the header zooms: half the zoomed height, minus
            // half of err, pushed down by 56 dp. With height 600, err 100 and density 2 this gives
            // 300 - 50 + 112 = 362 px. Both halvings are integer divisions.
            ViewCompat.setY(infoLayout, y);
        }
    };

    /**
     * Reads the stored shared and played flags for this movie off the main thread into the two
     * status fields. Later saves write both fields back together.
     */
    private void loadShareStatus() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                movieShareStatus = MovieShareStatus.isShared(FullMovieDetailActivity.this, movieId, MovieShareStatus.TYPE_MOVIE)
                        ? MovieShareStatus.SHARED : MovieShareStatus.UNSHARED;
                movieFavStatus = MovieShareStatus.isPlayed(FullMovieDetailActivity.this, movieId, MovieShareStatus.TYPE_MOVIE)
                        ? MovieShareStatus.PLAYED : MovieShareStatus.UNPLAYED;
            }
        });
    }

    /**
     * Requests the movie record for the given id and hides the spinner on any response. On success
     * it parses the record and shows all content, returning true only when a movie was parsed and
     * shown. The callback is registered first, then imdb_id and the feature params are put into
     * request.params before execute().
     */
    private void loadMovieInfo(String id) {
        loadingView.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        request.request("url_movie_info_and_source", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String jsonString) {
                loadingView.setVisibility(View.GONE);
                // A null body, a parse exception or a null movie all end at the network-error
                // toast; a null movie also shows the data-error toast just before it.
                if (jsonString != null) {
                    try {
                        movie = FilterParser.parseMovie(jsonString);
                        if (movie != null) {
                            showMovieContent();
                            return true;
                        } else {
                            Toast.makeText(FullMovieDetailActivity.this, R.string.g_data_error, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                Toast.makeText(FullMovieDetailActivity.this, R.string.g_network_error, Toast.LENGTH_LONG).show();
                return false;
            }
        });
        request.params.put("imdb_id", id);
        // Tells the server, as "1" or "0" from BtConfig, whether this device can handle BT
        // resources.
        request.params.put("support_bt", BtConfig.getInstance().isSupported() ? "1" : "0");
        request.params.put("support_vm3u8", "4");
        request.execute();
    }

    /**
     * The synchronous binders run first so their section visibility is settled. The four link
     * requests then run in parallel, and each shows its own section only when it returns a
     * non-empty list. As a result, the visible-section counts used by getSectionPosition can
     * change as responses arrive.
     */
    private void showMovieContent() {
        bindMovieHeader();
        bindResources();
        bindTrailers();
        bindNineGameApp();
        // An empty type sends no type param and fills the guess section.
        loadRelatedMovies("", getString(R.string.full_movie_detail_also_like));  // 您可能喜欢
        loadRelatedMovies("same_actor", getString(R.string.full_movie_detail_same_actors)); // 演员作品
        loadRelatedMovies("same_director", getString(R.string.full_movie_detail_same_director)); // 导演作品
        loadMusicLinks(getString(R.string.full_movie_detail_related_music)); // 音乐推荐

    }

    /**
     * Loads the poster into the main image and, once the bitmap arrives, blurs it into the top
     * background view. A failed load leaves the placeholder colour and no blur.
     */
    private void bindMovieHeader() {
        ImageLoader.getInstance().getLoader().loadWithListener(ImageUrls.resolve(movie.getImage()), movieImageView,
                DisplayOptions.withPlaceholder(ColorUtils.getDefaultColor()), new ImageLoadListener() {
                    @Override
                    public void onLoaded(String imageUrl, Bitmap bitmap) {
                        ImageView topView = (ImageView) findViewById(R.id.iv_mdp_top);
                        BlurUtils.blurToImageView(FullMovieDetailActivity.this, bitmap, topView);
                    }
                    @Override
                    public void onFailed(String imageUrl, Exception exception) {

                    }
                });

        nameView.setText(movie.getTitle());

        // Each optional field is shown only when it is not exactly the empty string; otherwise its
        // row is hidden.
        if (!"".equals(movie.getGenres())) {
            genresView.setText(movie.getGenres());
        } else {
            genresView.setVisibility(View.GONE);
        }

        if (!"".equals(movie.getLang())) {
            languageView.setText(movie.getLang());
            languageLayout.setVisibility(View.VISIBLE);
        } else {
            languageLayout.setVisibility(View.GONE);
        }

        if (!"".equals(movie.getDuration())) {
            durationView.setText(movie.getDuration());
            durationLayout.setVisibility(View.VISIBLE);
        } else {
            durationLayout.setVisibility(View.GONE);
        }

        if (!"".equals(movie.getDirector())) {
            directorView.setText(movie.getDirector());
            directorLayout.setVisibility(View.VISIBLE);
        } else {
            directorLayout.setVisibility(View.GONE);
        }

        if (!"".equals(movie.getActors())) {
            actorsView.setText(movie.getActors());
            actorsLayout.setVisibility(View.VISIBLE);
        } else {
            actorsLayout.setVisibility(View.GONE);
        }

        String storyline = movie.getStoryline();
        // In debug mode the movie id is appended to the storyline, so a storyline "Plot" with id
        // "42" displays as "Plot(42)".
        if (AppPrefs.debugMode) {
            storyline += "(" + movie.getId() + ")";
        }
        if (!TextUtils.isEmpty(storyline)) {
            aboutLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.v_about_line).setVisibility(View.VISIBLE);
            aboutText.setText(storyline);
            // Texts under 20 characters drop the expand toggle. aboutLayout stays clickable, so
            // tapping it still switches the max lines through onClick.
            if (storyline.length() < 20) {
                aboutToggle.setVisibility(View.GONE);
            }
        }

        // Both favorite icons use the light variant here because the page starts unscrolled,
        // matching the t <= 255 scroll branch.
        findViewById(R.id.llyt_fmd_favshare).setVisibility(View.VISIBLE);

        if (isFavorite) {
            favoriteButton.setImageResource(R.drawable.btn_favorited);
            favIconView.setImageResource(R.drawable.btn_favorited);
        } else {
            favoriteButton.setImageResource(R.drawable.btn_favorite_night);
            favIconView.setImageResource(R.drawable.btn_favorite_night);
        }
    }

    /**
     * Builds the resource list only when the movie has at least one resource. The count text wraps
     * g_total_of and the size in parentheses, so 5 resources give "(<g_total_of> 5)". Adapter
     * button taps go through playResource with their play/download flag, row taps go through
     * playResourceQuick, and either may first detour through the share guide.
     */
    private void bindResources() {
        if (movie.getResources() != null && !movie.getResources().isEmpty()) {
            movieLayout.setVisibility(View.VISIBLE);
            fullMovieCountText.setText(String.format("(" + getString(R.string.g_total_of) + " %s)", String.valueOf(movie.getResources().size())));
            final ResourceAdapter directorAdapter = new ResourceAdapter(this, movie.getResources(), new ResourceAdapter.OnResourceClickListener() {
                @Override
                public void onClick(MovieResource resource, boolean isPlay) {
                    if (isPlay) {
                        Analytics.getInstance().logEvent("resource_item_click",
                                "type", "play",
                                "from", "movie_detail",
                                "id", movie.getId());
                    } else {
                        Analytics.getInstance().logEvent("resource_item_click",
                                "type", "download",
                                "from", "movie_detail",
                                "id", movie.getId());
                    }

                    final int shareState = movie.getShareStatus();
                    // Share gate for downloads. When the status is 1 and no share is stored, the
                    // resource is held with pendingPlay false and a share is requested; the later
                    // replay is playResource(resource, false).
                    if (!isPlay && shareState == 1 && !MovieShareStatus.isShared
                            (FullMovieDetailActivity.this, movie.getId(), MovieShareStatus.TYPE_MOVIE)) {
                        pendingPlay = false;
                        pendingResource = resource;
                        showGuideDialog();

                    } else if (!isPlay && (shareState == 0
                            || shareState == 2

                            || (shareState == 1
                            && MovieShareStatus.isShared(FullMovieDetailActivity.this, movie.getId(),
                            MovieShareStatus.TYPE_MOVIE)))) {

                        // This branch and the final else both call playResource(resource, isPlay)
                        // with the tapped flag, so only the gate above changes what happens.
                        playResource(resource, isPlay);

                    } else {
                        playResource(resource, isPlay);
                    }
                }
            });

            // More than three resources shows an expand control. Tapping it switches the adapter
            // to expanded, refreshes it and hides the control, so it works once.
            if (movie.getResources().size() > 3) {
                final View expandLayout = findViewById(R.id.lay_expand);
                expandLayout.setVisibility(View.VISIBLE);
                expandLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        directorAdapter.setExpanded(true);
                        directorAdapter.notifyDataSetChanged();
                        expandLayout.setVisibility(View.GONE);
                    }
                });
            }

            fullMovieList.setAdapter(directorAdapter);
            fullMovieList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Analytics.getInstance().logEvent("resource_item_click",
                            "type", "item",
                            "from", "movie_detail",
                            "id", movie.getId());
                    // The row position indexes straight into movie.getResources(), the same list
                    // the adapter was given.
                    MovieResource resource =  movie.getResources().get(position);

                    final int shareState = movie.getShareStatus();
                    // Same share gate as the download button, but the held resource is marked
                    // pendingPlay so shareMovie replays it through playResourceQuick.
                    if (shareState == 1 && !MovieShareStatus.isShared
                            (FullMovieDetailActivity.this, movie.getId(), MovieShareStatus.TYPE_MOVIE)) {

                        pendingPlay = true;
                        pendingResource = resource;
                        showGuideDialog();

                    } else {

                        playResourceQuick(movie.getResources().get(position));
                    }
                }
            });
        }
    }

    /**
     * Opens a resource through MediaManager, or hands BT resources to BtDownloader. For other
     * types, supports starts true and turns false when any file reports support_bxbb "0" or the
     * resource is marked high quality "1"; high quality also sends hq "true". The isPlay flag is
     * passed through unchanged as the last argument.
     */
    private void playResource(MovieResource resource, boolean isPlay) {
        if (!"bt".equals(resource.getType())) {
            Boolean supports = true;
            List<MovieResourceFile> resourceFiles = resource.getFiles();
            if (resourceFiles != null && !resourceFiles.isEmpty()) {
                for (MovieResourceFile resourceFile : resourceFiles) {
                    if (resourceFile.getSupport_bxbb() != null && resourceFile.getSupport_bxbb().equals("0")) {
                        supports = false;
                        break;
                    }
                }
            }
            String hq = null;
            if (resource.getIs_high_quality() != null && resource.getIs_high_quality().equals("1")) {
                supports = false;
                hq = "true";
            }

            MediaManager.openResource(FullMovieDetailActivity.this, resource.getResource_id(),
                    resource.getPage_url(), referer, null, null,
                    supports, hq, movie.getId(), new PlayerManager.VideoListCallback() {
                        @Override
                        public void onVideoLoaded(VideoItem videoItem) {
                            // Direct-play m3u8 resources (play_type 1) go through the m3u8 dialog
                            // instead of the default video handling.
                            if (resource != null && resource.getPlay_type() == 1
                                    && "m3u8".equalsIgnoreCase(resource.getRs_type())) {
                                playM3u8(videoItem);
                            } else {
                                super.onVideoLoaded(videoItem);
                            }
                        }

                        @Override
                        public boolean isM3u8() {
                            // Reports m3u8 for any resource whose rs_type is m3u8, whatever its
                            // play_type; otherwise it defers to the base callback.
                            if (resource != null && "m3u8".equalsIgnoreCase(resource.getRs_type())) {
                                return true;
                            }
                            return super.isM3u8();
                        }

                        @Override
                        public void onVideosLoaded(List<VideoItem> videoItems) {
                            // A share tip dialog is shown only for this one hard-coded movie id.
                            if ("tt5713232".equals(movie.getId())) {
                                ShareDialog.showShareTip(FullMovieDetailActivity.this, movie.getTitle(), movie.getImage(), null);
                            }

                            // 下载按钮摇动提示
                            if (null != downloadButton) {
                                // The shake hint runs once per stored preference. The first time
                                // the key is null or empty, it is set to "OK" and the download
                                // button shakes; later loads skip the hint.
                                String shake = AppPrefs.getString("shake_movie");
                                if (null == shake || shake.equals("")) {
                                    AppPrefs.putString("shake_movie", "OK");
                                    Animation mShakeAnimation = AnimationUtils.loadAnimation(FullMovieDetailActivity.this, R.anim.a_shakey);
                                    downloadButton.startAnimation(mShakeAnimation);
                                }
                            }
                        }
                    }, isPlay);
        } else {
            BtDownloader.getInstance().handleResource(FullMovieDetailActivity.this, movie, resource, referer);
        }
    }

    /**
     * Row-tap path. When downloads are hidden for the user session it returns at once, so no
     * report or history is sent either. Otherwise it opens the resource like playResource, but
     * always in play mode and with the movie share type. Right after the open or BT call returns
     * it sends the optional ReportInfo and a history request.
     */
    private void playResourceQuick(MovieResource resource) {
        if (UserSession.isDownloadHidden()) {
            return;
        }

        if (!"bt".equals(resource.getType())) {
            Boolean supports = true;
            List<MovieResourceFile> resourceFiles = resource.getFiles();
            if (resourceFiles != null && !resourceFiles.isEmpty()) {
                for (MovieResourceFile resourceFile : resourceFiles) {
                    if (resourceFile.getSupport_bxbb() != null && resourceFile.getSupport_bxbb().equals("0")) {
                        supports = false;
                        break;
                    }
                }
            }
            String hq = null;
            if (resource.getIs_high_quality() != null && resource.getIs_high_quality().equals("1")) {
                supports = false;
                hq = "true";
            }

            // For m3u8 resources the earlier result is replaced: supports is true only for
            // play_type 1 when PlayerFeature.isSupported(5) holds. A high-quality m3u8 resource
            // can therefore still end up supported.
            if (resource.getRs_type() != null && resource.getRs_type().equalsIgnoreCase("m3u8")) {
                if (resource.getPlay_type() == 1 && PlayerFeature.isSupported(5)) {
                    supports = true;
                } else {
                    supports = false;
                }
            }
            MediaManager.openResource(FullMovieDetailActivity.this, resource.getResource_id(), resource.getPage_url(),
                    referer, ShareType.movie.toString(), null, supports, hq, movie.getId(), new PlayerManager.VideoListCallback() {
                        @Override
                        public void onVideoLoaded(VideoItem videoItem) {
                            if (resource != null && resource.getPlay_type() == 1
                                    && "m3u8".equalsIgnoreCase(resource.getRs_type())) {
                                playM3u8(videoItem);
                            } else {
                                super.onVideoLoaded(videoItem);
                            }
                        }

                        @Override
                        public boolean isM3u8() {
                            if (resource != null && "m3u8".equalsIgnoreCase(resource.getRs_type())) {
                                return true;
                            }
                            return super.isM3u8();
                        }

                        @Override
                        public void onVideosLoaded(List<VideoItem> videoItems) {
                            if ("tt5713232".equals(movie.getId())) {
                                ShareDialog.showShareTip(FullMovieDetailActivity.this, movie.getTitle(), movie.getImage(), null);
                            }

                            // 下载按钮摇动提示
                            if (null != downloadButton) {

                                String shake = AppPrefs.getString("shake_movie");
                                if (null == shake || shake.equals("")) {
                                    AppPrefs.putString("shake_movie", "OK");
                                    Animation mShakeAnimation = AnimationUtils.loadAnimation(FullMovieDetailActivity.this, R.anim.a_shakey);
                                    downloadButton.startAnimation(mShakeAnimation);
                                }
                            }

                            // After the video list loads, the movie is marked played, which may
                            // also raise the share guide.
                            saveShareStatus();
                        }
                    }, true);
        } else {
            BtDownloader.getInstance().handleResource(FullMovieDetailActivity.this, movie, resource, referer);
        }

        // These two calls run for both BT and non-BT resources, without waiting for the open to
        // finish.
        if (reportInfo != null) {
            ReporterHelper.report(reportInfo);
        }
        setMovieHistory(movie.getId());
    }

    /**
     * Shows the m3u8 dialog for the loaded item. On success the same VideoItem is handed to
     * PlayerLauncher; on failure a play-error toast appears.
     */
    private void playM3u8(VideoItem videoItem) {
        new M3u8DialogBuilder(this).setVideoItem(videoItem).setCallback(new M3u8Callback() {
            @Override
            public void onResult(String uri, boolean success) {
                if (success) {
                    PlayerLauncher.getInstance().play(FullMovieDetailActivity.this, videoItem);
                } else {
                    ToastUtil.show(FullMovieDetailActivity.this, R.string.player_play_error);
                }
            }
        }).build().show();
    }

    /**
     * Sets the played flag on the UI thread, saves both flags off the main thread, then returns to
     * the UI thread to check for status 2. If the movie still has no stored share, the guide
     * dialog appears with no pending resource, so a share from it replays nothing.
     */
    private void saveShareStatus() {
        movieFavStatus = MovieShareStatus.PLAYED;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MovieShareStatus.save(FullMovieDetailActivity.this, movie.getId(), MovieShareStatus.TYPE_MOVIE,
                        movieShareStatus, movieFavStatus);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (movie.getShareStatus() == 2 && !MovieShareStatus.isShared
                                (FullMovieDetailActivity.this, movie.getId(), MovieShareStatus.TYPE_MOVIE)) {
                            pendingPlay = false;
                            pendingResource = null;
                            showGuideDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates a fresh guide dialog each time, wired to guideListener and given the current movie.
     * Callers must set pendingPlay and pendingResource beforehand for a replay to happen.
     */
    private void showGuideDialog() {
        GuideDialog dialog = new GuideDialog(this);
        dialog.setListener(guideListener);
        dialog.setMovie(movie);
        dialog.show();
    }

    /**
     * Cancel drops any held resource. Share keeps it so the shareMovie callback can replay it, and
     * tags the share as coming from the guide.
     */
    private GuideDialog.GuideListener guideListener = new GuideDialog.GuideListener() {
        @Override
        public void onCancel() {
            pendingPlay = false;
            pendingResource = null;
        }

        @Override
        public void onShare() {
            refererTag = "fullmoviedetail_guide";
            shareMovie();
        }
    };

    /**
     * Posts the movie id to the history endpoint. The response is only printed, and the callback
     * returns false.
     */
    private void setMovieHistory(String id) {
        ApiRequest request = new ApiRequest();
        request.request("url_history_set_movie", 0, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String jsonString) {
                System.out.println("setMovieHistory" + " " + jsonString);
                return false;
            }
        });
        request.params.put("id", id);
        request.execute();
    }

    /**
     * Shows trailers only when the movie has videos; the count text is g_total_of followed by the
     * size, without parentheses. More than four trailers reveals a one-shot expand control, as in
     * the resource list. A tapped trailer opens in the browser or in the video detail screen
     * depending on its open type, and is then logged and reported with its section position.
     */
    private void bindTrailers() {
        if (movie.videos != null && !movie.videos.isEmpty()) {
            trailerLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.v_trailer_line).setVisibility(View.VISIBLE);
            trailerCountText.setText(String.format(getString(R.string.g_total_of) + " %s", String.valueOf(movie.videos.size())));
            final TrailerAdapter trailerAdapter = new TrailerAdapter(this, movie.videos);
            if (movie.videos.size() > 4) {
                final View expandLayout = findViewById(R.id.lay_expand_trailer);
                expandLayout.setVisibility(View.VISIBLE);
                expandLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trailerAdapter.setExpanded(true);
                        trailerAdapter.notifyDataSetChanged();
                        expandLayout.setVisibility(View.GONE);
                    }
                });
            }

            trailerGrid.setAdapter(trailerAdapter);
            trailerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Video video = movie.videos.get(position);
                    if (video != null) {
                        if (VideoQualityPrefs.shouldOpenInBrowser(video.getOpen_type())) {
                            BrowserHelper.openUrl(FullMovieDetailActivity.this, video.getUrl(),
                                    AppConstants.SceneEnum.movie_detail.toString(),
                                    true, AppConstants.RefererEnum.movie_link.toString(), null, false);
                        } else {
                            // The video detail screen is started by class name, with the Video and
                            // a movie_link referer as extras.
                            startActivity(new Intent().setClassName(FullMovieDetailActivity.this, "com.lanreza.vidmate.ui.video.VideoDetailActivity")
                                    .putExtra("video", video).putExtra("referer", AppConstants.RefererEnum.movie_link.toString()));
                        }
                        Analytics.getInstance().logEvent("movie_link",
                                "video_id", video.getId(),
                                "type", "video");
                        reportRelatedClick("trailer", getSectionPosition("trailer"));
                    }
                }
            });

            // Posted to the grid's queue so bindLinkScroll runs after the current UI work, with
            // the adapter already set.
            trailerGrid.post(new Runnable() {
                @Override
                public void run() {
                    VideoQualityPrefs.bindLinkScroll(trailerGrid, 0, scrollOffset, 0, "", referer, "");
                }
            });
        }
    }

    /**
     * Dispatches on view identity; the share and favorite actions do nothing until the movie has
     * loaded.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == aboutLayout || v == aboutToggle) {
            // The tag holds the expanded state, and null counts as collapsed. The first tap
            // therefore expands to unlimited lines, and later taps toggle between that and two
            // lines.
            Boolean flag = (Boolean) aboutText.getTag();
            if (flag != null && flag) {
                aboutText.setMaxLines(2);
                aboutText.setTag(false);
                aboutToggle.setImageResource(R.drawable.ic_arrow_down);
            } else {
                aboutText.setMaxLines(Integer.MAX_VALUE);
                aboutText.setTag(true);
                aboutToggle.setImageResource(R.drawable.ic_arrow_up);
            }
        } else if (v == homeButton) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings back an existing MainActivity in the task and finishes the screens
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Analytics.getInstance().logEvent("back_home",
                    "from", "movie_detail");
        } else if (v == shareButton || v == shareLayout) {
            if (movie != null) {
                // Starting a share from the toolbar clears any held resource, so the share
                // callback replays nothing.
                pendingPlay = false;
                pendingResource = null;
                refererTag = "fullmoviedetail";
                shareMovie();
            }
        } else if (v == downloadButton) {
            DownloadManager.openDownloadPage(FullMovieDetailActivity.this, 0, "movie_detail");
        } else if (v == favoriteButton || v == favLayout) {
            if (movie != null) {
                if (isFavorite) {
                    isFavorite = false;
                    FavoriteManager.remove(movie.getId());

                    // Tag "2" means the header is in its light state, so the light unfilled icon
                    // is used. Tag "1", or no tag yet, picks the solid unfilled icon.
                    if ("2".equals(favoriteButton.getTag())) {
                        favoriteButton.setImageResource(R.drawable.btn_favorite_night);
                    } else {
                        favoriteButton.setImageResource(R.drawable.btn_favorite);
                    }

                    favIconView.setImageResource(R.drawable.btn_favorite_night);
                    Toast.makeText(FullMovieDetailActivity.this, getString(R.string.toast_canceled), Toast.LENGTH_SHORT).show();

                    Analytics.getInstance().logEvent("fav_movie",
                            "action", "delete",
                            "id", movie.getId(),
                            "from", "moviedetail");

                } else {
                    // The favorite entry is a reduced copy built from ten fields of the loaded
                    // movie, not the movie object itself.
                    final Movie item = new Movie(movie.getId(), movie.getTitle(), movie.getImage(), movie.getUrl(),
                            movie.getYear(), movie.getActors(), movie.getGenres(), movie.getView_num(),
                            movie.getHas_hd(), movie.getRate());
                    isFavorite = true;
                    FavoriteManager.add(item);
                    favoriteButton.setImageResource(R.drawable.btn_favorited);

                    favIconView.setImageResource(R.drawable.btn_favorited);

                    Toast.makeText(FullMovieDetailActivity.this, getString(R.string.toast_add_to_favor), Toast.LENGTH_SHORT).show();

                    Analytics.getInstance().logEvent("fav_movie",
                            "action", "add",
                            "id", item.getId(),
                            "from", "moviedetail");
                }
            }
        }
    }

    /**
     * Binds the recommended app row when the movie carries one; an update time of -1 shows today's
     * date instead. The download button adds a direct apk task. A null result exits quietly when
     * the current top activity lacks storage permission and otherwise shows the task-exists toast.
     * A new task opens the download page, then logs and reports the click.
     */
    private void bindNineGameApp() {
        final NineGameDetail detailItem = movie.getNineGame();
        if (detailItem != null) {
            appLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.v_app_line).setVisibility(View.VISIBLE);
            View appItem = findViewById(R.id.lay_app);

            ImageView imageView = (ImageView) appItem.findViewById(R.id.item_image);
            TextView nameText = (TextView) appItem.findViewById(R.id.item_name);
            TextView des1Text = (TextView) appItem.findViewById(R.id.item_des1);
            TextView des2Text = (TextView) appItem.findViewById(R.id.item_des2);
            Button downButton = (Button) appItem.findViewById(R.id.item_btn);
            RatingBar ratingBar = (RatingBar) appItem.findViewById(R.id.rb_item);

            nameText.setText(detailItem.getName());
            ratingBar.setRating(detailItem.getRating());
            ratingBar.setIsIndicator(true);
            // The rating count is shown in parentheses, so 1200 becomes "(1200)". Category, size
            // and date follow on the second line, separated by " | ".
            des1Text.setText("(" + detailItem.getRatingCount() + ")");
            String time = detailItem.getUpdateTime() == -1
                    ? DensityUtils.formatDate((new Date()).getTime())
                    : DensityUtils.formatDate(detailItem.getUpdateTime());
            des2Text.setText(detailItem.getCategory() + " | " + detailItem.getSize() + " | " + time);

            ImageLoader.getInstance().getLoader().load(detailItem.getIconUrl(), imageView, DisplayOptions.withPlaceholder(R.drawable.image_default_apk));

            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DownloadManager.getInstance().addDirectTask(detailItem.getPackageName(), detailItem.getDownloadUrl(),
                            detailItem.getName(), detailItem.getIconUrl(), "9game", "apk", detailItem.getSize(),
                            referer) == null) {
                        Activity topActivity = VidmateApplication.getInstance().getCurrentActivity();
                        if (null != topActivity
                                && !pub.devrel.easypermissions.EasyPermissions.hasPermissions(topActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            //您没给存储权限 什么提示都没有直接跳出去了
                            return;
                        }
                        Toast.makeText(FullMovieDetailActivity.this, getString(R.string.toast_task_exist), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FullMovieDetailActivity.this, R.string.download_add, Toast.LENGTH_SHORT).show();
                        DownloadManager.openDownloadPage(FullMovieDetailActivity.this);
                        Analytics.getInstance().logEvent("ninegame_download",
                                "from", "movie_detail",
                                "type", "recommend",
                                "packagename", detailItem.getPackageName());
                        reportRelatedClick("app_download", getSectionPosition("app"));
                    }
                }
            });

            appItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NineGameDetailActivity.start(FullMovieDetailActivity.this, detailItem.getId(), "recommend", "movie_detail");
                    reportRelatedClick("app", getSectionPosition("app"));
                }
            });
        }
    }

    /**
     * Fetches related movies for the loaded movie, with type selecting the section: same_actor,
     * same_director, or anything else for the guess row. The section stays hidden when the body is
     * null, the list is empty or parsing throws.
     */
    private void loadRelatedMovies(final String type, final String title) {
        ApiRequest request = new ApiRequest();
        request.request("url_fullmovie_link", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String jsonString) {
                if (jsonString != null) {
                    try {
                        Movies relatedMovies = FilterParser.parseMovies(jsonString);
                        if (relatedMovies.getListMovie() != null && !relatedMovies.getListMovie().isEmpty()) {
                            if ("same_actor".equals(type)) {
                                showActorLinks(relatedMovies.getListMovie(), title);
                            } else if ("same_director".equals(type)) {
                                showDirectorLinks(relatedMovies.getListMovie(), title);
                            } else {
                                showGuessLinks(relatedMovies.getListMovie(), title);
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
        request.params.put("imdb_id", movie.getId());
        if (!TextUtils.isEmpty(type)) {
            request.params.put("type", type);
        }
        request.execute();
    }

    /**
     * The three show methods differ only in their container and type string. That type is also the
     * key used by getSectionPosition and the analytics event, so "guess", "actors" and "direstor"
     * must match there exactly.
     */
    private void showGuessLinks(final List<Movie> listMovie, String title) {
        View layoutLinks = findViewById(R.id.llyt_mdp_link);
        layoutLinks.setVisibility(View.VISIBLE);
        ((TextView) layoutLinks.findViewById(R.id.tv_laylink_title)).setText(title);
        final String type = "guess";
        LinearLayout contentLayout = (LinearLayout) layoutLinks.findViewById(R.id.llyt_laylink_main);
        // Clearing first means a repeated call replaces the row instead of appending to it.
        contentLayout.removeAllViews();
        addMovieLinks(listMovie, contentLayout, type);
    }

    private void showActorLinks(final List<Movie> listMovie, String title) {
        View layoutLinks = findViewById(R.id.llyt_mdp_link_actors);
        layoutLinks.setVisibility(View.VISIBLE);
        ((TextView) layoutLinks.findViewById(R.id.tv_laylink_title)).setText(title);
        final String type = "actors";
        LinearLayout contentLayout = (LinearLayout) layoutLinks.findViewById(R.id.llyt_laylink_main);
        contentLayout.removeAllViews();
        addMovieLinks(listMovie, contentLayout, type);
    }

    private void showDirectorLinks(final List<Movie> listMovie, String title) {
        View layoutLinks = findViewById(R.id.llyt_mdp_link_director);
        layoutLinks.setVisibility(View.VISIBLE);
        ((TextView) layoutLinks.findViewById(R.id.tv_laylink_title)).setText(title);
        final String type = "direstor";
        LinearLayout contentLayout = (LinearLayout) layoutLinks.findViewById(R.id.llyt_laylink_main);
        contentLayout.removeAllViews();
        addMovieLinks(listMovie, contentLayout, type);
    }

    /**
     * Inflates one card per movie without a parent and loads its poster and title. A tap opens
     * that movie's detail through FilterParser, logs the link with the section type and reports
     * the click position.
     */
    private void addMovieLinks(final List<Movie> listMovie, ViewGroup contentLayout, final String type) {
        for (final Movie item : listMovie) {

            View movieView = LayoutInflater.from(this).inflate(R.layout.lay_link_movie, null);
            ImageView imageView = (ImageView) movieView.findViewById(R.id.iv_image);
            ImageLoader.getInstance().getLoader().load(ImageUrls.resolve(item.getImage()), imageView, DisplayOptions.withPlaceholder(ColorUtils.getDefaultColor()));
            ((TextView) movieView.findViewById(R.id.tv_name)).setText(item.getTitle());
            movieView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilterParser.openMovie(FullMovieDetailActivity.this, item.getId(), AppConstants.RefererEnum.movie_link.toString(), "movie_detail");
                    Analytics.getInstance().logEvent("movie_link",
                            "imdb_id", item.getId(),
                            "type", type);
                    reportRelatedClick(type, getSectionPosition(type));
                }
            });
            contentLayout.addView(movieView);
        }
    }

    /**
     * Fetches related music for the movie and shows the music row only when the parsed list is
     * non-empty.
     */
    private void loadMusicLinks(final String title) {
        ApiRequest request = new ApiRequest();
        request.request("url_movie_mp3", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String jsonString) {
                if (jsonString != null) {
                    try {
                        List<MusicItem> listMusic = MusicHelper.parseMusicItems(jsonString);
                        if (listMusic != null && !listMusic.isEmpty()) {
                            showMusicLinks(listMusic, title);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        request.params.put("imdb_id", movie.getId());
        request.execute();
    }

    /**
     * Fills the music row the same way addMovieLinks fills a movie row, but a tap opens the album
     * and reports under the fixed type "music".
     */
    private void showMusicLinks(final List<MusicItem> listMusic, String title) {
        View layoutLinks = findViewById(R.id.llyt_mdp_music);
        layoutLinks.setVisibility(View.VISIBLE);
        ((TextView) layoutLinks.findViewById(R.id.tv_laylink_title)).setText(title);
        LinearLayout contentLayout = (LinearLayout) layoutLinks.findViewById(R.id.llyt_laylink_main);
        contentLayout.removeAllViews();

        for (final MusicItem item : listMusic) {

            View musicView = LayoutInflater.from(this).inflate(R.layout.lay_link_music, null);
            ImageView imageView = (ImageView) musicView.findViewById(R.id.iv_image);
            ImageLoader.getInstance().getLoader().load(item.getThumbnail(), imageView, DisplayOptions.withPlaceholder(ColorUtils.getDefaultColor()));
            ((TextView) musicView.findViewById(R.id.tv_name)).setText(item.getName());
            musicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicHelper.openAlbum(FullMovieDetailActivity.this, item.getId(), AppConstants.RefererEnum.movie_link.toString());
                    Analytics.getInstance().logEvent("movie_link",
                            "album_id", item.getId(), "type", "music");
                    reportRelatedClick("music", getSectionPosition("music"));
                }
            });
            contentLayout.addView(musicView);
        }
    }

    /**
     * Releases MediaManager after the base teardown when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.release();
    }

    /**
     * Shows the share dialog for the loaded movie and reports its source from refererTag. When a
     * platform is picked, the movie is marked shared and both flags are saved off the main thread,
     * and any held resource is replayed. Picking the Favorite platform also runs the favorite
     * toggle, just as a tap on the button would.
     */
    protected void shareMovie() {
        if (movie != null) {
            ShareDialog shareDialog = new ShareDialog(this, ShareType.movie.toString(),
                    movie.getId(), movie.getTitle(), null, "");
            shareDialog.setCallback(new ShareCallback() {
                @Override
                public void onPlatformSelected(PlatformType type) {
                    movieShareStatus = MovieShareStatus.SHARED;
                    if (movie != null) {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                MovieShareStatus.save(FullMovieDetailActivity.this, movie.getId(), MovieShareStatus.TYPE_MOVIE,
                                        movieShareStatus, movieFavStatus);
                            }
                        });
                    }
                    if (pendingResource != null) {
                        // The held values are copied and cleared before the replay, so it starts
                        // with no pending state left over.
                        MovieResource resource = pendingResource;
                        boolean play = pendingPlay;
                        pendingPlay = false;
                        pendingResource = null;
                        if (play) {
                            playResourceQuick(resource);
                        } else {
                            playResource(resource, false);
                        }
                    }
                    if (type == PlatformType.Favorite) {
                        favoriteButton.performClick();
                    }
                }
            });
            shareDialog.show(refererTag);
            ShareAnalytics.reportShareFrom(refererTag);
        }
    }

    /**
     * Returns the reporting position: the number of visible sections up to and including the
     * target, in the order trailer, app, guess, actors, director, music. One more is added when
     * newsPosition is 0 or 1. News returns its stored position, and unknown targets return -1. For
     * example, with trailers visible, the app row hidden and guess visible, guess reports 2.
     */
    private int getSectionPosition(String target) {
        if ("news".equals(target)) {
            return newsPosition;
        } else if ("trailer".equals(target)) {
            return countVisibleSections(1, findViewById(R.id.llyt_mdp_trailer));
        } else if ("app".equals(target)) {
            return countVisibleSections(1, findViewById(R.id.llyt_mdp_trailer), findViewById(R.id.llyt_mdp_app));
        } else if ("guess".equals(target)) {
            return countVisibleSections(1, findViewById(R.id.llyt_mdp_trailer), findViewById(R.id.llyt_mdp_app), findViewById(R.id.llyt_mdp_link));
        } else if ("actors".equals(target)) {
            return countVisibleSections(1, findViewById(R.id.llyt_mdp_trailer), findViewById(R.id.llyt_mdp_app), findViewById(R.id.llyt_mdp_link), findViewById(R.id.llyt_mdp_link_actors));
        } else if ("direstor".equals(target)) {
            return countVisibleSections(1, findViewById(R.id.llyt_mdp_trailer), findViewById(R.id.llyt_mdp_app), findViewById(R.id.llyt_mdp_link), findViewById(R.id.llyt_mdp_link_actors), findViewById(R.id.llyt_mdp_link_director));
        } else if ("music".equals(target)) {
            return countVisibleSections(1, findViewById(R.id.llyt_mdp_trailer), findViewById(R.id.llyt_mdp_app), findViewById(R.id.llyt_mdp_link), findViewById(R.id.llyt_mdp_link_actors), findViewById(R.id.llyt_mdp_link_director), findViewById(R.id.llyt_mdp_music));
        }
        return -1;
    }

    /**
     * Counts the VISIBLE views among sections, treating a null varargs array as zero. It adds one
     * when the news position is set and is at most start.
     */
    private int countVisibleSections(int start, View... sections) {
        int count = 0;
        if (sections != null) {
            for (View section : sections) {
                if (section.getVisibility() == View.VISIBLE) {
                    count++;
                }
            }
        }
        if (newsPosition != -1 && newsPosition <= start) {
            count++;
        }
        return count == -1 ? start : count;
    }

    /**
     * Joins the non-empty news ids with commas, so ids "a", "" and "b" give "a,b". A null or empty
     * list gives "".
     */
    private String joinNewsIds(NewsList newsList) {
        if (newsList != null && !newsList.isEmpty()) {
            String newsId = "";
            for (News newsItem : newsList.getNewsList()) {
                if (TextUtils.isEmpty(newsId)) {
                    if (!TextUtils.isEmpty(newsItem.getId())) {
                        newsId = newsItem.getId();
                    }
                } else {
                    if (!TextUtils.isEmpty(newsItem.getId())) {
                        newsId = newsId + "," + newsItem.getId();
                    }
                }
            }
            return newsId;
        }
        return "";
    }

    /**
     * Sends a related_click event with the section type and position, using the movieId from the
     * Intent as imdb_id.
     */
    private void reportRelatedClick(String type, int position) {
        ReporterFactory.getReporter().event("related_click")
                .put("from", "movie").put("imdb_id", movieId).put("type", type).put("pos", position).send();
    }

    /**
     * Reports the news block once. When it has not been reported yet, the news data and view
     * exist, the view is VISIBLE and getLocalVisibleRect reports part of it on screen, the method
     * sends the show event and sets newsShown so later scrolls skip it.
     */
    private void reportNewsIfVisible() {
        if (!newsShown && newsList != null && newsView != null) {
            Rect rect = new Rect();
            findViewById(R.id.llyt_mdp_content).getHitRect(rect);
            if (newsView.getVisibility() == View.VISIBLE && newsView.getLocalVisibleRect(rect)) {
                reportNewsShow(newsList);
                newsShown = true;
            }
        }
    }

    /**
     * Sends the news show event with this movie's id, the comma-joined news ids and the list's own
     * position value.
     */
    private void reportNewsShow(NewsList newsList) {
        ReporterFactory.getReporter().event("movie_news_show")
                .put("id", movieId)
                .put("id_list", joinNewsIds(newsList))
                .put("pos", newsList.getPosition()).send();
    }
}
