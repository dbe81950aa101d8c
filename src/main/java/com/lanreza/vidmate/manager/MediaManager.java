package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.content.Context;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.getvideo.VideoGetter;
import com.lanreza.vidmate.browser.helper.BrowserHelper;

import java.util.Collections;

/**
 * Opens the media of the online screens: a song of the music service (by its id and address) for
 * playing or downloading, or a page in the app's browser. The song's getter lives until the screen
 * releases it.
 */
public class MediaManager {
    private static VideoGetter getter;

    /** A page that the browser opens (and finds the media of). */
    public static void openUrl(Context context, String url, String from) {
        BrowserHelper.openUrl(context, url, from, true, from, null, true);
    }

    /** Gets the song's stream; the listener then plays it or drops it. */
    public static void playMusic(Activity activity, String songId, String url, String referer, String shareType,
                                 String from, PlayerManager.VideoLoadCallback callback,
                                 VideoGetter.VideoGetterListener listener) {
        release();
        getter = new VideoGetter(activity, songItem(songId, url, referer, shareType, from), callback);
        getter.listener = listener;
        getter.start();
    }

    /** Hands the song's stream to the callback, to be played when the callback plays at once. */
    public static void playMusicItem(Activity activity, String songId, String url, String referer, String shareType,
                                     String from, PlayerManager.VideoLoadCallback callback) {
        VideoItem item = songItem(songId, url, referer, shareType, from);
        callback.onVideosLoaded(Collections.singletonList(item));
        if (callback.shouldAutoPlay()) {
            callback.onVideoLoaded(item);
        }
    }

    private static VideoItem songItem(String songId, String url, String referer, String shareType, String from) {
        VideoItem item = new VideoItem();
        item.put("#id", songId);
        item.put("@url", url);
        item.put("@format", "mp3");
        item.put("@referer", referer);
        item.put("#share_type", shareType);
        item.put("#from", from);
        return item;
    }

    public static void release() {
        if (getter != null) {
            getter.stop();
            getter = null;
        }
    }
}
