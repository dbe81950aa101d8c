package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.browser.getvideo.VideoGetter;
import com.lanreza.vidmate.browser.helper.BrowserHelper;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.recommend.support.VideoInfoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens the media of the online screens: a song of the music service (by its id and address) for
 * playing or downloading, or a page in the app's browser. The song's getter lives until the screen
 * releases it.
 * A movie's resource or an episode is the page at its address: its videos are found (VideoGetter),
 * then its video is played (the callback's onVideoLoaded) or added to the downloads (the
 * callback's onVideosLoaded, then onVideoLoaded when it plays at once).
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

    /** Plays (play) or downloads the video of a movie's resource. */
    public static void openResource(Activity activity, String resourceId, String pageUrl, String referer,
                                    String shareType, String extra, Boolean useWebView, String hq, String movieId,
                                    PlayerManager.VideoListCallback callback, boolean play) {
        find(activity, pageUrl, referer, shareType, movieId, resourceId, callback, play);
    }

    /** Asks whether to play or to download the video of an episode's page. */
    public static void loadVideos(final Activity activity, final String pageUrl, final String referer, final String shareType,
                                  final String seriesId, final String id, final PlayerManager.VideoListCallback callback) {
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{activity.getString(R.string.g_play), activity.getString(R.string.g_download)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                find(activity, pageUrl, referer, shareType, seriesId, id, callback, which == 0);
                            }
                        }).show();
    }

    /** Plays (play) or downloads the video of an episode's page, without asking. */
    public static void loadVideos(Activity activity, String pageUrl, String referer, String shareType,
                                  String seriesId, String id, PlayerManager.VideoListCallback callback, boolean play) {
        find(activity, pageUrl, referer, shareType, seriesId, id, callback, play);
    }

    private static void find(final Activity activity, String pageUrl, final String referer, final String shareType,
                             final String from, final String id, final PlayerManager.VideoListCallback callback,
                             final boolean play) {
        release();
        callback.activity = activity;
        getter = new VideoGetter(activity);
        getter.listener = new VideoGetter.VideoGetterListener() {
            @Override
            public void onGetVideoResult(String result, VideoGetter videoGetter) {
                VideoInfoParser parser = new VideoInfoParser(result, VideoInfoHelper.getRules(result));
                VideoInfoParser.VideoInfoEntry entry = VideoInfoHelper.getEntry(parser);
                if (entry == null) {
                    onGetVideoError(null, "no video", videoGetter);
                    return;
                }
                VideoItem item = entry.toVideoItem();
                item.put("#id", id);
                item.put("@referer", referer);
                item.put("#share_type", shareType);
                item.put("#from", from);
                if (play) {
                    callback.onVideoLoaded(item);
                    return;
                }
                if (DownloadManager.getInstance().canDownload(item)) {
                    DownloadManager.getInstance().addTask(item);
                    Toast.makeText(activity, R.string.download_add, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.toast_task_exist, Toast.LENGTH_SHORT).show();
                }
                List<VideoItem> items = new ArrayList<>();
                items.add(item);
                callback.onVideosLoaded(items);
                if (callback.shouldAutoPlay()) {
                    callback.onVideoLoaded(item);
                }
            }

            @Override
            public void onGetVideoError(String url, String errorMsg, VideoGetter videoGetter) {
                Toast.makeText(activity, R.string.video_fail_to_load, Toast.LENGTH_SHORT).show();
            }
        };
        getter.analyzeUrl(pageUrl, referer);
    }

    public static void release() {
        if (getter != null) {
            getter.stop();
            getter = null;
        }
    }
}
