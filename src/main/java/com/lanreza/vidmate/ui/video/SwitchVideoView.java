/*
 * A playback control bar with previous, next and a centre play button. The icons follow a shared
 * PlayerState, and clicks go out through two callbacks. The play button's meaning depends on
 * status: at 0 it forwards to the ControllerCallback as play/pause, and after showReplayState sets
 * 1 it asks the SwitchVideoCallback to replay. The previous and next icons are recomputed from
 * PlayerState when the bar becomes visible, after each skip, and when an UpNextVideoAddedEvent
 * arrives. Event delivery needs attachPlayerState to be called first and unregisterEvents to be
 * called later.
 */
package com.lanreza.vidmate.ui.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.media.player.manager.ControllerCallback;
import com.lanreza.vidmate.model.events.UpNextVideoAddedEvent;
import com.lanreza.vidmate.widgets.CustomLinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwitchVideoView extends CustomLinearLayout implements View.OnClickListener {
    // 0: playing, 1: ended
    private int status = 0;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView playButton;
    private SwitchVideoCallback callback;
    private ControllerCallback controllerCallback;
    /**
     * Source for hasPrevious and hasNext; while it is null, both skip icons show their disabled
     * form.
     */
    private PlayerState playerState;

    public SwitchVideoView(Context context) {
        super(context);
    }

    public SwitchVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_playing;
    }

    @Override
    public void initView() {
        prevButton = (ImageView) findViewById(R.id.iv_pre);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        playButton = (ImageView) findViewById(R.id.play_btn);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    /**
     * Registering here ties event delivery to having a state to read. The isRegistered check keeps
     * a second call from registering twice, which EventBus rejects with an exception.
     */
    public void attachPlayerState(PlayerState playerState) {
        this.playerState = playerState;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The pause and play icons both mean playback is live, so both reset status to 0 and the play
     * button goes back to play/pause.
     */
    public void showPauseState() {
        setStatus(0);
        playButton.setImageResource(R.drawable.play_icon_pause);
    }

    public void showPlayState() {
        setStatus(0);
        playButton.setImageResource(R.drawable.play_icon_play);
    }

    public void showReplayState() {
        setStatus(1);
        playButton.setImageResource(R.drawable.play_icon_replay_switch_video);
    }

    public void setPlayBtnVisibility(int visibility) {
        playButton.setVisibility(visibility);
    }

    public void setSwitchCallback(SwitchVideoCallback callback) {
        this.callback = callback;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setControllerCallback(ControllerCallback controllerCallback) {
        this.controllerCallback = controllerCallback;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Icons can go stale while the bar is hidden, so they are recomputed each time it is
        // shown.
        if (visibility == VISIBLE) {

            updateButtons();
        }
    }

    /**
     * MAIN delivery is needed because updateButtons changes ImageViews, which must happen on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpNextVideoAddedEvent event) {
        updateButtons();
        PlayerLog.debug("SwitchVideoView", "onEvent");
    }

    public void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Skips do nothing when no SwitchVideoCallback is set. Otherwise the report uses the
        // current status, so a next tap after the video ended is reported as "ended".
        if (v == prevButton) {
            if (callback != null) {
                callback.playPrevious();
                trackPrevClick();
                updateButtons();
            }
        } else if (v == nextButton) {
            if (callback != null) {
                callback.playNext();
                trackNextClick();
                updateButtons();
            }
        } else if (v == playButton) {
            // Example: after showReplayState the tap goes to onReplay and is reported as "ended";
            // after showPauseState it goes to onPlayPauseClick instead.
            if (status == 1) {
                if (callback != null) {
                    callback.onReplay();
                }
                SwitchVideoAnalytics.reportReplay("ended");
            } else {
                if (controllerCallback != null) {
                    controllerCallback.onPlayPauseClick(v);
                }
            }
        }
    }

    private void updateButtons() {
        updatePrevButton();
        updateNextButton();
    }

    /**
     * Only the icon changes; the click listener stays set whatever hasPrevious returns.
     */
    private void updatePrevButton() {
        if (playerState != null && playerState.hasPrevious()) {
            prevButton.setImageResource(R.drawable.play_icon_skip_previous);
        } else {
            prevButton.setImageResource(R.drawable.play_icon_skip_previous_disable);
        }
    }

    private void updateNextButton() {
        if (playerState != null && playerState.hasNext()) {
            nextButton.setImageResource(R.drawable.play_icon_skip_next);
        } else {
            nextButton.setImageResource(R.drawable.play_icon_skip_next_disable);
        }
    }

    private void trackPrevClick() {
        SwitchVideoAnalytics.reportPrevious(status == 1 ? "ended" : "playing");
    }

    private void trackNextClick() {
        SwitchVideoAnalytics.reportNext(status == 1 ? "ended" : "playing");
    }
}
