package com.lanreza.vidmate.player.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;

/**
 * The bar at the foot of a screen that shows the song the music player plays, with its play and
 * pause button; a tap opens the music player's screen. It shows only while there is a song, and
 * collapses to its button while the user moves the screen (a tap opens it again).
 */
public class MusicMiniPlayerController implements View.OnClickListener {
    private static final String[] ACTIONS = {"MUSIC_PLAY", "MUSIC_PAUSE", "MUSIC_RESUME", "MUSIC_STOP",
            "MUSIC_PLAY_SELECT", "MUSIC_SERVICE_STOP"};

    private final Activity activity;
    private final String from;
    private final View bar;
    private final TextView title;
    private final ImageButton playButton;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    private MusicMiniPlayerController(Activity activity, ViewGroup parent, String from) {
        this.activity = activity;
        this.from = from;
        bar = LayoutInflater.from(activity).inflate(R.layout.music_mini_player, parent, false);
        title = bar.findViewById(R.id.tv_mini_title);
        playButton = bar.findViewById(R.id.btn_mini_play);
        bar.setOnClickListener(this);
        playButton.setOnClickListener(this);
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction("com.lanreza.vidmate.action." + action);
        }
        activity.registerReceiver(receiver, filter);
        refresh();
    }

    /** The bar of the activity's screen (in the root given, else in the screen's content). */
    public static MusicMiniPlayerController create(Activity activity, View root, String from) {
        return new MusicMiniPlayerController(activity,
                (ViewGroup) (root != null ? root : activity.findViewById(android.R.id.content)), from);
    }

    public void refresh() {
        MusicController controller = MusicController.getInstance();
        MusicItem item = controller.getCurrentItem();
        bar.setVisibility(item == null ? View.GONE : View.VISIBLE);
        title.setText(item == null ? "" : item.getTitle());
        playButton.setImageResource(controller.getState() == 2
                ? R.drawable.music_player_detail_pause : R.drawable.music_player_detail_play);
    }

    public void setCollapsed(boolean collapsed) {
        title.setVisibility(collapsed ? View.GONE : View.VISIBLE);
    }

    /** A scroll of the screen's list folds the bar away. */
    public void onScrollChanged(boolean scrolling) {
        if (scrolling) {
            setCollapsed(true);
        }
    }

    @Override
    public void onClick(View v) {
        MusicController controller = MusicController.getInstance();
        if (v == playButton) {
            if (controller.getState() == 2) {
                controller.pause(activity);
            } else {
                controller.resume(activity);
            }
        } else if (title.getVisibility() != View.VISIBLE) {
            setCollapsed(false);
        } else {
            activity.startActivity(new Intent(activity, MusicPlayerActivity.class));
            Analytics.getInstance().report("music_mini_player", "from", from);
        }
    }

    public void release() {
        activity.unregisterReceiver(receiver);
        ((ViewGroup) bar.getParent()).removeView(bar);
    }
}
