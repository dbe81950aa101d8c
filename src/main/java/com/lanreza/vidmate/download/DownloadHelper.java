package com.lanreza.vidmate.download;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanreza.hotfix.base.ytb.analysis.IVideoAnalyticsCallBack;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.browser.getvideo.analyzer.YoutubeAnalyzer;
import com.lanreza.vidmate.model.DownLoadAnimationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads of the videos of pages that are typed in.
 */
public class DownloadHelper {
    private static final DownloadHelper instance = new DownloadHelper();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadHelper getInstance() {
        return instance;
    }

    /**
     * Asks the YouTube analyzer for the streams of the page's video and adds the download of the
     * first when they come. Returns the video's id; null when the page is no YouTube video page or
     * a task of its video is in the list already.
     */
    public String addTask(String pageUrl, final String from) {
        final String id = youtubeId(pageUrl);
        if (id == null || !DownloadManager.getInstance().getTasks(id).isEmpty()) {
            return null;
        }
        YoutubeAnalyzer.getInstance().analyze(id, 0, new IVideoAnalyticsCallBack() {
            @Override
            public void onSuccess(String videoId, final String streams) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoInfoParser parser = new VideoInfoParser(streams, "youtube");
                        if (parser.size() > 0) {
                            VideoItem item = parser.getEntry(0).toVideoItem();
                            item.put("#id", id);
                            item.put("@referer", from);
                            if (DownloadManager.getInstance().canDownload(item)) {
                                DownloadManager.getInstance().addTask(item);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(String videoId, String error) {
            }
        });
        return id;
    }

    /** The id of the video of a YouTube watch page (youtube.com/watch?v=, youtu.be/); else null. */
    public static String youtubeId(String url) {
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        if (host.equals("youtu.be")) {
            return uri.getLastPathSegment();
        }
        if ((host.equals("youtube.com") || host.endsWith(".youtube.com")) && "/watch".equals(uri.getPath())) {
            return uri.getQueryParameter("v");
        }
        return null;
    }

    /** Shows the download going into the screen's downloads button, from the middle of the screen. */
    public static void showAddedTip(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int size = root.getWidth() / 4;
        EventBus.getDefault().post(new DownLoadAnimationEvent((root.getWidth() - size) / 2, (root.getHeight() - size) / 2, size, size, null, "search"));
    }
}
