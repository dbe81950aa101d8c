package com.lanreza.vidmate.browser.getvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.manager.PlayerManager;
import com.lanreza.vidmate.media.player.PlayerLauncher;
import com.lanreza.vidmate.player.music.MusicPlayItem;

import java.util.Collections;
import java.util.List;

/**
 * Gets the stream of a song at its address for the screen that asked: the listener is told, on
 * the main thread, of the address found (or why there is none), and then plays it with its list
 * (getVideos) or drops it (stop).
 */
public class VideoGetter {
    public interface VideoGetterListener {
        void onGetVideoResult(String songUrl, VideoGetter getter);

        void onGetVideoError(String songUrl, String errorMsg, VideoGetter getter);
    }

    public VideoGetterListener listener;
    private final Activity activity;
    private final VideoItem item;
    private final PlayerManager.VideoLoadCallback callback;
    private boolean stopped;

    public VideoGetter(Activity activity, VideoItem item, PlayerManager.VideoLoadCallback callback) {
        this.activity = activity;
        this.item = item;
        this.callback = callback;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String url = item.getUrl();
                if (stopped || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    listener.onGetVideoError(url, "no address", VideoGetter.this);
                } else {
                    listener.onGetVideoResult(url, VideoGetter.this);
                }
            }
        });
    }

    /** Plays the stream found as the song at the position of the list. */
    public void getVideos(List<MusicPlayItem> items, int position) {
        if (stopped) {
            return;
        }
        if (callback != null) {
            callback.onVideosLoaded(Collections.singletonList(item));
        }
        PlayerLauncher.getInstance().launch(activity, item, items, position);
    }

    public void stop() {
        stopped = true;
    }
}
