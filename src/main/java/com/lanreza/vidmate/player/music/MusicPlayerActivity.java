/*
 * Drives the full-screen music player UI for whatever track the shared MusicController reports as
 * current: artwork, title, artist, seek bar, transport buttons, play mode, lyrics, favorites,
 * sharing and download. onCreate reads the launch intent, builds the views, then registers a
 * BroadcastReceiver; from then on, playback broadcasts are the main input and call back into
 * refreshUi, the seek bar logic and the loading indicator. Seek state is kept in several fields so
 * the bar can hold a user's seek target until reported playback positions catch up. The
 * lyrics-or-cover mode lives in a static field, so a reopened player starts in the mode last
 * chosen.
 */
package com.lanreza.vidmate.player.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.GlideException;
import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.BaseFragmentActivity;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.manager.NetworkChecker;
import com.lanreza.vidmate.manager.share.ShareAnalytics;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.player.music.lyrics.LrcEntity;
import com.lanreza.vidmate.player.music.lyrics.LyricsController;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.ui.user.account.UserSession;
import com.lanreza.vidmate.utils.BlurUtils;
import com.lanreza.vidmate.utils.DrawableUtils;
import com.lanreza.vidmate.utils.RoundedBitmapDrawable;
import com.lanreza.vidmate.utils.TimeFormatter;
import com.lanreza.vidmate.widgets.LoadingSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every clickable view registers this activity as its listener, so onClick tells controls apart by
 * comparing the view reference against the stored fields.
 */
