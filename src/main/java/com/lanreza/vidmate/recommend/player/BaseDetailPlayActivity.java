/*
 * Gives the online detail screens one in-page player. initPlayerView finds the player's views and
 * creates the controller, which the other methods test for null. startPlay resets the player and
 * shows loading, then plays at once if getPlayUrl knows the stream; otherwise playVideo follows
 * later. playVideo reports the play and hands the url and headers to the controller. The
 * controller's listeners switch the loading, cover, play button and error hint, and call the
 * onPlay hooks. Pausing the activity pauses the video, and destroying it releases the player.
 */
package com.lanreza.vidmate.recommend.player;

import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.ixnobex.library.player.core.IMediaPlayer;
import com.ixnobex.library.player.core.impl.MediaPlayerImpl;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The online detail screens' player: a movie's resource or an episode plays in the page, in the
 * player that the screen inflates (its ViewStub of detail_player, then initPlayerView). The screen
 * says whether the item plays (isPlayable) and finds the stream of a page (getPlayUrl: at once
 * from its cache, else null and later playVideo); the player's buttons download the stream, play
 * it as music and share the item. A tap on the video pauses or resumes it.
 */
public abstract class BaseDetailPlayActivity extends BaseSkinFragmentActivity implements View.OnClickListener {
    /**
     * referer and pageFrom are set outside this class and go into the play report.
     */
    protected String referer;
    protected String pageFrom;
    protected View playButton;
    protected ImageView playerCoverView;
    protected View hintView;
    /**
     * Null until initPlayerView; startPlay, playVideo, updatePlayState, the surface tap, onPause
     * and onDestroy all do nothing while it is.
     */
    protected DetailPlayerController playerController;
    private View loadingView;
    private SurfaceView surfaceView;

    protected abstract boolean isPlayable();

    protected abstract void share();

    protected abstract void addToDownload();

    protected abstract void addToMusic();

    protected abstract String getPageUrl();

    /** The stream of the page; null while it is being found (playVideo follows). */
    protected abstract String getPlayUrl(String pageUrl);

    protected abstract String getResName();

    protected abstract String getResId();

    protected abstract String getEpisodeId();

    protected abstract String getCheckType();

    protected abstract String getPlayAction();

    protected abstract String getAnalyticsAction();

    protected abstract Map<String, String> getPlayHeaders();

    public void onPlayStart() {
    }

    public void onPlayPause() {
    }

    public void onPlayResume() {
    }

    public void onPlayComplete() {
    }

    public void onPlayerBuffering() {
    }

    public void onPlayerError() {
    }

    public void onVideoChanged(Video video) {
    }

    public void onEnterFullScreen() {
    }

    public void onExitFullScreen() {
    }

    protected boolean canPlayPrevious() {
        return false;
    }

    protected boolean canPlayNext() {
        return false;
    }

    protected boolean isSwipeEnabled() {
        return true;
    }

    protected boolean isDownloadEnabled() {
        return true;
    }

    /** Finds the views of the inflated player. */
    protected void initPlayerView() {
        playButton = findViewById(R.id.iv_player_play);
        playerCoverView = findViewById(R.id.iv_player_cover);
        hintView = findViewById(R.id.tv_player_hint);
        loadingView = findViewById(R.id.pb_player_loading);
        surfaceView = findViewById(R.id.sv_player_surface);
        surfaceView.setOnClickListener(this);
        playerCoverView.setOnClickListener(this);
        findViewById(R.id.btn_player_download).setOnClickListener(this);
        // The download button is still wired, but hidden when isDownloadEnabled returns false.
        findViewById(R.id.btn_player_download).setVisibility(isDownloadEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_player_music).setOnClickListener(this);
        findViewById(R.id.btn_player_share).setOnClickListener(this);
        // Made last, because its constructor registers on surfaceView, which must already be
        // found.
        playerController = new DetailPlayerController();
    }

    /** Plays the page's stream: at once when getPlayUrl knows it. */
    protected void startPlay(boolean isUserEvent, String pageUrl) {
        if (playerController == null || TextUtils.isEmpty(pageUrl)) {
            return;
        }
        playerController.getPlayer().reset();
        playButton.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        // If getPlayUrl returns null, loading stays shown and the cover stays up until playVideo
        // is called with the stream.
        loadingView.setVisibility(View.VISIBLE);
        String url = getPlayUrl(pageUrl);
        if (url != null) {
            playVideo(url, getResName(), getResId());
        }
    }

    protected void playVideo(String url, String title, String id) {
        if (playerController == null) {
            return;
        }
        // Sets up these views itself rather than relying on startPlay having done so.
        playerCoverView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        Analytics.getInstance().report(getPlayAction(), "id", id, "title", title, "episode", getEpisodeId(),
                "check_type", getCheckType(), "from", pageFrom, "referer", referer);
        playerController.play(url, getPlayHeaders());
    }

    /** Back to the cover and its play button, with the error hint for "error". */
    protected void updatePlayState(String state) {
        if (playerController == null) {
            return;
        }
        playerController.getPlayer().reset();
        loadingView.setVisibility(View.GONE);
        playerCoverView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        // Any state other than "error" hides the hint. The player is reset either way, so a later
        // play must go through play again.
        hintView.setVisibility("error".equals(state) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_player_download) {
            addToDownload();
        } else if (id == R.id.btn_player_music) {
            addToMusic();
        } else if (id == R.id.btn_player_share) {
            share();
        } else if (v == surfaceView && playerController != null) {
            IMediaPlayer player = playerController.getPlayer();
            if (player.isPlaying()) {
                player.pause();
                onPlayPause();
            } else if (playerController.prepared) {
                player.start();
                onPlayResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; nothing here resumes the video when the activity comes back.
        if (playerController != null && playerController.getPlayer().isPlaying()) {
            playerController.getPlayer().pause();
            onPlayPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerController != null) {
            playerController.getPlayer().release();
        }
    }

    /** The device's media player, shown in the player's surface. */
    public class DetailPlayerController implements SurfaceHolder.Callback {
        private final IMediaPlayer player = new MediaPlayerImpl(BaseDetailPlayActivity.this);
        /**
         * False from each play until the player reports that it is prepared; the surface tap reads
         * it to tell loading apart from paused.
         */
        private boolean prepared;

        DetailPlayerController() {
            surfaceView.getHolder().addCallback(this);
            // Once the stream is prepared, loading hides, playback starts by itself and
            // onPlayStart is called.
            player.setOnPreparedListener(mp -> {
                prepared = true;
                loadingView.setVisibility(View.GONE);
                player.start();
                onPlayStart();
            });
            // At the end only the play button shows again; the cover stays hidden.
            player.setOnCompletionListener(mp -> {
                playButton.setVisibility(View.VISIBLE);
                onPlayComplete();
            });
            player.setOnBufferingUpdateListener((mp, percent) -> onPlayerBuffering());
            player.setOnErrorListener((mp, what, extra, msg) -> {
                updatePlayState("error");
                onPlayerError();
                return true;
            });
        }

        public IMediaPlayer getPlayer() {
            return player;
        }

        void play(String url, Map<String, String> headers) {
            prepared = false;
            try {
                // A null header map becomes an empty one. A failure to set the source shows the
                // error state but, unlike the error listener, doesn't call onPlayerError.
                player.setDataSource(new Uri[]{Uri.parse(url)}, headers == null ? new HashMap<String, String>() : headers);
            } catch (Exception e) {
                updatePlayState("error");
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The video draws on the surface only while the surface exists; surfaceDestroyed
            // detaches it.
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            player.setDisplay(null);
        }
    }
}
