/*
 * Drives one player screen. onCreate reads the source from the intent, binds the views and their
 * listeners, and calls open(), which creates a MediaPlayerImpl and hands it the source. The
 * prepared flag gates the controls, and the prepared callback sets the bar's range, seeks to
 * startPosition and plays if wasPlaying is set. A main-thread runnable refreshes the bar and the
 * time label every 500 ms while playing. The host activity must forward its lifecycle and key
 * events: onPause records the position and playing state that onResume and onSaveInstanceState
 * use, and onDestroy releases the player.
 */
package com.lanreza.vidmate.media.player.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnobex.library.player.core.IMediaPlayer;
import com.ixnobex.library.player.core.impl.MediaPlayerImpl;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.utils.TimeFormatter;

import java.io.File;
import java.util.HashMap;

/**
 * Plays the video of the player screen's intent on the library player, with its controls: back,
 * title, play and pause, the position bar with its times. A tap on the video shows or hides the
 * controls. The video is the "videoUrl" extra, or else the file (mFilePath) or address ("@url")
 * of the "videoEntity" task; "videoType" says what kind it is. Playback pauses with the screen
 * and goes on from the same position when it comes back or is created again.
 */
public class PlayerController implements SurfaceHolder.Callback {
    private static final String TAG = "PlayerController";

    private final Activity activity;
    /**
     * Bound to the main looper, so the progress runnable updates views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMediaPlayer player;
    private int videoType;
    private String videoPath;
    /**
     * Set by the prepared callback and cleared by showError. Seeking, toggling, resume, pause
     * bookkeeping and the runnable all check it before using player.
     */
    private boolean prepared;
    /**
     * Starts true so the first prepare plays on its own. onPause later records the real state.
     */
    private boolean wasPlaying = true;
    /**
     * Position to seek to once prepared. 0 means start from the beginning.
     */
    private int startPosition;
    /**
     * True while the user drags the bar, so the runnable does not move the thumb under the finger.
     */
    private boolean seeking;

    private View topBar;
    private View bottomBar;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView currentText;
    private TextView durationText;
    private View loading;
    private TextView errorText;

