/*
 * Shows a music album's detail screen. It reads an album id from the launching intent, fetches the
 * album from the server, and then fills in the cover, metadata, song list and four recommendation
 * rows. Control flows from onCreate to loadAlbum, whose callback stores the parsed album and calls
 * onAlbumLoaded; the link requests, song handlers and most click branches read that shared album
 * field. Scroll and pull-zoom listeners restyle the title bar and move the info block as the page
 * moves, while one onClick handles the header, favorite, share and download-all controls. Song
 * taps hand off to MediaManager for play or download, and a download-all dialog toggles selection
 * flags on the album's own song objects before building a batch URL.
 */
package com.lanreza.vidmate.recommend.music;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.ReporterHelper;
import com.lanreza.vidmate.common.eventbus.EventBusSkinFragmentActivity;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.favhis.FavoriteManager;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.manager.MediaManager;
import com.lanreza.vidmate.manager.PlayerManager;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.manager.share.ShareAnalytics;
import com.lanreza.vidmate.media.player.PlayerLauncher;
import com.lanreza.vidmate.model.DownLoadAnimationEvent;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.player.music.MusicMiniPlayerController;
import com.lanreza.vidmate.player.music.MusicPlayItem;
import com.lanreza.vidmate.recommend.fullmovie.FilterParser;
import com.lanreza.vidmate.recommend.fullmovie.Movie;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.share.PlatformType;
import com.lanreza.vidmate.share.ShareCallback;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.skin.SkinManager;
import com.lanreza.vidmate.browser.helper.BrowserHelper;
import com.lanreza.vidmate.browser.getvideo.VideoGetter;
import com.lanreza.vidmate.ui.download.DownLoadAnimLayout;
import com.lanreza.vidmate.ui.download.DownloadAnimationHelper;
import com.lanreza.vidmate.ui.video.VideoQualityPrefs;
import com.lanreza.vidmate.utils.BlurUtils;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.VideoCoverUtils;
import com.lanreza.vidmate.widgets.HorizontalScrollChangedView;
import com.lanreza.vidmate.widgets.NoScrollListView;
import com.lanreza.vidmate.widgets.PullZoomScrollView;
import com.lanreza.vidmate.widgets.ScrollChangedView;
import com.lanreza.vidmate.widgets.VideoHolder;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageUrls;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable control registered in onCreate uses this activity as its listener, so onClick
 * tells them apart by comparing the tapped view against the stored fields.
 */
public class MusicDetailActivity extends EventBusSkinFragmentActivity implements View.OnClickListener {

    /**
     * Album id from the intent's "id" extra. It is used for the first request and the initial
     * favorite lookup, while later requests use the id of the parsed album.
     */
    private String albumId;

    /**
     * Referer string from the intent, passed to MediaManager when a song is played and to
     * bindLinkScroll.
     */
    private String referer;
    /**
     * Row holding the related-video cards. It stays null until the album2video response is shown,
     * and both scroll listeners that call bindLinkScroll read it.
     */
    private LinearLayout videoLinkLayout;
    private View downloadAllButton;

    /**
     * 45dp in pixels. It caps how far the share and favorite buttons slide in
     * onScrollPositionChanged and feeds linkTopOffset.
     */
    private int titleBarHeight;

    /**
     * Optional report payload from the intent. It is sent through ReporterHelper on each song tap,
     * row play and download-all tap, and skipped when absent.
     */
    private ReportInfo reportInfo;

    /**
     * Mini player created for the "music_album" source. It is refreshed in onResume, collapsed by
     * scrolling and released in onDestroy.
     */
    private MusicMiniPlayerController miniPlayerController;
    /**
     * 12dp in pixels, passed to bindLinkScroll together with linkTopOffset.
     */
    private int linkItemOffset;
    /**
     * Title bar height plus status bar height in pixels, the top edge of the area below the
     * header.
     */
    private int linkTopOffset;

    private View loadingView;
    private ImageButton backButton, homeButton, favoriteButton, shareButton;
    private View headerView;
    private View headerLine;
    private PullZoomScrollView scrollView;
    private ImageView coverImage;
    private TextView nameText, yearText, durationText, languageText;
    private View yearLayout, durationLayout, languageLayout, favLayout, shareLayout;
    private ImageView favIcon;
    private View infoLayout, actorsLayout;
    private TextView actorsText;
    private ImageButton actorsToggle;

    /**
     * Whether the album is in favorites. It is read at startup, flipped by the favorite toggle,
     * and picks the favorite icon in the scroll listener and in showAlbumInfo.
     */
    private boolean favorited = false;

