/*
 * An end-of-video panel that offers replay or next. Once startCountDown is called, it fills a
 * circular progress bar and then plays the next video by itself. The count-down is one Runnable
 * reposted on a shared Handler every progressInterval milliseconds until progress reaches
 * maxProgress. The running flag lets a pending post see that the count-down was stopped. Hiding
 * the view through setVisibility cancels a running count-down, and each exit path goes through
 * resetCountDown, which stops the posts and hides the panel.
 */
package com.lanreza.vidmate.ui.video;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.utils.VideoCoverUtils;
import com.lanreza.vidmate.widgets.CircleProgressBar;
import com.lanreza.vidmate.widgets.CustomLinearLayout;

public class VideoCompleteView extends CustomLinearLayout implements View.OnClickListener {
    private static Handler handler = new Handler();

    /**
     * Read only when progressInterval is initialised: 5000 / (100 / 2) gives a 100 ms step.
     */
    private int countDownDuration = 5000;
    private final int maxProgress = 100;
    private final int progressStep = 2;
    private int progress = 0;
    private boolean running = false;
    /**
     * Cleared when the user picks replay or next, so the cancel that follows is not reported as a
     * "canceled" count-down.
     */
    private boolean autoPlayNext = true;

    private TextView titleView;
    private ImageView replayButton;
    private ImageView playNextButton;
    private TextView cancelButton;
    private SwitchVideoCallback completeCallBack;
    private CircleProgressBar countDownView;
    private ImageView coverImage;

    // Delay between progress steps so that the bar fills within countDownDuration.
    private int progressInterval = countDownDuration / (maxProgress / progressStep);

    /**
     * Each run adds 2 to progress. With the defaults it reaches 100 after 50 runs, about 5000 ms,
     * and the next run about 100 ms later finishes the count-down.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // A run already queued when the count-down stopped exits here without touching the
            // view.
            if (!running) {
                return;
            }
            if (progress >= maxProgress) {
                onCountDownFinished();
                return;
            }
            progress += progressStep;
            countDownView.setProgress(progress);
            if (handler != null) {
                handler.postDelayed(this, progressInterval);
            }
        }
    };

    public VideoCompleteView(Context context) {
        super(context);
    }

    public VideoCompleteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCompleteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoCompleteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_complete_video;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.tv_complete_title);
        replayButton = (ImageView) findViewById(R.id.iv_replay);
        playNextButton = (ImageView) findViewById(R.id.iv_play_next);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);

        cancelButton.setText(getContext().getString(R.string.g_cancel).toUpperCase());
        countDownView = (CircleProgressBar) findViewById(R.id.pb_count_down);
        countDownView.setProgressFormatter(null);
        coverImage = (ImageView) findViewById(R.id.iv_img);

        replayButton.setOnClickListener(this);
        playNextButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Removing pending posts first keeps a second call from running two chains at once, which
     * would fill the bar twice as fast; progress restarts at 0.
     */
    public void startCountDown() {
        running = true;
        autoPlayNext = true;
        progress = 0;
        if (countDownView != null) {
            countDownView.setVisibility(VISIBLE);
        }
        if (handler != null) {
            handler.removeCallbacks(progressTask);
            handler.postDelayed(progressTask, progressInterval);
        }
    }

    /**
     * Does nothing unless a count-down is running, so repeated hides or cancel taps act at most
     * once. On cancel, the switch bar is requested in place of this panel.
     */
    public void cancelCountDown() {
        if (running) {
            resetCountDown();
            completeCallBack.showSwitchView();
            if (autoPlayNext) {
                SwitchVideoAnalytics.reportCountDown("canceled");
            }
        }
    }

    /**
     * Showing the panel only reports it; the count-down starts only through startCountDown.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            cancelCountDown();
        } else {
            SwitchVideoAnalytics.reportCountDown("showed");
        }
    }

    /**
     * A video with no title leaves the previous title and cover in place.
     */
    public void setVideo(Video video) {
        if (video != null && !TextUtils.isEmpty(video.getTitle())) {
            titleView.setText(video.getTitle());
            VideoCoverUtils.bind(video,
                    coverImage,
                    DisplayOptions.create(R.color.black),
                    false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == replayButton) {
            autoPlayNext = false;
            cancelCountDown();
            if (completeCallBack != null) {
                completeCallBack.onReplay();
            }
            SwitchVideoAnalytics.reportReplay("countdown");
        } else if (v == playNextButton) {
            autoPlayNext = false;
            cancelCountDown();
            if (completeCallBack != null) {
                completeCallBack.playNext();
            }
            SwitchVideoAnalytics.reportNext("countdown");
        } else if (v == cancelButton) {
            // Unlike replay and next, this path leaves autoPlayNext true, so a cancel tap is
            // reported as "canceled".
            cancelCountDown();
        }
    }

    public void setCompleteCallBack(SwitchVideoCallback completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    /**
     * Resetting before playNext stops further posts and hides the panel before the next video
     * starts.
     */
    private void onCountDownFinished() {
        resetCountDown();
        if (completeCallBack != null) {
            completeCallBack.playNext();
        }
        SwitchVideoAnalytics.reportCountDown("completed");
    }

    private void resetCountDown() {
        running = false;
        progress = 0;
        // Calls the parent directly, so this hide skips the override above and its cancel
        // handling.
        super.setVisibility(GONE);
        if (handler != null && progressTask != null) {
            handler.removeCallbacks(progressTask);
        }
    }
}