    /**
     * Reposts itself every 500 ms only while the player exists and is prepared, so it stops on its
     * own after an error or release. play() adds it and pause() removes it.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                if (!seeking) {
                    seekBar.setProgress(player.getCurrentPosition());
                }
                // The time label is overwritten with the playing position on every tick, even
                // during a drag. Only the thumb is held still.
                currentText.setText(TimeFormatter.format(player.getCurrentPosition()));
                handler.postDelayed(this, 500);
            }
        }
    };

    public PlayerController(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        videoType = intent.getIntExtra("videoType", 0);
        VideoTask task = intent.getParcelableExtra("videoEntity");
        videoPath = intent.getStringExtra("videoUrl");
        // The "videoUrl" extra wins. Otherwise the task's downloaded file path is preferred over
        // its "@url" address.
        if (TextUtils.isEmpty(videoPath) && task != null) {
            videoPath = TextUtils.isEmpty(task.mFilePath) ? task.videoItem.get("@url") : task.mFilePath;
        }
        // A position saved before the screen was recreated replaces the default 0. The prepared
        // callback seeks there.
        if (savedInstanceState != null) {
            startPosition = savedInstanceState.getInt("position");
        }
        activity.setContentView(R.layout.new_player_activity);
        topBar = activity.findViewById(R.id.player_top);
        bottomBar = activity.findViewById(R.id.player_bottom);
        playButton = activity.findViewById(R.id.player_play);
        seekBar = activity.findViewById(R.id.player_seek);
        currentText = activity.findViewById(R.id.player_current);
        durationText = activity.findViewById(R.id.player_duration);
        loading = activity.findViewById(R.id.player_loading);
        errorText = activity.findViewById(R.id.player_error);
        // Title order: the task's title, else the last path segment of the source, else empty. For
        // example, "/sdcard/a/clip.mp4" shows "clip.mp4".
        String title = task == null ? null : task.videoItem.getTitle();
        ((TextView) activity.findViewById(R.id.player_title)).setText(TextUtils.isEmpty(title)
                ? (videoPath == null ? "" : Uri.parse(videoPath).getLastPathSegment()) : title);
        activity.findViewById(R.id.player_back).setOnClickListener(v -> onBackPressed());
        playButton.setOnClickListener(v -> togglePlay());
        SurfaceView surface = activity.findViewById(R.id.player_surface);
        surface.getHolder().addCallback(this);
        // Both bars take the opposite of the top bar's current visibility, so they show and hide
        // together.
        surface.setOnClickListener(v -> {
            int shown = topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            topBar.setVisibility(shown);
            bottomBar.setVisibility(shown);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
                if (fromUser) {
                    currentText.setText(TimeFormatter.format(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                // The jump happens only when the finger lifts, not on each drag step. Before
                // prepare, the drag is dropped.
                if (prepared) {
                    player.seekTo(bar.getProgress());
                }
            }
        });
        open();
    }

    private void open() {
        player = new MediaPlayerImpl(activity);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            loading.setVisibility(View.GONE);
            seekBar.setMax(player.getDuration());
            durationText.setText(TimeFormatter.format(player.getDuration()));
            // Restores the position recorded by onPause or the saved state before playback starts.
            if (startPosition > 0) {
                player.seekTo(startPosition);
            }
            if (wasPlaying) {
                play();
            }
        });
        // Resets the button to play, stops the ticks and puts the thumb at the end. prepared stays
        // true, so a tap plays again through togglePlay.
        player.setOnCompletionListener(mp -> {
            playButton.setImageResource(R.drawable.music_player_detail_play);
            handler.removeCallbacks(progress);
            seekBar.setProgress(seekBar.getMax());
        });
        // Errors reported by the library go through showError, like source failures.
        player.setOnErrorListener((mp, what, extra, msg) -> {
            showError(msg);
            return true;
        });
        // With no source the player is still created, so onDestroy releases it all the same.
        if (TextUtils.isEmpty(videoPath)) {
            showError("no video");
            return;
        }
        try {
            // A leading "/" marks a local file, which is turned into a file Uri. Anything else,
            // such as an http address, is parsed as it is.
            Uri uri = videoPath.startsWith("/") ? Uri.fromFile(new File(videoPath)) : Uri.parse(videoPath);
            player.setDataSource(new Uri[]{uri}, new HashMap<String, String>());
        } catch (Exception e) {
            // Any failure while setting the source is shown like a playback error. A null message
            // is logged as "null".
            showError(String.valueOf(e.getMessage()));
        }
    }

    private void showError(String msg) {
        PlayerLog.error(TAG, "can't play " + videoPath + ": " + msg);
        // Clearing prepared stops the runnable at its next tick and makes the controls ignore
        // input.
        prepared = false;
        loading.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    private void play() {
        player.start();
        playButton.setImageResource(R.drawable.music_player_detail_pause);
        // Removing first keeps a single runnable queued, even when play is called twice.
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    private void pause() {
        player.pause();
        playButton.setImageResource(R.drawable.music_player_detail_play);
        handler.removeCallbacks(progress);
    }

    private void togglePlay() {
        if (!prepared) {
            return;
        }
        if (player.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public int getVideoType() {
        return videoType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void onBackPressed() {
        activity.finish();
    }

    /** The media play/pause key and the space bar play or pause. */
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
            togglePlay();
        }
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        // Resumes only if playback was running at onPause, so a video the user paused stays
        // paused.
        if (prepared && wasPlaying && !player.isPlaying()) {
            play();
        }
    }

    public void onPause() {
        if (prepared) {
            // Recorded before pausing, since pause() would make isPlaying false.
            wasPlaying = player.isPlaying();
            startPosition = player.getCurrentPosition();
            if (wasPlaying) {
                pause();
            }
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Stops the ticks before the release, so the runnable never reads a released player.
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Before prepare, saves the position already known, so a screen recreated during loading
        // still resumes there.
        outState.putInt("position", prepared ? player.getCurrentPosition() : startPosition);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        PlayerLog.debug(TAG, "orientation " + newConfig.orientation);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // The player draws on this surface. The check covers calls after onDestroy has cleared
            // player.
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaches the display when the surface goes, so the player stops drawing to it.
            player.setDisplay(null);
        }
    }
}