    /**
     * Download shortcut in the header. It also runs the fly-in and shake animations, and is
     * package-private unlike the other views.
     */
    DownLoadAnimLayout downloadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_detail_activity);
        Intent intent = getIntent();
        // Extras are read first because albumId and reportInfo are needed by the favorite lookup
        // and the load request further down.
        referer = intent.getStringExtra("referer");
        albumId = intent.getStringExtra("id");
        reportInfo = (ReportInfo) intent.getSerializableExtra(ReportInfo.class.getSimpleName());
        loadingView = findViewById(R.id.loadingProgressBar);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);

        downloadLayout = (DownLoadAnimLayout) findViewById(R.id.btn_download);
        downloadLayout.setImageResource(R.drawable.btn_hdownload2);
        downloadLayout.setOnClickListener(this);
        favoriteButton = (ImageButton) findViewById(R.id.btn_favorite);
        favoriteButton.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        actorsLayout = findViewById(R.id.llyt_mdp_actors);
        actorsLayout.setOnClickListener(this);
        headerView = findViewById(R.id.v_mdp_header);
        // Raises the header above the scroll view's content so the fading title bar draws on top.
        headerView.bringToFront();
        headerLine = findViewById(R.id.iv_hline);
        coverImage = (ImageView) findViewById(R.id.ivMusicDetail);
        nameText = (TextView) findViewById(R.id.tvMusicName);
        yearText = (TextView) findViewById(R.id.tvMusicYear);
        durationText = (TextView) findViewById(R.id.tvMusicDuration);
        languageText = (TextView) findViewById(R.id.tvMusicLanguage);
        yearLayout = findViewById(R.id.layMusicYear);
        durationLayout = findViewById(R.id.layMusicDuration);
        languageLayout = findViewById(R.id.layMusicLanguage);
        favLayout = findViewById(R.id.llyt_fmd_fav);
        favLayout.setOnClickListener(this);
        shareLayout = findViewById(R.id.llyt_fmd_share);
        shareLayout.setOnClickListener(this);
        favIcon = (ImageView) findViewById(R.id.iv_fmd_fav);
        infoLayout = findViewById(R.id.rlyt_fmd_info);

        actorsText = (TextView) findViewById(R.id.tvMusicActors);
        actorsToggle = (ImageButton) findViewById(R.id.ivMusicActors);
        actorsToggle.setOnClickListener(this);
        scrollView = (PullZoomScrollView) findViewById(R.id.sv_mdp);
        // Two scroll callbacks are attached: this one drives header styling, and the listener set
        // at the end of onCreate reacts to scroll-state changes.
        scrollView.setOnScrollListener(scrollListener);
        scrollView.setOnPullZoomListener(pullZoomListener);
        downloadAllButton = findViewById(R.id.btnDownloadAll);
        downloadAllButton.setOnClickListener(this);
        miniPlayerController = MusicMiniPlayerController.create(this, null, "music_album");
        // Read before loading so showAlbumInfo can paint the right favorite icon as soon as data
        // arrives.
        favorited = FavoriteManager.isFavorite(albumId);
        // Starts the album fetch; the info, songs and link rows all wait for its callback.
        loadAlbum(albumId);
        // Pixel offsets for the link row: at density 2, titleBarHeight is 90px and linkItemOffset
        // is 24px, and linkTopOffset adds the status bar height to the 90px.
        titleBarHeight = DensityUtils.dpToPx(45, this);
        linkTopOffset = titleBarHeight + DensityUtils.getStatusBarHeight(this);
        linkItemOffset = DensityUtils.dpToPx(12, this);
        scrollView.setOnScrollListener(new ScrollChangedView.OnScrollChangedListener() {
            @Override
            public void onScrollStateChanged(FrameLayout mainLayout, int scrollState) {
                // State 0 is taken as scroll idle; the visible video links are then rebound with
                // the current offsets.
                if (scrollState == 0) {
                    VideoQualityPrefs.bindLinkScroll(videoLinkLayout, linkItemOffset, linkTopOffset, 0, "", referer, "");
                }
            }
        });
    }

    // Plays the fly-to-download animation for events addressed to this screen
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onDownLoadAnimation(DownLoadAnimationEvent event) {
        // Events carry a tag, and only those tagged "MusicDetailActivity", the tag the download
        // branch in showSongs sends, are handled here.
        if (event != null) {
            if ("MusicDetailActivity".equals(event.getTag())) {
                // Rect-to-circle events animate the layout's own shape; otherwise the event
                // supplies a drawable to fly from the given rectangle.
                if (event.isPlayRectToCircle()) {
                    downloadLayout.startAnimation(event.getX(), event.getY(), event.getWidth(), event.getHeight());
                } else {
                    downloadLayout.startAnimationWithDrawable(event.getX(), event.getY(), event.getWidth(), event.getHeight(), event.getDrawable());
                }
            }
        }
    }

    // Fades in the header and switches the title bar icons once the cover has scrolled away
    private PullZoomScrollView.ScrollListener scrollListener = new PullZoomScrollView.ScrollListener() {
        // Maps scroll distance to header opacity and icon set. The first 255 pixels fade the
        // header in; past 255 the header line shows and the title bar switches to its scrolled
        // icons.
        @Override
        public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (scrollY > 0) {
                int color_main_skin = skin.support.content.res.SkinCompatResources.getColor(getBaseContext(), R.color.color_bg_corner_view);
                // Alpha is scrollY/255, so a scroll of 51px gives 0.2 and 255px gives full
                // opacity.
                color_main_skin = ColorUtils.withAlpha(color_main_skin, (float) scrollY / 255f);
                headerView.setBackgroundColor(color_main_skin);
            } else {
                // At the very top the header has no background at all, leaving the cover visible
                // behind the buttons.
                headerView.setBackgroundDrawable(null);
            }
            if (scrollY > 255) {
                if (headerLine.getVisibility() == View.GONE) {
                    headerLine.setVisibility(View.VISIBLE);
                }
                // Scrolled icons are swapped only in night mode; in day mode the current images
                // are left as they are.
                boolean isNight = !SkinManager.getInstance().isDayMode();
                if (isNight) {
                    backButton.setImageResource(R.drawable.btn_hback_selector);
                    shareButton.setImageResource(R.drawable.btn_hshare);
                    homeButton.setImageResource(R.drawable.btn_hhome);
                    downloadLayout.setImageResource(R.drawable.btn_hdownload);
                }
                // Tag "1" marks the scrolled style and "2" the top style; the unfavorite branch of
                // onClick reads this tag to pick the matching outline icon.
                favoriteButton.setTag("1");
                if (favorited) {
                    favoriteButton.setImageResource(R.drawable.btn_favorited);
                } else if(isNight){
                    favoriteButton.setImageResource(R.drawable.btn_favorite);
                }
            } else {
                // At 255 or less the top-style icons are restored whatever the skin mode.
                if (headerLine.getVisibility() == View.VISIBLE) headerLine.setVisibility(View.GONE);
                backButton.setImageResource(R.drawable.btn_hback2_selector);
                shareButton.setImageResource(R.drawable.btn_hshare_night);
                homeButton.setImageResource(R.drawable.btn_hhome2);
                downloadLayout.setImageResource(R.drawable.btn_hdownload2);
                favoriteButton.setTag("2");
                if (favorited) {
                    favoriteButton.setImageResource(R.drawable.btn_favorited);
                } else {
                    favoriteButton.setImageResource(R.drawable.btn_favorite_night);
                }
            }
            if (miniPlayerController != null) {
                // The mini player collapses on any scroll step that neither starts nor ends at the
                // top.
                if (!(scrollY == 0 || oldScrollY == 0)) {
                    miniPlayerController.setCollapsed(true);
                }
            }
        }

        // Slides the share button down by y - 50 and the favorite button by y - 70, each clamped
        // to 0..titleBarHeight. With titleBarHeight 90 and y = 100 they move 50 and 30 pixels, and
        // from y = 140 and y = 160 onward they stay at 90.
        @Override
        public void onScrollPositionChanged(int y, int distance) {
            if (y < 50) {
                ViewCompat.setTranslationY(shareButton, 0);
            } else if (y > (50 + titleBarHeight)) {
                ViewCompat.setTranslationY(shareButton, titleBarHeight);
            } else {
                ViewCompat.setTranslationY(shareButton, y - 50);
            }

            if (y < 70) {
                ViewCompat.setTranslationY(favoriteButton, 0);
            } else if (y > (70 + titleBarHeight)) {
                ViewCompat.setTranslationY(favoriteButton, titleBarHeight);
            } else {
                ViewCompat.setTranslationY(favoriteButton, y - 70);
            }
        }

        // Over-scroll is not used by this screen.
        @Override
        public void onOverScrolled(int scrollX, int scrollY, int clampedX, int clampedY) {
        }
    };

    private PullZoomScrollView.ZoomListener pullZoomListener = new PullZoomScrollView.ZoomListener() {
        // Centres the info block in the zoomed header. With zoomColumnHeight 600 and zoom 100, y
        // is 300 - 50 plus 56dp; both halves use integer division.
        @Override
        public void onZoomChanged(int zoom, int zoomColumnHeight) {
            float targetY = zoomColumnHeight / 2 - zoom / 2 + DensityUtils.dpToPx(56, MusicDetailActivity.this);
            ViewCompat.setY(infoLayout, targetY);
        }

        // Nothing is restored on reset; the next zoom change repositions the block.
        @Override
        public void onZoomReset() {

        }
    };

    /**
     * Shows the spinner and requests album info for the given id. On success it stores the parsed
     * album and builds the page; a null parse shows a data-error toast, while a null result or an
     * exception shows a network-error toast.
     */
    private void loadAlbum(String albumId) {
        loadingView.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        // The callback is attached first and the params are filled before execute, the same order
        // used by every request in this class.
        request.request("url_music_info", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                // The spinner is hidden before any outcome is handled, so it disappears on success
                // and failure alike.
                loadingView.setVisibility(View.GONE);
                if (result != null) {
                    try {
                        MusicAlbum parsed = MusicHelper.parseAlbum(result);
                        if (parsed != null) {
                            // The field is set before onAlbumLoaded because every builder it
                            // calls, and the album_id parameter in loadLinks, read album.
                            album = parsed;
                            onAlbumLoaded();
                            return true;
                        } else {
                            Toast.makeText(MusicDetailActivity.this, R.string.g_data_error, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } catch (Exception e) {
                        // An exception while parsing or building the page falls through to the
                        // network-error toast below.
                        e.printStackTrace();
                    }
                }
                Toast.makeText(MusicDetailActivity.this, R.string.g_network_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        request.params.put("album_id", albumId);
        request.execute();
    }

    /**
     * Parsed album, null until the first successful response. Click handlers check it for null,
     * but song taps and link loading assume it is set.
     */
    private MusicAlbum album;

    /**
     * Fills the static info and the song list, then fires four independent link requests. Each
     * response fills its own section id, so where a row appears does not depend on which response
     * arrives first.
     */
    private void onAlbumLoaded() {
        showAlbumInfo();
        showSongs();
        loadLinks("same_singer", getString(R.string.g_same_artist));
        loadLinks("also_like", getString(R.string.full_movie_detail_also_like));
        loadLinks("album2video", getString(R.string.g_also_like_these_videos));
        loadLinks("album2movie", getString(R.string.g_also_like_these_movies));
    }

    /**
     * Binds the cover, text rows, actors, favorite icons and download-all button from album.
     */
    private void showAlbumInfo() {
        // When the cover finishes loading, the same bitmap is blurred into the top background; a
        // failed load leaves that background untouched.
        ImageLoader.getInstance().getEngine().displayImage(album.getThumbnail(), coverImage,
                DisplayOptions.create(ColorUtils.getDefaultColor()), new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String url, Bitmap bitmap) {
                        ImageView ivTopBg = (ImageView) findViewById(R.id.iv_mdp_top);
                        BlurUtils.blurToImageView(MusicDetailActivity.this, bitmap, ivTopBg);
                    }

                    @Override
                    public void onLoadingFailed(String url, Exception e) {
                    }
                });
        nameText.setText(album.getAlbum_name());
        // The year and duration rows hide only when the value equals the empty string.
        if (!"".equals(album.getYear())) {
            yearText.setText(album.getYear());
            yearLayout.setVisibility(View.VISIBLE);
        } else {
            yearLayout.setVisibility(View.GONE);
        }
        if (!"".equals(album.getTotal_duration())) {
            durationText.setText(album.getTotal_duration());
            durationLayout.setVisibility(View.VISIBLE);
        } else {
            durationLayout.setVisibility(View.GONE);
        }
        String language = album.getLanguage();
        // In debug mode the album id is appended, e.g. "Hindi(123)", which also makes the row
        // visible when the language is empty.
        if (AppPrefs.debugMode) {
            language = language + "(" + album.getAlbum_id() + ")";
        }
        if (!TextUtils.isEmpty(language)) {
            languageText.setText(language);
            languageLayout.setVisibility(View.VISIBLE);
        } else {
            languageLayout.setVisibility(View.GONE);
        }
        // The actors row is made visible only when there is text; under 20 characters the expand
        // toggle is hidden.
        if (!TextUtils.isEmpty(album.getActors())) {
            actorsLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.v_actors_line).setVisibility(View.VISIBLE);
            actorsText.setText(album.getActors());
            if (album.getActors().length() < 20) {
                actorsToggle.setVisibility(View.GONE);
            }
        }
        // The favorite and share row appears only once album data exists.
        findViewById(R.id.llyt_fmd_favshare).setVisibility(View.VISIBLE);
        if (favorited) {
            favoriteButton.setImageResource(R.drawable.btn_favorited);
            favIcon.setImageResource(R.drawable.btn_favorited);
        } else {
            favoriteButton.setImageResource(R.drawable.btn_favorite_night);
            favIcon.setImageResource(R.drawable.btn_favorite_night);
        }

        // Download-all needs a non-empty batch URL and at least two songs, and is then shown only
        // to users who are not logged in. A single song or a missing URL hides it.
        if (album != null && album.getGet_all_song_url() != null && album.getGet_all_song_url().length() > 0
                && album.getSongs() != null && album.getSongs().size() > 1) {
            if (UserManager.getInstance().isLoggedIn()) {
                downloadAllButton.setVisibility(View.GONE);
            } else {
                downloadAllButton.setVisibility(View.VISIBLE);
            }
        } else {
            downloadAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the song section only when the album has songs, with a count line made of the total-of
     * label followed by the count, such as 12. It wires two entry points: the adapter's play and
     * download controls, and a plain row tap.
     */
    private void showSongs() {
        View view = findViewById(R.id.llyt_mdp_music);
        TextView numView = (TextView) findViewById(R.id.tv_music_num);
        NoScrollListView listView = (NoScrollListView) findViewById(R.id.lvMusicDetail);
        if (album.getSongs() != null && !album.getSongs().isEmpty()) {
            view.setVisibility(View.VISIBLE);
            // The localized label becomes part of the format string, so a percent sign in it would
            // be read as a specifier.
            numView.setText(String.format(getString(R.string.g_total_of) + " %s", String.valueOf(album.getSongs().size())));
            listView.setAdapter(new MusicSongAdapter(this, album.getSongs(), new MusicSongAdapter.OnSongClickListener() {
                @Override
                public void onClick(MusicSong item, final int position, boolean play, final View anchor) {
                    if (item == null) {
                        return;
                    }
                    if (reportInfo != null) {
                        ReporterHelper.report(reportInfo);
                    }
                    if (play) {
                        Analytics.getInstance().track("resource_item_click", "type", "play",
                                "from", "album_detail", "id", item.getSong_id());
                    } else {
                        Analytics.getInstance().track("resource_item_click", "type", "download",
                                "from", "album_detail", "id", item.getSong_id());
                    }
                    MediaManager.playMusic(MusicDetailActivity.this, item.getSong_id(), item.getUrl(),
                            referer, ShareType.song.toString(), album.getAlbum_id(), new PlayerManager.VideoLoadCallback() {
                                @Override
                                public void onVideosLoaded(List<VideoItem> items) {
                                    if (downloadLayout != null) {
                                        // The shake_music preference is set to "OK" after the
                                        // first shake, so the download button shakes only while
                                        // that preference is still empty.
                                        String shake = AppPrefs.getString("shake_music");
                                        if (shake == null || shake.equals("")) {
                                            AppPrefs.putString("shake_music", "OK");
                                            Animation shakeAnimation = AnimationUtils.loadAnimation(MusicDetailActivity.this, R.anim.a_shakey);
                                            downloadLayout.startAnimation(shakeAnimation);
                                        }
                                    }
                                }
                            }, new VideoGetter.VideoGetterListener() {
                                @Override
                                public void onGetVideoResult(String songUrl, VideoGetter getter) {
                                    // For play, the whole album is handed over as a playlist with
                                    // the tapped position. For download, resolution stops and the
                                    // fly-in animation starts from the tapped control, tagged so
                                    // onDownLoadAnimation picks it up.
                                    if (play) {
                                        final List<MusicPlayItem> items = album != null ? toPlayerItems(album.getSongs()) : null;
                                        getter.getVideos(items, position);
                                    } else {
                                        getter.stop();
                                        DownloadAnimationHelper.show(anchor, null, "MusicDetailActivity");
                                    }
                                }

                                // Resolution errors are ignored here.
                                @Override
                                public void onGetVideoError(String songUrl, String errorMsg, VideoGetter getter) {

                                }
                            });
                }
            }));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A row tap indexes straight into the album's song list, which the adapter
                    // also shows, and goes through playSong rather than the adapter callback.
                    MusicSong item = album.getSongs().get(i);
                    if (item != null) {
                        playSong(item, i);
                    }
                }
            });

        }
    }

    /**
     * Fetches one recommendation row for the current album by type and sends the response to that
     * type's parser and builder. A section is shown only when the parsed list is non-empty; any
     * other case returns false with no message.
     */
    private void loadLinks(final String type, final String title) {
        ApiRequest request = new ApiRequest();
        request.request("url_music_link", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                if (result != null) {
                    try {
                        // same_singer and also_like share a parser and differ only in target
                        // section and analytics tag.
                        if ("also_like".equals(type) || "same_singer".equals(type)) {
                            List<MusicItem> items = MusicHelper.parseMusicItems(result);
                            if (items != null && !items.isEmpty()) {
                                if ("also_like".equals(type)) {
                                    showAlsoLike(items, title);
                                } else if ("same_singer".equals(type)) {
                                    showSameArtist(items, title);
                                }
                                return true;
                            }
                        } else if ("album2video".equals(type)) {
                            List<Video> videos = VideoQualityPrefs.parseVideos(result);
                            if (videos != null && !videos.isEmpty()) {
                                showLinkVideos(videos, title);
                                return true;
                            }
                        } else if ("album2movie".equals(type)) {
                            // If parseMovies returns null, calling getListMovie on it throws, and
                            // the catch below handles it.
                            List<Movie> movies = FilterParser.parseMovies(result).getListMovie();
                            if (movies != null && !movies.isEmpty()) {
                                showLinkMovies(movies, title);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        // album must already be set, which holds because loadLinks is called only from
        // onAlbumLoaded.
        request.params.put("album_id", album.getAlbum_id());
        request.params.put("type", type);
        request.execute();
    }

    /**
     * Clears and refills the also-like row, so a repeated response replaces the cards rather than
     * appending them.
     */
    private void showAlsoLike(List<MusicItem> items, String title) {
        View view = findViewById(R.id.llyt_mdp_link);
        view.setVisibility(View.VISIBLE);
        TextView titleView = (TextView) view.findViewById(R.id.tv_laylink_title);
        titleView.setText(title);
        LinearLayout lay = (LinearLayout) view.findViewById(R.id.llyt_laylink_main);
        lay.removeAllViews();
        addMusicLinks(items, lay, "guess");

    }

    /**
     * Same as showAlsoLike but for the same-artist section, tagged "artist" in analytics.
     */
    private void showSameArtist(List<MusicItem> items, String title) {
        View view = findViewById(R.id.llyt_mdp_link_artist);
        view.setVisibility(View.VISIBLE);
        TextView titleView = (TextView) view.findViewById(R.id.tv_laylink_title);
        titleView.setText(title);
        LinearLayout lay = (LinearLayout) view.findViewById(R.id.llyt_laylink_main);
        lay.removeAllViews();
        addMusicLinks(items, lay, "artist");
    }

    /**
     * Besides filling the row, keeps it in videoLinkLayout and binds link scrolling: once after
     * layout, and again whenever the page or this horizontal strip comes to rest.
     */
    private void showLinkVideos(List<Video> videos, String title) {
        View view = findViewById(R.id.llyt_mdp_link_video);
        view.setVisibility(View.VISIBLE);
        TextView titleView = (TextView) view.findViewById(R.id.tv_laylink_title);
        titleView.setText(title);
        videoLinkLayout = (LinearLayout) view.findViewById(R.id.llyt_laylink_main);
        videoLinkLayout.removeAllViews();
        addVideoLinks(videos, videoLinkLayout, "video");
        // Posting defers the bind until the newly added cards have been laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                VideoQualityPrefs.bindLinkScroll(videoLinkLayout, linkItemOffset, linkTopOffset, 0, "", referer, "");
            }
        });
        HorizontalScrollChangedView s = (HorizontalScrollChangedView) view.findViewById(R.id.horizontal_view);
        s.setOnScrollListener(new ScrollChangedView.OnScrollChangedListener() {
            @Override
            public void onScrollStateChanged(FrameLayout mainLayout, int scrollState) {
                if (scrollState == 0) {
                    VideoQualityPrefs.bindLinkScroll(videoLinkLayout, linkItemOffset, linkTopOffset, 0, "", referer, "");
                }
            }
        });
    }

    /**
     * Fills the movie row, tagged "movie" in analytics.
     */
    private void showLinkMovies(List<Movie> movies, String title) {
        View view = findViewById(R.id.llyt_mdp_link_movie);
        view.setVisibility(View.VISIBLE);
        TextView titleView = (TextView) view.findViewById(R.id.tv_laylink_title);
        titleView.setText(title);
        LinearLayout lay = (LinearLayout) view.findViewById(R.id.llyt_laylink_main);
        lay.removeAllViews();
        addMovieLinks(movies, lay, "movie");
    }

    /**
     * Inflates one card per item with thumbnail and name. A tap opens that album's detail with the
     * music_link referer and logs the type tag.
     */
    private void addMusicLinks(List<MusicItem> items, ViewGroup list, final String type) {
        for (final MusicItem item : items) {
            View view = LayoutInflater.from(this).inflate(R.layout.lay_link_music, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            ImageLoader.getInstance().getEngine().displayImage(item.getThumbnail(), imageView,
                    DisplayOptions.create(ColorUtils.getDefaultColor()));
            ((TextView) view.findViewById(R.id.tv_name)).setText(item.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicHelper.openAlbum(MusicDetailActivity.this, item.getAlbumId(),
                            AppConstants.RefererEnum.music_link.toString());
                    Analytics.getInstance().track("music_link", "album_id", item.getAlbumId(), "type", type);
                }
            });
            list.addView(view);
        }
    }

    /**
     * Cards open either in the browser or in the video detail screen, depending on the item's open
     * type, both with the music_link referer.
     */
    private void addVideoLinks(List<Video> items, ViewGroup list, final String type) {
        for (final Video video : items) {
            View view = LayoutInflater.from(this).inflate(R.layout.lay_link_tvshow, null);
            VideoCoverUtils.bind(video, (ImageView) view.findViewById(R.id.iv_image), DisplayOptions.create(ColorUtils.getDefaultColor()), true);
            ((TextView) view.findViewById(R.id.tv_name)).setText(video.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VideoQualityPrefs.shouldOpenInBrowser(video.getOpen_type())) {
                        BrowserHelper.openUrl(MusicDetailActivity.this, video.getUrl(),
                                AppConstants.SceneEnum.music_detail.toString(), true, AppConstants.RefererEnum.music_link.toString(),
                                null, false);
                    } else {
                        // The target activity is named by a class string, so renaming that class
                        // is not caught at compile time.
                        Intent intent = new Intent().setClassName(MusicDetailActivity.this, "com.lanreza.vidmate.ui.video.VideoDetailActivity");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video", video);
                        bundle.putString("referer", AppConstants.RefererEnum.music_link.toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    Analytics.getInstance().track("music_link", "id", video.getId(), "type", type);
                }
            });
            list.addView(view);
            // Card views that implement VideoHolder also receive their video after being added.
            if (view instanceof VideoHolder) {
                ((VideoHolder) view).setVideo(video);
            }
        }
    }

    /**
     * Movie image paths are resolved to full URLs before loading; a tap opens the movie page with
     * the music_detail source.
     */
    private void addMovieLinks(List<Movie> items, ViewGroup list, final String type) {
        for (final Movie movie : items) {
            View view = LayoutInflater.from(this).inflate(R.layout.lay_link_movie, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            ImageLoader.getInstance().getEngine().displayImage(ImageUrls.resolve(movie.getImage()), imageView,
                    DisplayOptions.create(ColorUtils.getDefaultColor()));
            ((TextView) view.findViewById(R.id.tv_name)).setText(movie.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilterParser.openMovie(MusicDetailActivity.this, movie.getId(), AppConstants.RefererEnum.music_link.toString(), "music_detail");
                    Analytics.getInstance().track("music_link", "id", movie.getId(), "type", type);
                }
            });
            list.addView(view);
        }
    }

    /**
     * Plays a tapped row as an auto-playing item. It returns at once when a user is logged in;
     * otherwise it reports, tracks, launches the player with the whole album as playlist and
     * records history.
     */
    private void playSong(final MusicSong song, int position) {
        if (UserManager.getInstance().isLoggedIn()) {
            return;
        }
        if (reportInfo != null) {
            ReporterHelper.report(reportInfo);
        }
        Analytics.getInstance().track("resource_item_click", "type", "item",
                "from", "album_detail", "id", song.getSong_id());
        // shouldAutoPlay returns true, and onVideoLoaded launches the player with the album
        // playlist starting at position.
        MediaManager.playMusicItem(this, song.getSong_id(), song.getUrl(),
                referer, ShareType.song.toString(), album.getAlbum_id(), new PlayerManager.VideoLoadCallback() {
                    @Override
                    public void onVideosLoaded(List<VideoItem> items) {
                        if (downloadLayout != null) {
                            String shake = AppPrefs.getString("shake_music");
                            if (shake == null || shake.equals("")) {
                                AppPrefs.putString("shake_music", "OK");
                                Animation translate = AnimationUtils.loadAnimation(MusicDetailActivity.this, R.anim.a_shakey);
                                downloadLayout.startAnimation(translate);
                            }
                        }
                    }

                    @Override
                    public void onVideoLoaded(VideoItem item) {
                        final List<MusicPlayItem> items = album != null ? toPlayerItems(album.getSongs()) : null;
                        PlayerLauncher.getInstance().launch(MusicDetailActivity.this, item, items, position);
                    }

                    @Override
                    public boolean shouldAutoPlay() {
                        return true;
                    }
                });
        // History is saved right after the play request is issued, without waiting for the player
        // to load.
        saveMusicHistory(album.getAlbum_id(), song.getSong_id());
    }

    /**
     * Sends the album and song ids to the music history endpoint; the response is only printed,
     * and the callback returns false in every case.
     */
    private void saveMusicHistory(String albumId, String songId) {
        ApiRequest request = new ApiRequest();
        request.request("url_history_set_music", 0, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                System.out.println("setMusicHistory " + result);
                return false;
            }
        });
        request.params.put("album_id", albumId);
        request.params.put("song_id", songId);
        request.execute();
    }


    /**
     * Branches compare views by identity, so header buttons and their in-page counterparts (share
     * and shareLayout, favorite and favLayout) run the same code.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == actorsLayout || v == actorsToggle) {
            // Expands or collapses the actors text
            Boolean value = (Boolean) actorsText.getTag();
            // A null tag counts as collapsed, so the first tap expands the text to unlimited
            // lines; collapsing restores two lines.
            if (value != null && value) {
                actorsText.setMaxLines(2);
                actorsText.setTag(false);
                actorsToggle.setImageResource(R.drawable.filter_down);
            } else {
                actorsText.setMaxLines(Integer.MAX_VALUE);
                actorsText.setTag(true);
                actorsToggle.setImageResource(R.drawable.filter_up);
            }
        } else if (v == homeButton) {
            Intent intent1 = new Intent(this, MainActivity.class);
            // CLEAR_TOP returns to an existing home screen by removing the activities above it.
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent1);
            Analytics.getInstance().track("back_home", "from", "music_detail");
        } else if (v == downloadLayout) {
            DownloadManager.openDownloadPage(this, 0, "music_detail");
        } else if (v == shareButton || v == shareLayout) {
            if (album != null) {
                ShareDialog shareDialog = new ShareDialog(this, ShareType.album.toString(),
                        album.getAlbum_id(), album.getAlbum_name(), null, "");
                shareDialog.setCallback(new ShareCallback() {
                    @Override
                    public void onPlatformSelected(PlatformType platform) {
                        // Choosing Favorite inside the share dialog simulates a tap on the
                        // favorite button, so it goes through the toggle branch below.
                        if (platform == PlatformType.Favorite) {
                            favoriteButton.performClick();
                        }
                    }
                });
                shareDialog.show("musicdetail");
                ShareAnalytics.reportShareFrom("musicdetail");
            }
        } else if (v == favoriteButton || v == favLayout) {
            // Nothing happens before the album loads.
            if (album != null) {
                if (favorited) {
                    favorited = false;
                    com.lanreza.vidmate.favhis.FavoriteManager.remove(album.getAlbum_id());
                    // Tag "2" means the header is in its top style, so the night outline is used;
                    // otherwise the scrolled outline is used. The in-page icon always uses the
                    // night outline.
                    if ("2".equals(favoriteButton.getTag())) {
                        favoriteButton.setImageResource(R.drawable.btn_favorite_night);
                    } else {
                        favoriteButton.setImageResource(R.drawable.btn_favorite);
                    }
                    favIcon.setImageResource(R.drawable.btn_favorite_night);
                    Toast.makeText(MusicDetailActivity.this, getString(R.string.toast_canceled), Toast.LENGTH_SHORT).show();
                    Analytics.getInstance().track("fav_music", "action", "delete", "id", album.getAlbum_id(),
                            "from", "musicdetail");
                } else {
                    // A new album object is built from the metadata fields, and the song list is
                    // not passed to it.
                    MusicAlbum favoriteAlbum = new MusicAlbum(album.getAlbum_id(), album.getAlbum_name(), album.getThumbnail(),
                            album.getLanguage(), album.getPage_url(), album.getYear(), album.getSong_num(),
                            album.getTotal_duration(), album.getActors());
                    favorited = true;
                    FavoriteManager.add(favoriteAlbum);
                    favoriteButton.setImageResource(R.drawable.btn_favorited);
                    favIcon.setImageResource(R.drawable.btn_favorited);
                    Toast.makeText(MusicDetailActivity.this, getString(R.string.toast_add_to_favor), Toast.LENGTH_SHORT).show();
                    Analytics.getInstance().track("fav_music", "action", "add", "id", favoriteAlbum.getAlbum_id(),
                            "from", "musicdetail");
                }
            }
        } else if (v == downloadAllButton) {
            // The dialog works on album and does nothing if the album or its songs are missing.
            showDownloadDialog(album);
            if (reportInfo != null) {
                ReporterHelper.report(reportInfo);
            }
        }
    }

    /**
     * Bottom sheet listing the album's songs for selection. Selection lives in each song's
     * mIsSelect flag, shared with the adapter, so every change is followed by notifyDataSetChanged
     * and a relabel of both buttons.
     */
    private void showDownloadDialog(final MusicAlbum musicAlbum) {
        if (musicAlbum != null && musicAlbum.getSongs() != null && !musicAlbum.getSongs().isEmpty()) {
            View layoutView = LayoutInflater.from(this).inflate(R.layout.music_downloadall_dialog, null);
            TextView cancel = (TextView) layoutView.findViewById(R.id.tv_cancel);
            ListView lv = (ListView) layoutView.findViewById(R.id.lv_dall);
            Button select = (Button) layoutView.findViewById(R.id.btnSelect);
            Button download = (Button) layoutView.findViewById(R.id.btnDownload);
            final Dialog dialog = new Dialog(this, R.style.TransparentDialog);
            dialog.setContentView(layoutView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            // Opening the dialog always starts with every song selected, overriding any earlier
            // choice.
            selectAllSongs(musicAlbum, true);
            updateDownloadButton(musicAlbum, download);
            updateSelectAllButton(musicAlbum, select);
            final MusicSongAdapter adapter = new MusicSongAdapter(this, musicAlbum.getSongs(), null);
            adapter.selectable = true;
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MusicSong s = musicAlbum.getSongs().get(position);
                    if (s != null) {
                        s.mIsSelect = !s.mIsSelect;
                        adapter.notifyDataSetChanged();
                        updateDownloadButton(musicAlbum, download);
                        updateSelectAllButton(musicAlbum, select);
                    }
                }
            });
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Select-all toggles: if every song is selected it clears them all, otherwise
                    // it selects them all.
                    boolean allSelected = true;
                    for (int i = 0; i < musicAlbum.getSongs().size(); i++) {
                        if (!musicAlbum.getSongs().get(i).mIsSelect) {
                            allSelected = false;
                        }
                    }
                    selectAllSongs(musicAlbum, !allSelected);
                    adapter.notifyDataSetChanged();
                    updateDownloadButton(musicAlbum, download);
                    updateSelectAllButton(musicAlbum, select);
                }
            });
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = musicAlbum.getGet_all_song_url();
                    // Builds "ids=" plus each selected id followed by a comma, e.g. "ids=11,42,"
                    // for two songs, keeping the trailing comma.
                    String params = "ids=";
                    int selectNum = 0;
                    for (int i = 0; i < musicAlbum.getSongs().size(); i++) {
                        if (musicAlbum.getSongs().get(i).mIsSelect) {
                            selectNum++;
                            params += musicAlbum.getSongs().get(i).getSong_id();
                            params += ",";
                        }
                    }
                    // With nothing selected, a toast asks for a choice and the dialog stays open.
                    if (selectNum == 0) {
                        Toast.makeText(MusicDetailActivity.this, getString(R.string.pls_select_a_music), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A question mark after the first character means the URL already has a query,
                    // so the list is joined with "&"; otherwise "?" starts one.
                    url += ( url.indexOf("?") > 0 ? "&" : "?" ) + params;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    MediaManager.openUrl(MusicDetailActivity.this, url, "music_link");
                }
            });
            Window dialogWindow = dialog.getWindow();
            // Optional dialog width override from preferences
            String w = AppPrefs.getString("w");
            // The value is parsed as a pixel width; a non-number throws and is caught, which
            // leaves the default width.
            if (w != null && !w.equals("")) {
                try {
                    WindowManager.LayoutParams p = dialogWindow.getAttributes();
                    int pp = Integer.valueOf(w);
                    p.width = pp;
                    dialogWindow.setAttributes(p);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The dialog is anchored at the bottom with its animation style and then shown.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialog_anim_style);
            dialog.show();
        }
    }

    /**
     * Sets every song's flag to the given value; a null album or an empty list is left alone.
     */
    private void selectAllSongs(MusicAlbum musicAlbum, boolean select) {
        if (musicAlbum != null && musicAlbum.getSongs() != null && !musicAlbum.getSongs().isEmpty()) {
            for (int i = 0; i < musicAlbum.getSongs().size(); i++) {
                musicAlbum.getSongs().get(i).mIsSelect = select;
            }
        }
    }

    /**
     * Labels the button "select all" while any song is unselected and "unselect all" once all are
     * selected.
     */
    private void updateSelectAllButton(MusicAlbum musicAlbum, Button select) {
        if (musicAlbum != null && musicAlbum.getSongs() != null && !musicAlbum.getSongs().isEmpty()) {
            boolean allSelected = true;
            for (int i = 0; i < musicAlbum.getSongs().size(); i++) {
                if (!musicAlbum.getSongs().get(i).mIsSelect) {
                    allSelected = false;
                }
            }
            select.setText(!allSelected ? R.string.g_select_all : R.string.g_unselect_all);
        }
    }

    /**
     * Shows the selected count after the download label, e.g. "Download(3)" with three songs
     * ticked.
     */
    private void updateDownloadButton(MusicAlbum musicAlbum, Button download) {
        if (musicAlbum != null && musicAlbum.getSongs() != null && !musicAlbum.getSongs().isEmpty()) {
            int selectNum = 0;
            for (int i = 0; i < musicAlbum.getSongs().size(); i++) {
                if (musicAlbum.getSongs().get(i).mIsSelect) {
                    selectNum++;
                }
            }
            download.setText(getString(R.string.g_download) + "(" + selectNum + ")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the mini player each time the screen returns to the foreground.
        if (miniPlayerController != null) {
            miniPlayerController.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the mini player and then the shared media manager when the screen is destroyed.
        if (miniPlayerController != null) {
            miniPlayerController.release();
        }
        MediaManager.release();
    }

    /**
     * Turns album songs into player items tagged with the album share type, using the album id as
     * the source (empty when album is null). Null songs are skipped, and a null or empty list
     * gives an empty, non-null list.
     */
    private List<MusicPlayItem> toPlayerItems(List<MusicSong> songs) {
        List<MusicPlayItem> items = new ArrayList<>();
        if (songs == null || songs.isEmpty()) {
            return items;
        }
        String share = ShareType.album.toString();
        String from = album != null ? album.getAlbum_id() : "";
        int size = songs.size();
        for (int i = 0; i < size; i++) {
            MusicSong s = songs.get(i);
            if (s != null) {
                items.add(new MusicPlayItem(s.getSong_id(), s.getSong_name(),
                        s.getUrl(), share, from, PlayerHelper.PlayingType.PlayingType_Onlive, 0));
            }
        }
        return items;
    }
}
