/*
 * Wraps the library's media player for the detail screen. start builds a fresh player from the
 * config given to setConfig and either prepares urls[0] directly or first parses it as a YouTube
 * source. The player's prepared, completion and error listeners update playState and notify the
 * callback from setCallback, so setConfig and setCallback must both come before start and before
 * any tap. A player reference captured at each start lets late parse results for a replaced player
 * be dropped. The surface holder is kept across surface events, so a player created later still
 * gets its display.
 */
package com.lanreza.vidmate.ui.video.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnobex.library.player.core.IMediaPlayer;
import com.ixnobex.library.player.core.impl.MediaPlayerImpl;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.media.player.manager.ControllerCallback;
import com.lanreza.vidmate.media.player.manager.PlayerParams;
import com.lanreza.vidmate.media.player.preload.YouTubeSourceParser;
import com.lanreza.vidmate.ui.video.VideoActionHelper;

import java.util.HashMap;

/**
 * The detail screen's player: the library player in a view of its own, mounted in getContainer, with its
 * controls (play and pause, full screen, download, sound only, share, more), which a tap on the
 * video shows or hides. It plays the first address of its config (for YouTube's player, type 2000,
 * the stream chosen of those parsed for the video id that it names) and tells its callback of the
 * playback; the play states are 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
 * 5 completed, -1 failed. Full screen (screen state 1) turns the screen to landscape.
 */
public class PlayerController implements SurfaceHolder.Callback, ControllerCallback {
    private final Activity activity;
    /**
     * Posts parse results and errors to the main thread, where the player and the views are
     * handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout container;
    private final View playerView;
    private final View controls;
    private final TextView playButton;
    private final TextView fullButton;
    private PlayerConfig config;
    private PlayerCallback callback;
    private PlayerEvent playEvent;
    private IMediaPlayer player;
    private SurfaceHolder holder;
    /**
     * One of the play states listed above; reset puts it back to 0.
     */
    private int playState;
    private int screenState;
    /**
     * Set on the first play after each start, so onVideoStart is told only once per playback.
     */
    private boolean rendered;

    public PlayerController(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Inflated without attaching; setConfig adds it to the container.
        playerView = LayoutInflater.from(activity).inflate(R.layout.video_detail_player, container, false);
        controls = playerView.findViewById(R.id.player_controls);
        playButton = playerView.findViewById(R.id.player_play);
        fullButton = playerView.findViewById(R.id.player_full);
        SurfaceView surface = playerView.findViewById(R.id.player_surface);
        surface.getHolder().addCallback(this);
        // A tap on the video toggles the controls based on their current visibility.
        surface.setOnClickListener(v -> showControls(controls.getVisibility() != View.VISIBLE));
        playButton.setOnClickListener(this::onPlayPauseClick);
        fullButton.setOnClickListener(v -> setScreen(screenState == 1 ? 0 : 1));
        // These buttons call the callback directly, so setCallback must have run before they can
        // be tapped.
        playerView.findViewById(R.id.player_download).setOnClickListener(v -> callback.onDownloadClick());
        playerView.findViewById(R.id.player_audio).setOnClickListener(v -> callback.onMusicClick());
        playerView.findViewById(R.id.player_share).setOnClickListener(v -> callback.onShareClick());
    }

    /** Mounts the player's view (the screen may have taken it out) with the config's controls. */
    public void setConfig(PlayerConfig config) {
        this.config = config;
        // The view is added only when it has no parent, so a second setConfig does not add it
        // twice.
        if (playerView.getParent() == null) {
            container.addView(playerView);
        }
        controls.setVisibility(config.showControls ? View.VISIBLE : View.GONE);
        View more = playerView.findViewById(R.id.player_more);
        more.setVisibility(config.showMore ? View.VISIBLE : View.GONE);
        more.setOnClickListener(config.onClickListener);
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setPlayEvent(PlayerEvent event) {
        playEvent = event;
    }

    /** Starts preparing the config's first address; a failure is told to the callback. */
    public void start() {
        // Releases any previous player first and clears rendered, so each start begins from the
        // idle state.
        reset();
        player = new MediaPlayerImpl(activity);
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> {
            playState = 5;
            callback.onCompletion();
        });
        player.setOnErrorListener((mp, what, extra, msg) -> {
            fail(what, extra, msg);
            return true;
        });
        player.setLooping(config.looping);
        // If the surface already exists, the holder kept from surfaceCreated is used now;
        // otherwise surfaceCreated sets it later.
        if (holder != null) {
            player.setDisplay(holder);
        }
        playState = 1;
        // Other play types prepare the address at once, while 2000 parses urls[0] first.
        if (config.playType != 2000) {
            setSource(player, config.urls[0]);
            return;
        }
        // Captured so that results arriving after another start or a reset are ignored. setSource
        // and the failure handler both compare it with player.
        final IMediaPlayer target = player;
        new YouTubeSourceParser() {
            @Override
            public void onParseSuccess(String url, VideoInfoParser parser) {
                VideoInfoParser.VideoInfoEntry entry = VideoActionHelper.selectEntry(parser);
                // An empty address is set when selectEntry finds no stream.
                handler.post(() -> setSource(target, entry == null ? "" : entry.getUrl()));
            }

            @Override
            public void onParseFailed(String url, String errLog, PlayerParams.SOURCE_PARSE_RESULT result) {
                handler.post(() -> {
                    if (player == target) {
                        fail(-1, 0, errLog);
                    }
                });
            }
        }.parse(config.urls[0]);
    }

