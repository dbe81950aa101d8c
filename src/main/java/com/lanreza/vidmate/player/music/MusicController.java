package com.lanreza.vidmate.player.music;

import android.content.Context;
import android.content.Intent;

import com.ixnobex.library.player.core.IMediaPlayer;
import com.ixnobex.library.player.core.impl.MediaPlayerImpl;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.player.PlayerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The music player's list and state. It sends MusicPlayerService its commands (the "MSG" extra,
 * one of the ACTION_ values, with the current song's "url", "name", "referer" and "playType": 0
 * for a stream, 1 for a file) and holds the player that the service plays on. The play mode
 * (stored as "music_player_mode") is 1 sequence, 2 single loop or 3 random. state is 1 while
 * preparing or stopped, 2 playing and 3 paused. The player's events go to the screens as
 * broadcasts of the app's package; the last one sent is kept.
 */
public class MusicController {
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_PAUSE = 2;
    public static final int ACTION_STOP = 3;
    public static final int ACTION_RESUME = 4;
    public static final int ACTION_SEEKTO = 5;
    public static final int ACTION_START = 6;
    public static final int ACTION_SUSPEND = 7;
    public static final int ACTION_CANCELNOTIFICATION = 8;

    private static final MusicController instance = new MusicController();

    public int state = 1;
    private final List<MusicItem> items = new ArrayList<>();
    private int current = -1;
    private IMediaPlayer player;
    private String lastAction;
    private final Random random = new Random();

    public static MusicController getInstance() {
        return instance;
    }

    /** The video player pauses the music while it shows. */
    public static void setVideoPlayerShowing(Context context, boolean showing) {
        if (showing && instance.getState() == 2) {
            instance.command(context, ACTION_SUSPEND);
        }
    }

    private static Context app() {
        return VidmateApplication.getAppContext();
    }

    /** Adds the song to the list (once, by path) and plays it in the music player's screen. */
    public void play(MusicItem item) {
        current = indexOfAdded(item);
        startCurrent("com.lanreza.vidmate.action.MUSIC_PLAY_SELECT");
        app().startActivity(new Intent(app(), MusicPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Adds the song at the end of the list. */
    public void add(MusicItem item) {
        indexOfAdded(item);
    }

    private int indexOfAdded(MusicItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPath().equals(item.getPath())) {
                return i;
            }
        }
        items.add(item);
        return items.size() - 1;
    }

    public List<MusicItem> getItems() {
        return items;
    }

    /** Plays the song at the index of the list. */
    public void select(int index) {
        current = index;
        items.get(index).setFailed(false);
        startCurrent("com.lanreza.vidmate.action.MUSIC_PLAY_SELECT");
    }

    public void playNext() {
        move(1, "com.lanreza.vidmate.action.MUSIC_PLAY_NEXT");
    }

    public void playPrevious() {
        move(-1, "com.lanreza.vidmate.action.MUSIC_PLAY_PREVIOUS");
    }

    /** The next song of the play mode that has not failed; with none, playback stops. */
    private void move(int step, String action) {
        if (items.isEmpty()) {
            return;
        }
        for (int tried = 0; tried < items.size(); tried++) {
            current = getPlayMode() == 3 ? random.nextInt(items.size())
                    : (current + step + items.size()) % items.size();
            if (!items.get(current).isFailed()) {
                startCurrent(action);
                return;
            }
        }
        state = 1;
        command(app(), ACTION_STOP);
    }

    /** After a song ends: it plays again in single loop, otherwise the next one plays. */
    public void onPlayCompleted() {
        if (getPlayMode() == 2) {
            startCurrent("com.lanreza.vidmate.action.MUSIC_PLAY_JUMP");
        } else {
            move(1, "com.lanreza.vidmate.action.MUSIC_PLAY_JUMP");
        }
    }

    private void startCurrent(String action) {
        state = 1;
        Intent intent = commandIntent(app(), ACTION_PLAY);
        app().startService(intent);
        broadcast(app(), action);
    }

    public void pause(Context context) {
        command(context, ACTION_PAUSE);
    }

    public void resume(Context context) {
        command(context, ACTION_RESUME);
    }

    /** Seeks to progress (ms), or, while the song prepares, to the ratio of its duration. */
    public void seekTo(Context context, float ratio, int progress) {
        context.startService(commandIntent(context, ACTION_SEEKTO).putExtra("seekpercent", ratio).putExtra("progress", progress));
    }

    private void command(Context context, int msg) {
        context.startService(commandIntent(context, msg));
    }

    private Intent commandIntent(Context context, int msg) {
        Intent intent = new Intent(context, MusicPlayerService.class).putExtra("MSG", msg);
        MusicItem item = getCurrentItem();
        if (item != null) {
            intent.putExtra("url", item.getPath()).putExtra("name", item.getTitle())
                    .putExtra("playType", isOnline() ? 0 : 1);
            if (item.getVideoItem() != null) {
                intent.putExtra("referer", item.getVideoItem().get("@referer"));
            }
        }
        return intent;
    }

    public int getPlayMode() {
        int mode = AppPrefs.getInt("music_player_mode");
        return mode < 1 || mode > 3 ? 1 : mode;
    }

    /** 1 in order, 2 single loop, 3 shuffled. */
    public void setPlayMode(int mode) {
        AppPrefs.putInt("music_player_mode", mode);
    }

    public void switchPlayMode() {
        AppPrefs.putInt("music_player_mode", getPlayMode() % 3 + 1);
    }

    public MusicItem getCurrentItem() {
        return current < 0 || current >= items.size() ? null : items.get(current);
    }

    public String getCurrentName() {
        MusicItem item = getCurrentItem();
        return item == null ? "" : item.getTitle();
    }

    /** Whether the current song is played from the network. */
    public boolean isOnline() {
        MusicItem item = getCurrentItem();
        return item != null && (item.getPlayingType() == PlayerHelper.PlayingType.PlayingType_Onlive
                || item.getPlayingType() == PlayerHelper.PlayingType.PlayingType_Video);
    }

    public int getState() {
        return state;
    }

    public int getPlayState() {
        return state;
    }

    public IMediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayerImpl(app());
        }
        return player;
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void broadcast(Context context, String action) {
        lastAction = action;
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    public String getLastAction() {
        return lastAction;
    }

    /** An error with no song to play is not reported. */
    public boolean shouldIgnoreError() {
        return getCurrentItem() == null;
    }

    public void reportError(String message) {
        Analytics.getInstance().report("music_play_error", "name", getCurrentName(), "error", message,
                "is_online", isOnline());
    }

    public void onPreparing() {
        state = 1;
    }

    public void onPrepared() {
        MusicItem item = getCurrentItem();
        if (item != null) {
            item.setFailed(false);
        }
    }

    public void onServiceStopped() {
        state = 1;
    }
}
