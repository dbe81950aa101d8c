package com.lanreza.vidmate.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.download.listener.DownloadTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens' side of the downloads: it adds videos to the download list of the download service
 * (service.DownloadManager, in this process) and opens the downloads page.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    private com.lanreza.vidmate.download.service.DownloadManager service() {
        return com.lanreza.vidmate.download.service.DownloadManager.getInstance();
    }

    /** Whether the item has an address that no task fetches yet. */
    public boolean canDownload(VideoItem item) {
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return false;
        }
        for (VideoTask task : service().getTasks()) {
            if (item.getUrl().equals(task.videoItem.getUrl())) {
                return false;
            }
        }
        return true;
    }

    /** A task for the item, named by its title, in the download folder. */
    public VideoTask addTask(VideoItem item) {
        String format = TextUtils.isEmpty(item.get("@format")) || "m3u8".equals(item.get("@format")) ? "mp4" : item.get("@format");
        String title = TextUtils.isEmpty(item.getTitle()) ? "video" : item.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_");
        String dir = service().getDownloadDir();
        File file = new File(dir, title + "." + format);
        for (int i = 1; file.exists() || new File(file.getPath() + "_m3u8").exists(); i++) {
            file = new File(dir, title + "(" + i + ")." + format);
        }
        VideoTask task = service().createTask(item.get("#id"), file.getPath(), item.get("@format"), item.getUrl());
        task.videoItem.values().putAll(item.values());
        service().addTask(task);
        return task;
    }

    /** A video whose address is already known; null when it is already in the list. */
    public VideoTask addDirectTask(String id, String url, String title, String picture, String checkType,
                                   String format, String extra, String referer) {
        VideoItem item = new VideoItem();
        item.put("#id", id);
        item.put("@url", url);
        item.put("#title", title);
        item.put("#picture", picture);
        item.put("#check_type", checkType);
        item.put("@format", format);
        item.put("#extra", extra);
        item.put("@referer", referer);
        return canDownload(item) ? addTask(item) : null;
    }

    /**
     * A file by its address (the private app's APK), its type that of the address when no format
     * is given; null when it is already in the list.
     */
    public VideoTask addDownload(String url, String title, String picture, String checkType, String format,
                                 String extra, String referer) {
        String type = TextUtils.isEmpty(format) ? MimeTypeMap.getFileExtensionFromUrl(url) : format;
        return addDirectTask(url, url, title, picture, checkType, type, extra, referer);
    }

    /** The tasks of the video with that id. */
    public List<VideoTask> getTasks(String videoId) {
        List<VideoTask> tasks = new ArrayList<>();
        for (VideoTask task : service().getTasks()) {
            if (videoId != null && videoId.equals(task.videoItem.get("#id"))) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /** All the tasks of the download list. */
    public List<VideoTask> getTasks() {
        return service().getTasks();
    }

    /** A song of the music service (mp3 unless the format is given); null when it is already in the list. */
    public VideoTask addMusicTask(String id, String url, String title, String picture, String extra,
                                  String format, String referer, String from) {
        Analytics.getInstance().onEvent("music_download", "from", from);
        return addDirectTask(id, url, title, picture, null, TextUtils.isEmpty(format) ? "mp3" : format, extra, referer);
    }

    public void addListener(DownloadTaskListener listener) {
        service().addListener(listener);
    }

    public void removeListener(DownloadTaskListener listener) {
        service().removeListener(listener);
    }

    public static void openDownloadList(Context context) {
        openDownloadPage(context);
    }

    public static void openDownloadPage(Context context) {
        openDownloadPage(context, 0, "other");
    }

    /** Tells, the first time only, where the downloads are found. */
    public static void showDownloadHint(Context context) {
        if (!AppPrefs.getBoolean("download_hint_shown", false)) {
            AppPrefs.putBoolean("download_hint_shown", true);
            Toast.makeText(context, R.string.download_hint, Toast.LENGTH_LONG).show();
        }
    }

    /** The home screen on its downloads page (as the downloads' notification opens it). */
    public static void openDownloadPage(Context context, int tab, String referer) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("fource", "videos.Download").putExtra("tab", tab);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        Analytics.getInstance().onEvent("download_page", "from", referer);
    }
}