    /** Prepares the address in the player, unless another has taken its place. */
    private void setSource(IMediaPlayer target, String url) {
        if (player != target) {
            return;
        }
        try {
            player.setDataSource(new Uri[]{Uri.parse(url)},
                    config.headers == null ? new HashMap<String, String>() : config.headers);
        } catch (Exception e) {
            final String detail = String.valueOf(e.getMessage());
            // Posted rather than called directly, so the callback hears of the failure after
            // setSource returns. String.valueOf turns a null message into "null".
            handler.post(() -> fail(-1, 0, detail));
        }
    }

    private void onPrepared() {
        playState = 2;
        callback.onPrepared();
        // For example, a startPosition of 30000 is sought before autoPlay starts playback, while 0
        // starts at the beginning.
        if (config.startPosition > 0) {
            player.seekTo(config.startPosition);
        }
        if (config.autoPlay) {
            play();
        }
    }

    private void fail(int what, int extra, String detail) {
        // After reset the player is null, so late failures are not reported.
        if (player == null) {
            return;
        }
        playState = -1;
        callback.onError(what, extra, detail);
    }

    private void play() {
        player.start();
        playState = 3;
        playButton.setText(R.string.video_player_pause);
        // Resuming after a pause keeps rendered true, so onVideoStart is not told again.
        if (!rendered) {
            rendered = true;
            callback.onVideoStart();
        }
    }

    @Override
    public void onPlayPauseClick(View v) {
        // Taps in the idle, preparing, completed and failed states are ignored; restart is the way
        // back from completion.
        if (playState == 3) {
            player.pause();
            playState = 4;
            playButton.setText(R.string.video_player_play);
        } else if (playState == 2 || playState == 4) {
            play();
        }
    }

    /** Plays the video again from its start. */
    public void restart() {
        // Only states 2 to 5 have a prepared player. From completion (5) this seeks to 0 and plays
        // again, while idle, preparing and failed (-1) do nothing.
        if (player != null && playState >= 2) {
            player.seekTo(0);
            play();
        }
    }

    /** The playback has completed: the controls go until the next play. */
    public void onComplete() {
        showControls(false);
    }

    /** Stops and lets go of the player. */
    public void reset() {
        if (player != null) {
            player.release();
            player = null;
        }
        playState = 0;
        rendered = false;
    }

    public int getCurrentPosition() {
        // Returns 0 until the player is prepared, including while it is preparing.
        return player != null && playState >= 2 ? player.getCurrentPosition() : 0;
    }

    public int getPlayState() {
        return playState;
    }

    public boolean isRendered() {
        return rendered;
    }

    /** The kind of player of the config (1000 an address, 2000 YouTube's by id); -1 for none. */
    public int getMediaType() {
        return config == null ? -1 : config.playType;
    }

    public int getScreenState() {
        return screenState;
    }

    /** Leaves full screen; why names what asked. */
    public void restoreDefault(boolean animate, String why) {
        setScreen(0);
    }

    private void setScreen(int state) {
        screenState = state;
        // Sets the orientation to landscape for full screen and portrait otherwise, and the full
        // button's text follows the same choice.
        activity.setRequestedOrientation(state == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullButton.setText(state == 1 ? R.string.video_player_exit_full : R.string.video_player_full);
        // The callback must be set, because it is told of every screen change.
        callback.onSwitchScreenMode(state);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change, such as the rotation into full screen, the controls and
        // the back button are shown again.
        showControls(true);
    }

    private void showControls(boolean show) {
        // The controls appear only once a config allows them, while the back button follows show
        // regardless of the config.
        controls.setVisibility(show && config != null && config.showControls ? View.VISIBLE : View.GONE);
        if (callback == null) {
            return;
        }
        if (show) {
            callback.showBackButton();
        } else {
            callback.hideBackButton();
        }
    }

    public void reportPlayStart(PlayerEvent event) {
        report("start", event);
    }

    public void reportRenderStart(PlayerEvent event) {
        report("render", event);
    }

    public void reportPlayEnd(PlayerEvent event) {
        report("end", event);
    }

    public void reportPlayError(PlayerEvent event) {
        report("error", event);
    }

    public void reportReplay(PlayerEvent event) {
        report("replay", event);
    }

    private void report(String step, PlayerEvent event) {
        // The event passed in is used first, and the one from setPlayEvent otherwise, so at least
        // one must be non-null. For example, reportRenderStart sends "video_play_render".
        Analytics.getInstance().report("video_play_" + step, (event != null ? event : playEvent).values.toArray());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that a player created by a later start can be given this surface.
        this.holder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the display so the player stops drawing to the destroyed surface.
        this.holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
