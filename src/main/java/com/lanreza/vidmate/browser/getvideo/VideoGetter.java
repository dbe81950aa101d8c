package com.lanreza.vidmate.browser.getvideo;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.manager.PlayerManager;
import com.lanreza.vidmate.media.player.PlayerLauncher;
import com.lanreza.vidmate.player.music.MusicPlayItem;

import com.lanreza.vidmate.host.net.ApiClient;
import com.lanreza.hotfix.base.ytb.analysis.IVideoAnalyticsCallBack;
import com.lanreza.vidmate.browser.getvideo.analyzer.YoutubeAnalyzer;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the stream of a song at its address for the screen that asked: the listener is told, on
 * the main thread, of the address found (or why there is none), and then plays it with its list
 * (getVideos) or drops it (stop).
 * A getter made for a page (analyzeUrl) finds the page's videos: the page itself when the address
 * answers with a video (by its type or its file's extension), else the videos that its HTML names (video and source tags, og:video); the
 * listener gets them as an analysis result, a JSON array of streams ("@url", "@format"), that
 * VideoInfoParser reads.
 * Without a listener the getter is a download's analysis (tryFastAnalyze names the video): the
 * result goes to a VideoGetterRequest, which offers its resolutions for download. Its fast
 * analysis is that of a YouTube video by its id, whose streams tell their qualities.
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
    private Video video;
    private String referer;
    private boolean fast;

    private static final OkHttpClient client = new OkHttpClient();
    private static final Pattern SOURCE = Pattern.compile(
            "<(?:video|source)\\b[^>]*?\\ssrc=[\"']([^\"']+)|<meta[^>]+property=[\"']og:video(?::url)?[\"'][^>]+content=[\"']([^\"']+)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern MEDIA = Pattern.compile("\\.(mp4|m3u8|webm|3gp|mkv|mp3|m4a)(\\?|$)", Pattern.CASE_INSENSITIVE);

    public VideoGetter(Activity activity) {
        this(activity, null, null);
    }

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

    /**
     * A download's analysis of a YouTube video by its id, in place of its page's; false for
     * another video, whose page analyzeUrl then finds.
     */
    public boolean tryFastAnalyze(Video video, String referer) {
        this.video = video;
        this.referer = referer;
        fast = "youtube".equals(video.getCheck_type());
        if (fast) {
            YoutubeAnalyzer.getInstance().analyze(video.getId(), AdManager.getInstance().getAppConfig().getNativeMode(),
                    new IVideoAnalyticsCallBack() {
                        @Override
                        public void onSuccess(String id, String streams) {
                            post(streams);
                        }

                        @Override
                        public void onError(String id, String error) {
                            post(null);
                        }
                    });
        }
        return fast;
    }

    private void post(final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    download(result);
                }
            }
        });
    }

    private void download(String result) {
        VideoGetterRequest request = new VideoGetterRequest(activity);
        request.video = video;
        request.setCheckType(video == null ? null : video.getCheck_type());
        request.setExtra(String.format("{\"referer\":%s}", JSONObject.quote(referer)));
        request.analyze(result);
    }

    /** Finds the videos of the page, on a thread of its own; the other values are not used. */
    public void analyzeUrl(final String url, final String referer, String... options) {
        if (listener == null && fast) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error;
                try {
                    result = analyze(url, referer);
                    error = result == null ? "no video" : null;
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String found = result;
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped) {
                            return;
                        }
                        if (listener == null) {
                            download(found);
                        } else if (found != null) {
                            listener.onGetVideoResult(found, VideoGetter.this);
                        } else {
                            listener.onGetVideoError(url, message, VideoGetter.this);
                        }
                    }
                });
            }
        }).start();
    }

    private static String analyze(String url, String referer) throws Exception {
        Request.Builder request = new Request.Builder().url(ApiClient.resolve(url));
        if (!TextUtils.isEmpty(referer) && referer.startsWith("http")) {
            request.header("Referer", referer);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            MediaType type = response.body().contentType();
            JSONArray streams = new JSONArray();
            if (type != null && ("video".equals(type.type()) || "audio".equals(type.type())
                    || type.subtype().contains("mpegurl"))) {
                streams.put(stream(url, type.subtype().contains("mpegurl") ? "m3u8" : type.subtype()));
            } else if (MEDIA.matcher(url).find()) {
                streams.put(stream(url, null));
            } else {
                Matcher m = SOURCE.matcher(response.body().string());
                while (m.find()) {
                    String src = new URL(new URL(url), m.group(1) != null ? m.group(1) : m.group(2)).toString();
                    streams.put(stream(src, null));
                }
            }
            return streams.length() == 0 ? null : streams.toString();
        }
    }

    private static JSONObject stream(String url, String format) throws JSONException {
        if (format == null) {
            String path = Uri.parse(url).getLastPathSegment();
            format = path != null && path.contains(".") ? path.substring(path.lastIndexOf('.') + 1) : "mp4";
        }
        return new JSONObject().put("@url", url).put("@format", format.toLowerCase());
    }
}