public class MusicPlayerActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView backgroundImage;
    private ImageView diskImage;
    private ImageView lyricsGuideImage;
    private CircleImageView coverImage;

    private ImageView playButton;
    private ImageView previousButton;
    private ImageView nextButton;

    private ProgressBar loadingProgress;

    private ImageButton playModeButton;
    private ImageView loadingAnimImage;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private LoadingSeekBar seekBar;

    private ImageView playlistButton;
    private TextView downloadButton;
    private LyricsController lyricsController ;

    private MusicController musicController;
    private MusicActionReceiver musicReceiver;

    // Play source
    private boolean fromDownload = false;
    /**
     * True when the current track counts as a local audio file; it is passed to every
     * LyricsController this screen creates.
     */
    private boolean isLocalTrack = false;
    /**
     * Taken from the "key_from" extra, so it can become null when the intent lacks that extra; it
     * stays "" when readPlayIntent returns early.
     */
    private String fromSource = "";

    /**
     * Static, so it outlives this activity instance; 1 means lyrics were last shown and 0 means
     * the cover was. onCreate passes it to refreshUi to restore that mode.
     */
    public static int lyricsShown = 0;
    /**
     * Set while the user's finger is on the seek bar; while it is true, the MUSIC_CURRENT handler
     * does not reconcile reported positions against the seek target.
     */
    private boolean seekDragging;
    private int pendingSeekCount;

    /**
     * The seek target and the bar max it was measured against, so the target can be rescaled when
     * the reported duration differs from that max.
     */
    private int seekTargetProgress;
    private int seekTargetMax;

    /**
     * Lets the first MUSIC_CURRENT after a seek release skip comparison, so the bar keeps showing
     * the target instead of the old position the player may still report.
     */
    private boolean seekJustFinished;

    /**
     * Counts consecutive position updates that landed more than five seconds from the seek target;
     * after it passes 10, the reported position wins.
     */
    private int progressJumpCount;

    private PlaylistFragment playlistFragment;

    private TextView songNameText;
    private TextView artistText;
    private View diskView;
    private View coverView;
    private View lyricsView;
    private TextView lyricsButton;
    private TextView favoriteButton;
    private TextView lrcTextView;
    private View noLyricsView;
    private View lyricsGuideView;
    /**
     * Pixel size derived from the measured disk image in refreshUi; it is used to place the lyrics
     * guide below the disk.
     */
    private int diskSize;
    private int iconSize;
    private Animation diskRotateAnimation;
    private float coverRotation;

    private long lastFrameTime;
    private Handler uiHandler = new Handler();

    /**
     * Spins the loading image 7 degrees per run and reschedules itself, stopping on its own once
     * the image is GONE. lastFrameTime is the millisecond clock of the previous run.
     */
    private Runnable coverRotateTicker = new Runnable() {
        @Override
        public void run() {
            if (loadingAnimImage.getVisibility() == View.GONE) {
                return;
            }
            long mills = System.nanoTime() / 1000000L;
            int duration;
            // The first run waits 30 ms. Later runs reuse the gap since the previous one as the
            // next delay: a run 12 ms after the last is rescheduled 12 ms out. A gap over 30 ms,
            // or of 0 ms, gives a duration of 0, which posts at the front of the queue to run as
            // soon as possible.
            if (lastFrameTime == 0) {
                duration = 30;
                lastFrameTime = mills;
            } else {
                if (mills - lastFrameTime > 30) {
                    duration = 0;
                } else {
                    duration = (int) (mills - lastFrameTime);
                }
                lastFrameTime = mills;
            }
            coverRotation += 7f;
            ViewCompat.setRotation(loadingAnimImage, coverRotation);
            if (duration > 0) {
                uiHandler.postDelayed(this, duration);
            } else {
                uiHandler.postAtFrontOfQueue(this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player_activity);
        // Must be fetched before readPlayIntent and initViews, since both read the current item
        // from it.
        musicController = MusicController.getInstance();
        Intent intent = getIntent();
        readPlayIntent(intent);
        initViews();
        // Registered after the views exist, because every handler in the receiver writes to them.
        registerReceiverActions();
    }

    /**
     * Sets fromDownload and isLocalTrack from the current track and the launch intent. If there is
     * no current item, it returns before reading "key_from".
     */
    private void readPlayIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        MusicItem musicItem = musicController.getCurrentItem();
        if (musicItem == null) {
            return;
        }
        if (musicItem.getVideoItem() != null) {
            if (musicItem.getVideoItem().isAudio()) {
                isLocalTrack = true;
            }
        }
        // Only external, sdcard and local tracks not already marked as audio are checked further,
        // and only these read the "download" extra. A path counts as local audio when it ends in
        // mp3, m4a or aac in all-lower or all-upper case; "song.Mp3" does not match.
        if (musicItem.getPlayingType() != null && !isLocalTrack) {
            if (musicItem.getPlayingType() == PlayerHelper.PlayingType.PlayingType_External ||
                    musicItem.getPlayingType() == PlayerHelper.PlayingType.PlayingType_Sdcard ||
                    musicItem.getPlayingType() == PlayerHelper.PlayingType.PlayingType_Local) {
                fromDownload = intent.getBooleanExtra("download", false);
                String localPath = musicItem.getPath();
                if (!TextUtils.isEmpty(localPath)) {
                    if (localPath.endsWith("mp3") || localPath.endsWith("m4a") || localPath.endsWith("aac") ||
                            localPath.endsWith("MP3") || localPath.endsWith("M4A") || localPath.endsWith("AAC")) {
                        isLocalTrack = true;
                    }
                }
            }
        }
        fromSource = intent.getStringExtra("key_from");
    }

    /**
     * Binds every view, sets icons and listeners, then runs the first refreshUi and starts the
     * disk animation. The compound icons are scaled to a 40 dp square through iconSize.
     */
    private void initViews() {
        iconSize = DensityUtils.dip2px(this, 40.0F);
        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setImageResource(R.drawable.btn_hback2_selector);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        shareButton.setImageResource(R.drawable.btn_hshare_night);
        shareButton.setOnClickListener(this);
        downloadButton = (TextView) findViewById(R.id.btn_download);
        Drawable icon = getResources().getDrawable(R.drawable.song_download);
        icon.setBounds(0, 0, iconSize, iconSize);
        DrawableUtils.setCompoundDrawables(downloadButton, null, icon, null, null);
        downloadButton.setOnClickListener(this);
        coverImage = (CircleImageView) findViewById(R.id.iv_music_img);
        backgroundImage = (ImageView) findViewById(R.id.iv_music_bg);
        currentTimeText = (TextView) findViewById(R.id.tvMusicCurrent);
        totalTimeText = (TextView) findViewById(R.id.tvMusicTotal);
        seekBar = (LoadingSeekBar) findViewById(R.id.seekbarMusic);
        seekBar.setOnSeekBarChangeListener(new ProgressChangeListener());
        playButton = (ImageView) findViewById(R.id.btnMusicPlay);
        playButton.setImageResource(R.drawable.music_player_detail_play);
        playButton.setOnClickListener(this);
        previousButton = (ImageView) findViewById(R.id.btnMusicPrevious);
        previousButton.setImageResource(R.drawable.music_player_detail_backward);
        previousButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.btnMusicNext);
        nextButton.setImageResource(R.drawable.music_player_detail_forward);
        nextButton.setOnClickListener(this);
        playModeButton = (ImageButton) findViewById(R.id.btnMusicPlayMode);
        playModeButton.setImageResource(R.drawable.music_player_detail_play_mode_sequence);
        playModeButton.setOnClickListener(this);
        // Passing true sets the icon from the saved mode without showing the mode toast on
        // startup.
        updatePlayModeIcon(true);
        playlistButton = (ImageView) findViewById(R.id.btnMusicPlayList);
        playlistButton.setImageResource(R.drawable.music_player_detail_playlist);
        playlistButton.setOnClickListener(this);
        songNameText = (TextView) findViewById(R.id.song_name);
        artistText = (TextView) findViewById(R.id.artist);
        coverView = findViewById(R.id.cover_view);
        coverView.setVisibility(View.VISIBLE);
        lyricsView = findViewById(R.id.lrc_view);
        lyricsView.setVisibility(View.GONE);
        lyricsButton = (TextView) findViewById(R.id.btn_lrc);
        // Tag 0 or 1 on lyricsButton and diskImage records cover mode versus lyrics mode; onClick
        // reads it to decide which way to toggle.
        lyricsButton.setTag(Integer.valueOf(0));
        lyricsButton.setOnClickListener(this);
        Drawable iconLrc = getResources().getDrawable(R.drawable.lyrics);
        iconLrc.setBounds(0, 0, iconSize, iconSize);
        DrawableUtils.setCompoundDrawables(lyricsButton, null, iconLrc, null, null);
        favoriteButton = (TextView) findViewById(R.id.btn_favorite);
        favoriteButton.setTag(Integer.valueOf(0));
        favoriteButton.setOnClickListener(this);
        diskView = findViewById(R.id.disk_view);
        diskView.setTag(Integer.valueOf(0));
        diskImage = (ImageView) findViewById(R.id.disk_img);
        // A failed decode of the disk background leaves the image empty instead of crashing the
        // screen.
        try {
            diskImage.setImageResource(R.drawable.music_disk_bg);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        diskImage.setOnClickListener(this);
        lrcTextView = (TextView) findViewById(R.id.lrc);
        lrcTextView.setOnClickListener(this);
        noLyricsView = findViewById(R.id.no_lrc_view);
        noLyricsView.setVisibility(View.GONE);
        noLyricsView.setOnClickListener(this);
        lyricsGuideView = findViewById(R.id.lyrics_guide_view);
        lyricsGuideView.setVisibility(View.GONE);
        lyricsGuideImage = (ImageView) findViewById(R.id.lyrics_guide);
        lyricsGuideView.setOnClickListener(this);

        loadingProgress = (ProgressBar) findViewById(R.id.music_loading);
        loadingAnimImage = (ImageView) findViewById(R.id.iv_music_play_loading);

        // rmAll true resets the seek bar to 0 out of 1000 for the fresh screen.
        refreshUi(0, lyricsShown, true);
        // Play state 2 is the one the code treats as playing, in both this icon choice and
        // onClick.
        setPlayPauseIcon(musicController.getPlayState() == 2);

        // Runs once before the first draw: if the controller's last action was a prepare, the
        // loading indicator is shown even though that broadcast came before this receiver existed.
        findViewById(R.id.content_view).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                findViewById(R.id.content_view).getViewTreeObserver().removeOnPreDrawListener(this);
                String action = MusicController.getInstance().getLastAction();
                if ("com.lanreza.vidmate.action.MUSIC_PREPARE".equals(action)) {
                    applyWindowStyle();
                }
                // The listener has already removed itself; returning false skips this one frame's
                // draw.
                return false;
            }
        });

        // The seek bar reports its thumb's x position on each draw, so the loading spinner follows
        // the thumb.
        seekBar.setOnSeekbarDrawCallback(new LoadingSeekBar.SeekbarDrawCallback() {
            @Override
            public void onSeekbarDraw(float left, float right) {
                updateSeekIndicator(left);
            }
        });

        // The duration set here overrides whatever the animation resource declares, giving one
        // turn of the animation every 20 seconds.
        diskRotateAnimation = AnimationUtils.loadAnimation(MusicPlayerActivity.this, R.anim.music_disk_rotate);
        diskRotateAnimation.setDuration(20000L);
        diskView.startAnimation(diskRotateAnimation);
    }

    /**
     * Rebuilds the track UI. fromControl 1 means the track changed, so a live lyrics controller is
     * replaced for the new song. toControl 1 forces lyrics mode. rmAll resets the seek bar and
     * seek target.
     */
    private void refreshUi(int fromControl, int toControl, boolean rmAll) {
        lyricsButton.setTag(Integer.valueOf(0));
        diskImage.setTag(Integer.valueOf(0));
        coverView.setVisibility(View.VISIBLE);
        // Applies only if a lyrics controller exists: it is released, and a new one is built only
        // while the lyrics view is visible. A null current item returns here, before titles and
        // buttons are refreshed.
        if (fromControl == 1 && lyricsController != null) {
            // Lyrics view visible
            lyricsController.release();
            lyricsController = null;

            if (lyricsView.getVisibility() == View.VISIBLE) {
                MusicItem musicItem = musicController.getCurrentItem();
                if (musicItem == null)
                    return;
                coverView.setVisibility(View.GONE);
                lyricsButton.setTag(Integer.valueOf(1));
                diskImage.setTag(Integer.valueOf(1));
                String artist = "";
                if (musicItem.getVideoItem() != null) {
                    artist = musicItem.getVideoItem().get("#singer");
                }
                lyricsController = new LyricsController(this, lyricsView, musicItem.getTitle(), artist, musicItem.getPath(), isLocalTrack);
                lyricsController.load();
            }
        }
        // Forces lyrics mode. Any existing controller is released first, so only one controller is
        // ever live.
        if (toControl == 1) {
            if (lyricsController != null) {
                lyricsController.release();
                lyricsController = null;
            }

            MusicItem musicItem = musicController.getCurrentItem();
            if (musicItem == null)
                return;
            coverView.setVisibility(View.GONE);
            lyricsView.setVisibility(View.VISIBLE);
            lyricsButton.setTag(Integer.valueOf(1));
            diskImage.setTag(Integer.valueOf(1));

            String artist = "";
            if (musicItem.getVideoItem() != null) {
                artist = musicItem.getVideoItem().get("#singer");
            }
            lyricsController = new LyricsController(this, lyricsView, musicItem.getTitle(), artist, musicItem.getPath(), isLocalTrack);
            lyricsController.load();
        }

        MusicItem musicItem = musicController.getCurrentItem();
        if (musicItem == null)
            return;
        // A null or empty title leaves the previous song name on screen.
        if (musicItem.getTitle() != null && !musicItem.getTitle().equals("")) {
            songNameText.setText(musicItem.getTitle());
        }
        if (musicItem.getVideoItem() != null) {
            String artist = musicItem.getVideoItem().get("#singer");
            if (TextUtils.isEmpty(artist)) {
                artistText.setText("");
                artistText.setVisibility(View.GONE);
            } else {
                artistText.setText(artist);
                artistText.setVisibility(View.VISIBLE);
            }
        }
        // Download is offered for online tracks, and for external tracks when the launch intent's
        // "download" extra was true. UserSession can still hide it in both cases.
        if (musicItem.getPlayingType() != null &&
                (musicItem.getPlayingType() == PlayerHelper.PlayingType.PlayingType_Onlive ||
                        (musicItem.getPlayingType() == PlayerHelper.PlayingType.PlayingType_External && fromDownload))) {
            if (UserSession.isDownloadHidden()) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
        } else {
            downloadButton.setVisibility(View.GONE);
        }
        // External tracks cannot be shared; the listener is removed as well as the view hidden.
        if (musicItem.getPlayingType() == PlayerHelper.PlayingType.PlayingType_External) {
            shareButton.setVisibility(View.GONE);
            shareButton.setOnClickListener(null);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
        }
        // Both branches set the same text; only the icon differs between the liked and not-liked
        // states.
        if (MusicFavorites.contains(musicItem.getPath())) {
            Drawable iconLike = getResources().getDrawable(R.drawable.song_liked);
            iconLike.setBounds(0, 0, iconSize, iconSize);
            DrawableUtils.setCompoundDrawables(favoriteButton, null, iconLike, null, null);
            favoriteButton.setText(R.string.music_player_like);
        } else {
            Drawable iconLike = getResources().getDrawable(R.drawable.song_like);
            iconLike.setBounds(0, 0, iconSize, iconSize);
            DrawableUtils.setCompoundDrawables(favoriteButton, null, iconLike, null, null);
            favoriteButton.setText(R.string.music_player_like);
        }

        // Posted so it runs after layout, when diskImage has a real width and height to measure.
        diskImage.post(new Runnable() {
            @Override
            public void run() {

                int imageWidth = diskImage.getWidth();
                int imageHeight = diskImage.getHeight();
                int coverSize = imageWidth > imageHeight ? imageHeight : imageWidth;
                // The smaller side is scaled by 320/550 with integer division first: a 500 px side
                // gives 160000 / 550 = 290, then 290.5 truncates back to 290.
                diskSize = (int) (coverSize * 320 / 550 + 0.5f);
                initDiskCover();
                String guideSp = AppPrefs.getString("guide_music_player");
                // The pref is written before the guide is shown, so the lyrics guide appears only
                // on the first time it finds no stored value.
                if (guideSp == null || guideSp.equals("")) {
                    AppPrefs.putString("guide_music_player", "OK");
                    lyricsGuideView.setVisibility(View.VISIBLE);
                    lyricsGuideView.setBackgroundColor(getResources().getColor(R.color.black_50_p));
                    lyricsGuideImage.setImageResource(R.drawable.music_lyrics_guide);
                    int[] location = new int[2];
                    diskImage.getLocationInWindow(location);
                    // The guide sits below the disk: with a window y of 200, diskSize 290 and a
                    // 500 px side, this is 200 + 290 + 90 = 580.
                    int marginTop = location[1] + diskSize + coverSize * 100 / 550;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lyricsGuideImage.getLayoutParams();
                    lp.topMargin = marginTop;
                }
            }
        });
        totalTimeText.setText(TimeFormatter.format(0));
        // Track changes reset the bar to 0 of 1000, and the target to match. An analysis-success
        // refresh passes false and keeps the current progress.
        if (rmAll) {
            seekBar.setMax(1000);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekTargetProgress = 0;
            seekTargetMax = 1000;
            currentTimeText.setText(TimeFormatter.format(0));
        }
    }

    /**
     * Sdcard tracks first try the media store's album art for their id. Every other type, and any
     * sdcard track whose art fails to load, goes through loadCoverImage with the item's cover URL.
     */
    private void initDiskCover() {
        MusicItem musicItem = musicController.getCurrentItem();
        if (musicItem == null)
            return;

        ImageLoader.getInstance().getLoader();
        if (musicItem.getPlayingType() == PlayerHelper.PlayingType.PlayingType_Sdcard) {
            // Built from the item's numeric id under the external audio media path; an id without
            // a matching entry ends in onLoadFailed.
            Uri coverUri = Uri.parse("content://media/external/audio/media/" + musicItem.getId() + "/albumart");
            Glide.with(MusicPlayerActivity.this)
                    .asBitmap()
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            loadCoverImage(musicItem.getCoverUrl());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            BlurUtils.blurToView(MusicPlayerActivity.this, resource, backgroundImage);
                            coverImage.setImageDrawable(new RoundedBitmapDrawable(resource));
                            return false;
                        }
                    })
                    .load(coverUri)
                    .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                    .into(coverImage);
        } else {
            loadCoverImage(musicItem.getCoverUrl());
        }
    }
    /**
     * A non-empty URL is loaded through the shared ImageLoader, and on success it sets a rounded
     * cover and a blurred background. A load failure or an empty URL falls back to the default
     * artwork.
     */
    private void loadCoverImage(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().getLoader().display(imgUrl, coverImage, DisplayOptions.createDefault(), new ImageLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bmp) {
                    coverImage.setImageDrawable(new RoundedBitmapDrawable(bmp));
                    BlurUtils.blurToImageView(MusicPlayerActivity.this, bmp, backgroundImage);
                }

                @Override
                public void onFailure(String url, Exception e) {
                    loadDefaultCover();
                }
            });
        } else {
            // An OutOfMemoryError while loading the default is caught and logged, leaving the
            // background as it was.
            try {
                if (backgroundImage != null) {
                    loadDefaultCover();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the blurred background is set from the default drawable; submit() has no view target,
     * so the cover image is not changed here.
     */
    private void loadDefaultCover() {
        Glide.with(MusicPlayerActivity.this)
                .asBitmap()
                .load(Integer.valueOf(R.drawable.music_player_default_bg))
                .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        BlurUtils.blurToImageView(MusicPlayerActivity.this, resource, backgroundImage);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Covers every action the receiver handles: track changes, progress ticks, play, pause, stop
     * and completion, errors, service stop, and prepare.
     */
    private void registerReceiverActions() {
        musicReceiver = new MusicActionReceiver();
        IntentFilter actions = new IntentFilter();
        actions.addAction("com.lanreza.vidmate.action.MUSIC_PREPARE");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_PLAY");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_PAUSE");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_RESUME");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_STOP");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_PLAY_SELECT");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_PLAY_JUMP");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_PLAY_PREVIOUS");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_PLAY_NEXT");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_CURRENT");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_COMPLETION");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_PLAY_ERROR");
        actions.addAction("com.lanreza.vidmate.action.MUSIC_SERVICE_STOP");
        actions.addAction("com.lanreza.vidmate.action.NMUSIC_ANALYSIS_SUCC");
        registerReceiver(musicReceiver, actions);
    }

    /**
     * The receiver and the spinner ticker are torn down here, so neither can touch views after
     * destruction. Releasing the lyrics controller ends its work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(musicReceiver);
        uiHandler.removeCallbacks(coverRotateTicker);
        if (lyricsController != null) {
            lyricsController.release();
            lyricsController = null;
        }
    }

    /**
     * Returns the online state as the text "true" or "false" for analytics parameters.
     */
    private String isOnlineFlag() {
        if (!musicController.isOnline()) {
            return "false";
        } else {
            return "true";
        }
    }

    /**
     * Dispatches by view identity. Several branches return early when there is no current item, so
     * each action needs a track loaded.
     */
    @Override
    public void onClick(View v) {
        if (v == playButton) {
            // State 2 pauses and state 3 resumes; any other state means the track is not ready,
            // and a wait toast is shown.
            if (musicController.getPlayState() == 2) {
                musicController.pause(this);
            } else if (musicController.getPlayState() == 3) {
                musicController.resume(this);
            } else {
                Toast.makeText(this, R.string.music_player_load_wait, Toast.LENGTH_SHORT).show();
            }
        } else if (v == previousButton) {
            musicController.playPrevious();
            Analytics.getInstance().report("music_player", "action", "previous", "name",
                    musicController.getCurrentName(), "is_online", isOnlineFlag());
        } else if (v == nextButton) {
            musicController.playNext();
            Analytics.getInstance().report("music_player", "action", "next", "name",
                    musicController.getCurrentName(), "is_online", isOnlineFlag());
        } else if (v == backButton) {
            finish();
        } else if (v == playModeButton) {
            MusicController.getInstance().switchPlayMode();
            updatePlayModeIcon(false);
        } else if (v == playlistButton) {
            // A single playlist fragment is reused across taps and is added only when it is not
            // already attached.
            if (playlistFragment == null) {
                playlistFragment = PlaylistFragment.newInstance();
            }
            if (playlistFragment == null)
                return;
            if (!playlistFragment.isAdded()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(playlistFragment, "MusicPlayerPlaylistFragment");
                // commitAllowingStateLoss lets the tap still show the list if state has already
                // been saved, at the cost of the add being lost on restore.
                transaction.commitAllowingStateLoss();
            }
        } else if (v == shareButton) {
            MusicItem musicItem = musicController.getCurrentItem();
            if (musicItem == null)
                return;
            VideoItem videoItem = musicItem.getVideoItem();
            if (videoItem == null) {
                return;
            }

            // Only local and sdcard tracks pass a file path to the share dialog; online tracks
            // share by value or URL alone.
            String filePath = null;
            if (musicItem.getPlayingType() == PlayerHelper.PlayingType.PlayingType_Local
                    || musicItem.getPlayingType() == PlayerHelper.PlayingType.PlayingType_Sdcard) {
                filePath = musicItem.getPath();
                ShareAnalytics.reportShareFrom("local_musicplayer");
            } else {
                ShareAnalytics.reportShareFrom("online_musicplayer");
            }
            String share_type = videoItem.get("share_type");
            String share_value = videoItem.get("share_value");
            // When the item carries both share_type and share_value: a "song" type uses the song
            // share dialog and "downloaded", while any other type uses the generic dialog.
            if (share_type != null && !share_type.equals("") && share_value != null && !share_value.equals("")) {
                if (ShareType.song.toString().equals(share_type)) {
                    ShareDialog shareDialog = new ShareDialog(this, ShareType.song,
                            videoItem.get("#id"),
                            videoItem.get("share_value"),
                            videoItem.getTitle());
                    shareDialog.show("downloaded");
                } else {
                    String showShareType = ShareType.song.name();
                    // An unknown share_type string makes valueOf throw, and the dialog falls back
                    // to the song type.
                    try {
                        ShareType shareType = ShareType.valueOf(share_type);
                        showShareType = shareType.name();
                    } catch (IllegalArgumentException e) {
                        showShareType = ShareType.song.name();
                    }
                    ShareDialog shareDialog = new ShareDialog(this, showShareType,
                            share_value,
                            videoItem.getTitle(),
                            filePath, videoItem.get("#check_type"));
                    shareDialog.show("music_player");
                }
            } else {
                // Without share data, a site URL is shared as a site link; otherwise bit 1 of
                // flags or the plain title decides the song share.
                if (videoItem.getSiteUrl() != null && !videoItem.getSiteUrl().equals("")) {
                    ShareDialog shareDialog = new ShareDialog(this,
                            videoItem.getTitle(),
                            ShareType.site.toString(),
                            videoItem.getSiteUrl(),
                            videoItem.getShareImage(),
                            videoItem.getShareTitle(),
                            videoItem.getShareDescription(), filePath, videoItem.get("#check_type"));
                    shareDialog.show("music_player");
                } else if ((musicItem.flags & 1) > 0) {
                    ShareDialog shareDialog = new ShareDialog(this,
                            ShareType.song.toString(),
                            "",
                            musicItem.getTitle(),
                            musicItem.getPath(),
                            musicItem.extra);
                    shareDialog.show("music_player");
                } else {
                    ShareDialog shareDialog = new ShareDialog(this,
                            ShareType.song.toString(),
                            "",
                            videoItem.getTitle() == null ? "" : videoItem.getTitle(),
                            filePath, videoItem.get("#check_type"));
                    shareDialog.show("music_player");
                }
            }
        } else if (v == downloadButton) {
            MusicItem musicItem = musicController.getCurrentItem();
            if (musicItem == null) {
                return;
            }
            // Bit 1 of flags uses a music download task, and a null task means nothing was queued,
            // so no toast is shown. External tracks take their own path, and other items need a
            // VideoItem.
            if ((musicItem.flags & 1) > 0) {
                if (DownloadManager.getInstance().addMusicTask(musicItem.sourceId, musicItem.getPath(), musicItem.getTitle(),
                        musicItem.getCoverUrl(), musicItem.extra, null,
                        null, "music_player") == null) {
                    return;
                }
            } else if (musicItem.getPlayingType() == PlayerHelper.PlayingType.PlayingType_External) {
                downloadExternal(musicItem.getPath(), musicItem.getTitle());
                return;
            } else if (musicItem.getVideoItem() != null) {
                if (!DownloadManager.getInstance().canDownload(musicItem.getVideoItem())) {
                    return;
                }
                // When the item asks for network confirmation, addTask runs only if the network
                // check passes.
                if (musicItem.getVideoItem() != null) {
                    if (!musicItem.getVideoItem().needsNetworkConfirm() ||
                            (musicItem.getVideoItem().needsNetworkConfirm() && NetworkChecker.checkNetwork(this))) {
                        DownloadManager.getInstance().addTask(musicItem.getVideoItem());
                    }
                }
            } else {
                return;
            }
            Toast.makeText(this, R.string.download_add, Toast.LENGTH_LONG).show();
            DownloadManager.openDownloadList(this);
        } else if (v == lyricsButton || v == diskImage) {
            // Either the lyrics button or the disk toggles between cover and lyrics, using the
            // shared tag, and records the mode in lyricsShown. A NullPointerException is
            // swallowed, so the tap just does nothing.
            try {
                Object tag = v.getTag();
                if (tag != null && tag instanceof Integer) {
                    int b = ((Integer) tag).intValue();
                    if (b == 0) {
                        lyricsButton.setTag(Integer.valueOf(1));
                        diskImage.setTag(Integer.valueOf(1));
                        coverView.setVisibility(View.GONE);
                        lyricsView.setVisibility(View.VISIBLE);
                        // A controller kept from an earlier toggle is only shown again; one is
                        // built and loaded only when none exists.
                        if (lyricsController == null) {
                            MusicItem musicItem = musicController.getCurrentItem();
                            if (musicItem == null)
                                return;
                            String artist = "";
                            if (musicItem.getVideoItem() != null) {
                                artist = musicItem.getVideoItem().get("#singer");
                            }
                            lyricsController = new LyricsController(this, lyricsView, musicItem.getTitle(), artist, musicItem.getPath(), isLocalTrack);
                            lyricsController.load();
                        } else {
                            lyricsController.show();
                        }
                        lyricsShown = 1;
                        Analytics.getInstance().report("music_player", "action", "lrc_btn_click");
                    } else {
                        lyricsButton.setTag(Integer.valueOf(0));
                        diskImage.setTag(Integer.valueOf(0));
                        coverView.setVisibility(View.VISIBLE);
                        lyricsView.setVisibility(View.GONE);
                        lyricsShown = 0;
                    }
                }
            } catch (NullPointerException ignored) {
            }
        } else if (v == favoriteButton) {
            MusicItem musicItem = musicController.getCurrentItem();
            if (musicItem == null)
                return;
            // Checks membership by path, then flips it: the icon and toast change and a delete or
            // add event is reported with the track id.
            if (MusicFavorites.contains(musicItem.getPath())) {
                Drawable iconLike = getResources().getDrawable(R.drawable.song_like);
                iconLike.setBounds(0, 0, iconSize, iconSize);
                DrawableUtils.setCompoundDrawables(favoriteButton, null, iconLike, null, null);
                favoriteButton.setText(R.string.music_player_like);
                Toast.makeText(this, R.string.music_player_cancle, Toast.LENGTH_SHORT).show();
                MusicFavorites.remove(musicItem.getPath());
                Analytics.getInstance().report("music_fav", "action", "delete", "id", Long.valueOf(musicItem.getId()), "from", MusicPlayerActivity.class.getName());
            } else {
                MusicFavorites.add(musicItem);
                Drawable iconLike = getResources().getDrawable(R.drawable.song_liked);
                iconLike.setBounds(0, 0, iconSize, iconSize);
                DrawableUtils.setCompoundDrawables(favoriteButton, null, iconLike, null, null);
                favoriteButton.setText(R.string.music_player_like);
                Toast.makeText(this, R.string.music_player_add_fav, Toast.LENGTH_SHORT).show();
                Analytics.getInstance().report("music_fav", "action", "add", "id", Long.valueOf(musicItem.getId()), "from", MusicPlayerActivity.class.getName());
            }
        } else if (v == lrcTextView || v == noLyricsView) {
            lyricsButton.setTag(Integer.valueOf(0));
            diskImage.setTag(Integer.valueOf(0));
            coverView.setVisibility(View.VISIBLE);
            lyricsView.setVisibility(View.GONE);
            lyricsShown = 0;
        } else if (v == lyricsGuideView) {
            lyricsGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the saved play mode from prefs after switchPlayMode has changed it. -1 is shown as
     * mode 1. Other unknown values leave the icon as it was and show no toast.
     */
    private void updatePlayModeIcon(boolean muted) {
        int mode = AppPrefs.getInt("music_player_mode");
        if (mode == -1) {
            mode = 1;
        }
        switch (mode) {
            case 1:
                playModeButton.setImageResource(R.drawable.music_player_detail_play_mode_sequence);
                if (!muted)
                    Toast.makeText(this, R.string.music_player_sequence, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                playModeButton.setImageResource(R.drawable.music_player_detail_play_mode_single);
                if (!muted) {
                    Toast.makeText(this, R.string.music_player_single_loop, Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                playModeButton.setImageResource(R.drawable.music_player_detail_play_mode_random);
                if (!muted)
                    Toast.makeText(this, R.string.music_player_random, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void setPlayPauseIcon(boolean isPlaying) {
        if (playButton != null) {
            if (isPlaying) {
                playButton.setImageResource(R.drawable.music_player_detail_pause);
            } else {
                playButton.setImageResource(R.drawable.music_player_detail_play);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Shows the dragged time while the user moves the thumb, and on release seeks and records the
     * target so later position ticks can be reconciled against it.
     */
    private class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean changedByUser) {
            // Only user drags update the time text; programmatic progress from broadcasts sets the
            // text in the receiver.
            if (changedByUser) {
                currentTimeText.setText(TimeFormatter.format(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sends both a ratio and the raw progress to the controller: progress 30000 of max
            // 120000 gives a ratio of 0.25. A max of 0 leaves the ratio at 0.
            int progress = seekBar.getProgress();
            int max = seekBar.getMax();
            float ratio = 0.0F;
            if (max > 0) {
                ratio = progress * 1.0F / max;
            }
            musicController.seekTo(MusicPlayerActivity.this, ratio, seekBar.getProgress());
            seekDragging = false;
            pendingSeekCount = 0;
            seekTargetProgress = progress;
            seekTargetMax = max;
            // The bar's max is taken as the target's scale, so the next tick's rescale does
            // nothing when the max already equals the duration.
            seekJustFinished = true;
        }
    }

    /**
     * Moves the spinner under the thumb, with a 7 dp offset at either end of the bar and 5 dp in
     * between.
     */
    private void updateSeekIndicator(float seekProgress) {
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        float base = progress == 0 || progress == max ? getResources().getDimension(R.dimen.general_7dp) :
                getResources().getDimension(R.dimen.general_5dp);
        ViewCompat.setTranslationX(loadingAnimImage, seekProgress - base);
    }

    /**
     * Receives the playback broadcasts and maps each action onto UI updates: track refresh,
     * progress, play/pause icon, loading state, or closing the screen.
     */
    private class MusicActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (action == null)
                return;
            // Each of these means the current track or its data changed, so the playlist is
            // refreshed if it is showing and the track UI is rebuilt.
            if (action.equals("com.lanreza.vidmate.action.MUSIC_PLAY_SELECT") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_PLAY_JUMP") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_PLAY_PREVIOUS") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_PLAY_NEXT") ||
                    action.equals("com.lanreza.vidmate.action.NMUSIC_ANALYSIS_SUCC")) {
                if (playlistFragment != null && playlistFragment.isAdded()) {
                    playlistFragment.refresh(true);
                }
                boolean rmAll = true;
                // Analysis success keeps the seek bar as it is. Real track changes also clear the
                // seek target so the old position is not carried over.
                if (action.equals("com.lanreza.vidmate.action.NMUSIC_ANALYSIS_SUCC")) {
                    rmAll = false;
                } else {
                    pendingSeekCount = 0;
                    seekTargetProgress = 0;
                }
                refreshUi(1, 0, rmAll);
            } else if (action.equals("com.lanreza.vidmate.action.MUSIC_CURRENT")) {
                boolean updateUi = true;
                int currentPosition = intent.getIntExtra("music_play_progress", 0);
                int totalTime = intent.getIntExtra("music_play_duration", 0);
                int bufferProgress = intent.getIntExtra("music_play_buffer", 0);
                // Negative extras are clamped to 0, so later comparisons and formatting never see
                // negative times.
                if (currentPosition < 0) {
                    currentPosition = 0;
                }
                if (totalTime < 0) {
                    totalTime = 0;
                }
                if (bufferProgress < 0) {
                    bufferProgress = 0;
                }

                // Applies only when no drag is active and the duration is known. The first tick
                // after a seek is skipped so the held target shows.
                if (!seekDragging && totalTime > 0) {
                    if (seekJustFinished) {
                        seekJustFinished = false;
                    } else {
                        if (seekTargetMax != totalTime) {
                            // If the target was measured against another max, it is rescaled: 500
                            // of 1000 against a 200000 ms duration becomes 100000.
                            seekTargetProgress = (int) (seekTargetProgress * 1.0f / seekTargetMax * totalTime);
                            seekTargetMax = totalTime;
                        }
                        // A reported position more than 5 seconds from the target is treated as
                        // the player not having caught up, and the bar keeps the target for up to
                        // 11 such ticks. Otherwise the reported position is adopted as the new
                        // target.
                        if (Math.abs(currentPosition - seekTargetProgress) > 5000 && progressJumpCount <= 10) {
                            progressJumpCount++;
                        } else {
                            progressJumpCount = 0;
                            updateUi = false;
                            seekTargetProgress = currentPosition;
                        }
                    }
                }
                totalTimeText.setText(TimeFormatter.format(totalTime));
                // Playback past one second counts as started, so the loading spinner is cleared.
                if (currentPosition > 1000) {
                    hideLoading();
                }
                // updateUi false is the branch that writes the reported position. The next branch
                // keeps showing the held target, but only once its scale matches the duration.
                if (!updateUi) {
                    seekBar.setMax(totalTime);
                    seekBar.setProgress(currentPosition);
                    seekBar.setSecondaryProgress(bufferProgress);
                    currentTimeText.setText(TimeFormatter.format(currentPosition));
                } else if (seekTargetMax == totalTime) {
                    seekBar.setMax(totalTime);
                    seekBar.setSecondaryProgress(bufferProgress);
                    seekBar.setProgress(seekTargetProgress);
                    currentTimeText.setText(TimeFormatter.format(seekTargetProgress));
                }
            } else if (action.equals("com.lanreza.vidmate.action.MUSIC_PLAY") || action.equals("com.lanreza.vidmate.action.MUSIC_RESUME")) {
                setPlayPauseIcon(true);
                // Restarting the animation on play or resume resumes the disk spin that pause,
                // stop and completion cleared.
                diskView.startAnimation(diskRotateAnimation);
            } else if (action.equals("com.lanreza.vidmate.action.MUSIC_PAUSE") || action.equals("com.lanreza.vidmate.action.MUSIC_STOP") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_COMPLETION")) {
                setPlayPauseIcon(false);
                diskView.clearAnimation();
                hideLoading();
            } else if (action.equals("com.lanreza.vidmate.action.MUSIC_SERVICE_STOP")) {
                // The service has stopped, so the player closes.
                finish();
                hideLoading();
            } else if (action.equals("com.lanreza.vidmate.action.MUSIC_PLAY_ERROR")) {
                hideLoading();
                Toast.makeText(MusicPlayerActivity.this, R.string.music_player_error, Toast.LENGTH_SHORT).show();
            } else if (action.equals("com.lanreza.vidmate.action.MUSIC_PREPARE")) {
                applyWindowStyle();
            }
        }
    }

    /**
     * Shows the loading state: the spinner and its rotation ticker run, and the play button is
     * hidden. The ticker is removed before posting, so it never runs twice at once.
     */
    public void applyWindowStyle() {
        if (loadingAnimImage.getVisibility() == View.GONE) {
            loadingAnimImage.setVisibility(View.VISIBLE);
            uiHandler.removeCallbacks(coverRotateTicker);
            uiHandler.post(coverRotateTicker);
        }
        loadingProgress.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses applyWindowStyle. Because the ticker checks visibility, removing callbacks here
     * also stops a run already queued.
     */
    public void hideLoading() {
        if (loadingAnimImage.getVisibility() == View.VISIBLE) {
            loadingAnimImage.setVisibility(View.GONE);
            uiHandler.removeCallbacks(coverRotateTicker);
        }
        loadingProgress.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a downloadable VideoItem from an external link and title. An empty link or title only
     * shows the failure toast.
     */
    private void downloadExternal(String link, String title) {
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(title)) {
            ToastUtil.show(MusicPlayerActivity.this, R.string.download_fail);
            return;
        }
        // A trailing "bak" is cut off: "song.mp3bak" becomes "song.mp3", which then gets the mp3
        // format because the lowercased title ends in mp3.
        if (title.endsWith("bak")) {
            title = title.substring(0, title.length() - 3);
        }
        VideoItem newItem = new VideoItem();
        newItem.put("#title", title);
        newItem.put("@url", link);
        if (title.toLowerCase().endsWith("mp3")) {
            newItem.put("@format", "mp3");
        }
        newItem.setSourceType("external");
        newItem.prepareDownload();
        // The item is prepared before the canDownload check; if the check refuses, no task, toast
        // or analytics follows.
        if (!DownloadManager.getInstance().canDownload(newItem)) {
            return;
        }
        DownloadManager.getInstance().addTask(newItem);
        ToastUtil.show(MusicPlayerActivity.this, R.string.download_add);
        DownloadManager.openDownloadList(MusicPlayerActivity.this);
        Analytics.getInstance().report("external_music", "action", "download", "url", link);
    }

    /**
     * Accepts lyrics returned for request code 311 and hands them to the current lyrics
     * controller. Nothing happens without a controller or result data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 311) {
            if (lyricsController != null && data != null) {
                MusicItem musicItem = musicController.getCurrentItem();
                if (musicItem == null)
                    return;
                LrcEntity lrcMode = (LrcEntity) data.getSerializableExtra("lrcMode");
                String name = data.getStringExtra("songName");
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // The result is dropped when its song name differs from the current title, so
                // lyrics chosen for one track are not applied after the track has changed.
                if (!name.equals(musicItem.getTitle())) {
                    return;
                }
                lyricsController.setLrcEntity(lrcMode);
            }
        }
    }
}
