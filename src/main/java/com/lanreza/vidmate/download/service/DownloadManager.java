/*
 * Keeps one list of tasks per process, writes it to a JSON file on every change, and runs waiting
 * tasks on a shared pool up to a cap. schedule marks waiting tasks as downloading and hands each
 * to run, which takes the playlist path or the staged path. When run ends, it frees the task's
 * slot and schedules again, so each task that stops lets the next one start. Pausing or losing the
 * network only changes a task's state; the workers read that state between buffers and stop,
 * leaving their parts to resume later.
 */
package com.lanreza.vidmate.download.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.text.TextUtils;

import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.download.VideoTask.CombinState;
import com.lanreza.vidmate.download.VideoTask.State;
import com.lanreza.vidmate.download.advance.AdvanceDownloadException;
import com.lanreza.vidmate.download.core.ConnectivityReceiver;
import com.lanreza.vidmate.download.core.DownloadException;
import com.lanreza.vidmate.download.listener.DownloadTaskListener;
import com.lanreza.vidmate.download.m3u8.MergeClientBroadcastReceiver;
import com.lanreza.vidmate.host.net.ApiClient;
import com.lanreza.vidmate.notification.NotificationHelper;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.utils.StorageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The download list and its engine, in the download service's process (the service hands it out
 * as its binder). A task is fetched in byte-range parts, each on its own connection, a playlist
 * (m3u8) segment by segment; a video with a separate audio stream is fetched in two stages and
 * combined. Settings: "@dtc" tasks at a time (2), "@dxthcw"/"@dxthc" parts on wifi/else (3), the
 * folder "gPathDonload", wifi only, the sound and float of the done notification, and whether
 * unfinished tasks go on after a restart. The list is saved in tasks.json, so tasks resume with
 * the bytes they lack.
 */
public class DownloadManager extends Binder implements TaskManager {
    /**
     * Error kinds put into the download exceptions: a bad HTTP status, file or connection trouble,
     * a failed audio-video combine or playlist merge, and a body that is not a playlist.
     */
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;
    public static final int ERROR_COMBINE = 3;
    public static final int ERROR_PLAYLIST = 4;

    private static DownloadManager instance;
    private final Context context;
    /**
     * Copy-on-write, so workers, listeners and the scheduler can iterate while tasks change; the
     * removal inside addTask's loop works because the loop walks a snapshot.
     */
    private final List<VideoTask> tasks = new CopyOnWriteArrayList<>();
    private final List<DownloadTaskListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Tasks handed to a worker that hasn't finished. add returns false for a task already here, so
     * schedule never starts a second worker for one task, even when that task is WAITING again.
     */
    private final Set<VideoTask> active = ConcurrentHashMap.newKeySet();
    /**
     * Runs both task workers and their part fetches. Because the pool is unbounded, a worker
     * waiting on its parts can't take the threads those parts need.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File store;
    private volatile boolean onlyWifi;
    private volatile boolean notifySound = true;
    private volatile boolean notifyFloat = true;
    /**
     * Whether the service was last asked to start its foreground notification; used only from
     * schedule, which is synchronized.
     */
    private boolean foreground;

    /** The manager of the running application: a new application (a new process) gets its own. */
    public static synchronized DownloadManager getInstance() {
        Context app = VidmateApplication.getAppContext();
        if (instance == null || instance.context != app) {
            instance = new DownloadManager(app);
        }
        return instance;
    }

    private DownloadManager(Context context) {
        this.context = context;
        store = new File(StorageUtils.getBaseDir(context), "tasks.json");
        onlyWifi = PrefsUtils.get("key_download_only_wifi", false);
        notifySound = PrefsUtils.get("key_download_notify_sound", true);
        notifyFloat = PrefsUtils.get("key_download_notify_float", false);
        // The list is loaded before the first schedule, so saved WAITING tasks start at once when
        // the network allows.
        load();
        schedule();
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public void setNotifySound(boolean notifySound) {
        this.notifySound = notifySound;
    }

    public void setNotifyFloat(boolean notifyFloat) {
        this.notifyFloat = notifyFloat;
    }

    public void addListener(DownloadTaskListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadTaskListener listener) {
        listeners.remove(listener);
    }

    public List<VideoTask> getTasks() {
        // A new list holding the same live task objects; adding to it or removing from it leaves
        // the manager's list alone.
        return new ArrayList<>(tasks);
    }

    /** The folder that new downloads go to, with a trailing slash. */
    public String getDownloadDir() {
        String dir = AppPrefs.getString("gPathDonload");
        if (TextUtils.isEmpty(dir)) {
            dir = StorageUtils.getBaseDir(context) + "Download/";
        }
        // Example: a stored "/sdcard/Videos" comes back as "/sdcard/Videos/".
        return dir.endsWith("/") ? dir : dir + "/";
    }

    /** A task for the file at filePath, already done when the file is there. */
    public MTVideoTask createTask(String videoId, String filePath, String format, String url) {
        MTVideoTask task = new MTVideoTask();
        task.videoItem.put("#id", videoId);
        // The title is the file's name, e.g. "/x/Download/clip.mp4" gives "clip.mp4".
        task.videoItem.put("#title", new File(filePath).getName());
        task.videoItem.put("@format", format);
        task.videoItem.put("@url", url);
        task.mFilePath = filePath;
        File file = new File(filePath);
        // An existing file is taken as complete: its length becomes the video size, the downloaded
        // size and the size being fetched, and the DONE state keeps schedule from starting it.
        if (file.isFile()) {
            task.mVideoSize = task.downloadedSize = file.length();
            task.setDownloadingSize(file.length());
            task.downLoadProgress = 100;
            task.setState(State.DONE);
        }
        return task;
    }

    /** Takes the task into the list, in place of a task for the same file, and starts it in turn. */
    @Override
    public void addTask(VideoTask videoTask) {
        // A plain VideoTask is wrapped because the engine works on MTVideoTask's parts and sizes.
        MTVideoTask task = videoTask instanceof MTVideoTask ? (MTVideoTask) videoTask : new MTVideoTask(videoTask);
        int nextId = 1;
        for (VideoTask old : tasks) {
            // nextId ends one above the highest id in the list, e.g. ids 1, 4 and 2 give 5.
            nextId = Math.max(nextId, old.id + 1);
            // A task for the same file path is dropped, and the new task takes its id. The old
            // item's values fill only keys the new task lacks, so the new values win.
            if (old.mFilePath != null && old.mFilePath.equals(task.mFilePath)) {
                tasks.remove(old);
                task.id = old.id;
                for (Map.Entry<String, String> e : old.videoItem.values().entrySet()) {
                    task.videoItem.values().putIfAbsent(e.getKey(), e.getValue());
                }
            }
        }
        // Only a task that replaced nothing and has no id yet gets nextId.
        if (task.id == 0) {
            task.id = nextId;
        }
        tasks.add(task);
        // changed saves the list with the new task before schedule may start it.
        changed(task);
        schedule();
    }

    public void pause(VideoTask task) {
        // A running worker sees PAUSED at its next buffer and stops, and the bytes already written
        // stay for a resume.
        if (task.getState() == State.DOWNLOADING || task.getState() == State.WAITING) {
            task.setState(State.PAUSED);
            changed(task);
        }
    }

    public void resume(VideoTask task) {
        if (task.getState() == State.PAUSED || task.getState() == State.FAILED) {
            // Clearing the error matters: fetchPart's loop stops whenever error is set.
            task.error = null;
            task.setState(State.WAITING);
            changed(task);
            schedule();
        }
    }

    /** The merge of the playlist task with that id (its "#id", else its number) failed: the task fails. */
    public void mergeFailed(String taskId, int code) {
        for (VideoTask task : tasks) {
            // This is the same id rule fetchPlaylist uses when it asks for the merge, so the
            // answer's id finds its task.
            String id = task.videoItem.get("#id") != null ? task.videoItem.get("#id") : String.valueOf(task.id);
            // Only a playlist task still in COMBINING fails; for a task in any other combine state
            // the failure changes nothing.
            if (task.isVM3U8() && task.mCombinState == CombinState.COMBINING && id.equals(taskId)) {
                task.error = DownloadException.create(ERROR_COMBINE, 0, "merge failed: " + code);
                task.setState(State.FAILED);
                changed(task);
            }
        }
    }

    /** Running tasks wait while the network doesn't allow downloads, and go on when it does. */
    public void onNetworkChanged(int networkType) {
        if (networkAllows(networkType)) {
            // With the network allowed again, schedule restarts the tasks left WAITING.
            schedule();
            return;
        }
        // DOWNLOADING tasks become WAITING, so their workers stop at the next buffer. fetch then
        // returns false and run leaves the task WAITING; its schedule call starts nothing until
        // the network allows.
        for (VideoTask task : tasks) {
            if (task.getState() == State.DOWNLOADING) {
                task.setState(State.WAITING);
                changed(task);
            }
        }
    }

    private boolean networkAllows(int networkType) {
        // Example: with wifi only on, a mobile network is refused and wifi allowed; NONE is always
        // refused.
        return networkType != ConnectivityReceiver.NONE && (!onlyWifi || networkType == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Synchronized so two finishing workers can't both take the same free slot.
     */
    private synchronized void schedule() {
        if (!networkAllows(ConnectivityReceiver.getInstance().getNetworkType())) {
            return;
        }
        // The cap counts tasks in DOWNLOADING: with a cap of 2 and one running, only the first
        // WAITING task in list order starts.
        int max = AppPrefs.getInt("@dtc") > 0 ? AppPrefs.getInt("@dtc") : 2;
        int running = 0;
        for (VideoTask task : tasks) {
            running += task.getState() == State.DOWNLOADING ? 1 : 0;
        }
        for (VideoTask task : tasks) {
            // For a task paused and resumed before its old worker ended, active.add fails. The
            // task then starts when that worker removes it and schedules again.
            if (running < max && task.getState() == State.WAITING && active.add(task)) {
                running++;
                final MTVideoTask t = (MTVideoTask) task;
                // The state is set before the worker starts, so a schedule that runs before the
                // worker does counts this task as running.
                t.setState(State.DOWNLOADING);
                pool.execute(() -> run(t));
            }
        }
        // Each schedule updates the service's notification state.
        updateForeground();
    }

    private void run(MTVideoTask task) {
        try {
            // Listeners first hear of the DOWNLOADING state that schedule set.
            changed(task);
            boolean done = task.isVM3U8() ? fetchPlaylist(task) : fetchStages(task);
            // A task paused or moved to WAITING after its fetch returned is not marked DONE. A
            // playlist task is DONE once its merge is only requested, and mergeFailed can later
            // turn it FAILED.
            if (done && task.getState() == State.DOWNLOADING) {
                task.downLoadProgress = 100;
                task.setState(State.DONE);
                notifyDone(task);
            }
        } catch (DownloadException | AdvanceDownloadException e) {
            task.error = e;
            task.setState(State.FAILED);
        } finally {
            // The task leaves active before the schedule below, so that schedule may start the
            // task again.
            active.remove(task);
        }
        changed(task);
        schedule();
    }

    /** The video, then the audio if the video comes without it, then both combined into one file. */
    private boolean fetchStages(MTVideoTask task) throws DownloadException {
        // The stages resume from mCombinState as saved, so a restart skips stages already
        // finished.
        String audioUrl = task.videoItem.get("@audio_url");
        if (task.mCombinState == CombinState.NONE) {
            if (!fetch(task, task.videoItem.getUrl())) {
                return false;
            }
            if (TextUtils.isEmpty(audioUrl)) {
                return true;
            }
            task.mCombinState = CombinState.AUDIO_DOWNLOADING;
            // reset(false) readies the task's progress fields for the second fetch.
            task.reset(false);
        }
        // A task saved in AUDIO_DOWNLOADING resumes here without fetching the video again.
        if (task.mCombinState == CombinState.AUDIO_DOWNLOADING) {
            if (!fetch(task, audioUrl)) {
                return false;
            }
            // COMBINING is saved before the combine runs, so a restart goes straight to the
            // combine.
            task.mCombinState = CombinState.COMBINING;
            changed(task);
        }
        if (task.mCombinState == CombinState.COMBINING) {
            combine(task);
        }
        return true;
    }

    private void combine(final MTVideoTask task) throws DownloadException {
        if (!CombinTask.isSupported()) {
            throw DownloadException.create(ERROR_COMBINE, 0, "the codec can't be loaded");
        }
        // The video is read from mFilePath and the audio from mFilePath plus ".audio". The output
        // is written beside them and renamed over the video, e.g. clip.mp4, clip.mp4.audio and
        // clip.mp4.mp4.
        String audio = task.mFilePath + ".audio";
        File out = new File(task.mFilePath + ".mp4");
        // One-element arrays let the anonymous listener hand back its results. result starts at
        // -1, so a combine that never reports finishing counts as failed.
        final int[] result = {-1};
        final String[] message = {""};
        CombinTask combin = new CombinTask(audio, task.mFilePath, out.getPath());
        combin.setListener(new CombinTask.CombinListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
                changed(task);
            }

            @Override
            public void onFinish(int code, String errorMsg) {
                result[0] = code;
                message[0] = errorMsg;
            }
        });
        // The results are read as soon as run returns on this worker thread.
        combin.run();
        // A non-zero code or a failed rename both fail the task. The state stays COMBINING, so a
        // resume combines again.
        if (result[0] != 0 || !out.renameTo(new File(task.mFilePath))) {
            throw DownloadException.create(ERROR_COMBINE, 0, "combine failed: " + result[0] + " " + message[0]);
        }
        // The audio file goes only after the combined file has replaced the video.
        new File(audio).delete();
        task.mCombinState = CombinState.COMBINED;
    }

    /**
     * Fetches the url into the task's current file in parts; false when the task was stopped
     * (paused, or waiting for the network) before the end.
     */
    private boolean fetch(final MTVideoTask task, final String url) throws DownloadException {
        final File file = new File(task.getDownloadFilePath());
        try {
            // The file and its folders are made up front so every part can open the file in rw
            // mode and seek within it.
            file.getParentFile().mkdirs();
            new RandomAccessFile(file, "rw").close();
        } catch (IOException e) {
            throw DownloadException.createFromCause(ERROR_IO, 0, e);
        }
        // Only a task with no known size is probed; a resumed task keeps its saved size.
        if (task.getDownloadingSize() <= 0) {
            probe(task, url);
        }
        // Complete parts are skipped just below, so a resume fetches only the ranges still
        // missing.
        task.splitParts(partCount());
        List<Future<?>> futures = new ArrayList<>();
        for (final DownloadPart part : new ArrayList<>(task.parts)) {
            if (!part.isComplete()) {
                futures.add(pool.submit(() -> {
                    fetchPart(task, url, file, part);
                    return null;
                }));
            }
        }
        DownloadException failure = null;
        for (Future<?> future : futures) {
            while (true) {
                try {
                    // Waiting in 200 ms slices lets this thread report progress about five times a
                    // second while the parts run.
                    future.get(200, TimeUnit.MILLISECONDS);
                    break;
                } catch (TimeoutException e) {
                    progress(task);
                } catch (ExecutionException e) {
                    // Only the first failure is kept. Setting task.error stops the other parts at
                    // their next buffer, and their futures are still waited on before the failure
                    // is thrown.
                    if (failure == null) {
                        failure = e.getCause() instanceof DownloadException ? (DownloadException) e.getCause()
                                : DownloadException.createFromCause(ERROR_IO, 0, e.getCause());
                        task.error = failure;
                    }
                    break;
                } catch (InterruptedException e) {
                    throw DownloadException.createFromCause(ERROR_IO, 0, e);
                }
            }
        }
        progress(task);
        if (failure != null) {
            throw failure;
        }
        // A stop by pause or by the network returns false and keeps the bytes written.
        if (task.getState() != State.DOWNLOADING || !task.isDownloadComplete()) {
            return false;
        }
        long size = task.getDownloadingSize();
        // With no known size, the single part's byte count becomes the size: e.g. 5,000 bytes read
        // set the part's end to 4,999 and the size to 5,000.
        if (size <= 0) {
            DownloadPart whole = task.parts.get(0);
            size = whole.current;
            whole.setEnd(size - 1);
            task.setDownloadingSize(size);
        }
        // The size goes to the audio or the video field, by stage.
        if (task.mCombinState == CombinState.AUDIO_DOWNLOADING) {
            task.mAudioSize = size;
        } else {
            task.mVideoSize = size;
        }
        return true;
    }

    /** Learns the size and whether the server serves ranges; one that doesn't gets one part. */
    private void probe(MTVideoTask task, String url) throws DownloadException {
        // Asking for bytes=0- tells a server that serves ranges (206) from one that ignores them
        // (200).
        HttpURLConnection connection = open(url, "bytes=0-");
        try {
            int code = connection.getResponseCode();
            long size = -1;
            if (code == 206) {
                String range = connection.getHeaderField("Content-Range");
                // Example: a Content-Range of "bytes 0-999/52000" gives 52000.
                size = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            } else if (code == 200) {
                // getContentLengthLong returns -1 when no length is sent, which leaves the size
                // unknown.
                size = connection.getContentLengthLong();
                task.videoItem.putLong("only_200", 1L);
            } else {
                throw DownloadException.create(ERROR_HTTP, code, "HTTP " + code + " for " + url);
            }
            task.setDownloadingSize(size);
            if (task.mCombinState == CombinState.AUDIO_DOWNLOADING) {
                task.mAudioSize = size;
            } else {
                task.mVideoSize = size;
            }
        } catch (IOException | RuntimeException e) {
            throw DownloadException.createFromCause(ERROR_IO, 0, e);
        } finally {
            connection.disconnect();
        }
    }

    private void fetchPart(MTVideoTask task, String url, File file, DownloadPart part) throws DownloadException {
        // With no known size the part is fetched whole: there is no Range header, a 200 is
        // expected, and writing restarts at the part's start because the stream begins at byte 0.
        boolean whole = task.getDownloadingSize() <= 0;
        if (whole) {
            part.current = part.start;
        }
        HttpURLConnection connection = open(url, whole ? null : "bytes=" + part.current + "-" + part.end);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            int code = connection.getResponseCode();
            if (code != (whole ? 200 : 206)) {
                throw DownloadException.create(ERROR_HTTP, code, "HTTP " + code + " for " + url);
            }
            out.seek(part.current);
            byte[] buffer = new byte[16384];
            try (InputStream in = connection.getInputStream()) {
                int n;
                // State and error are checked before each read, so a pause, a network loss or
                // another part's failure stops this part within one buffer. In ranged mode the
                // loop also ends when the part is full.
                while (task.getState() == State.DOWNLOADING && task.error == null
                        && (whole || !part.isComplete()) && (n = in.read(buffer)) > 0) {
                    // The last write is clamped to the part's end, e.g. 16,384 bytes read with 100
                    // left write only 100.
                    n = whole ? n : (int) Math.min(n, part.end + 1 - part.current);
                    out.write(buffer, 0, n);
                    // current moves only after a write, so a resume starts at the first byte not
                    // yet written.
                    part.current += n;
                }
            }
        } catch (IOException e) {
            throw DownloadException.createFromCause(ERROR_IO, 0, e);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A playlist: its segments into the task's folder beside a local playlist that names them,
     * then the folder is handed to the merge. A master playlist is followed to its first stream.
     */
    private boolean fetchPlaylist(MTVideoTask task) throws AdvanceDownloadException, DownloadException {
        try {
            String url = task.videoItem.getUrl();
            String text = read(url);
            // The first stream the master playlist lists is taken; a relative path is resolved
            // against the master playlist's own address.
            if (text.contains("#EXT-X-STREAM-INF")) {
                url = new URL(new URL(url), uris(text).get(0)).toString();
                text = read(url);
            }
            if (!text.startsWith("#EXTM3U")) {
                throw AdvanceDownloadException.create(0, ERROR_PLAYLIST, "not a playlist: " + url);
            }
            File dir = new File(M3u8Utils.getDir(task.mFilePath));
            dir.mkdirs();
            List<String> segments = new ArrayList<>();
            StringBuilder local = new StringBuilder();
            for (String line : text.split("\r?\n")) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    // Each URI line is resolved and replaced by its index name, so the third
                    // segment appears as 2.ts; tags and blank lines are copied unchanged.
                    segments.add(new URL(new URL(url), line.trim()).toString());
                    line = (segments.size() - 1) + ".ts";
                }
                local.append(line).append('\n');
            }
            Files.write(new File(M3u8Utils.M3u8Info.getM3u8Path(task.mFilePath)).toPath(),
                    local.toString().getBytes(StandardCharsets.UTF_8));
            long size = 0;
            for (int i = 0; i < segments.size(); i++) {
                // The state is checked before each segment, so a pause takes effect between
                // segments.
                if (task.getState() != State.DOWNLOADING) {
                    return false;
                }
                File segment = new File(dir, i + ".ts");
                // A segment already present is kept, so a resume fetches only the missing ones.
                // Each segment is written as i.part and renamed only after its fetch succeeds, so
                // a broken fetch never leaves a .ts that looks done.
                if (!segment.isFile()) {
                    File part = new File(dir, i + ".part");
                    fetchSegment(segments.get(i), part);
                    part.renameTo(segment);
                }
                size += segment.length();
                // Progress counts segments, not bytes: after segment 3 of 8 it is 37.5, while size
                // adds the lengths of the segments so far.
                new M3u8Utils.M3u8Info(size, 100f * (i + 1) / segments.size()).save(task.mFilePath);
                task.updateM3u8Info();
                changed(task);
            }
            task.mCombinState = CombinState.COMBINING;
            String taskId = task.videoItem.get("#id") != null ? task.videoItem.get("#id") : String.valueOf(task.id);
            // The merge is asked for by broadcast with the task's id, and a failure comes back
            // through mergeFailed.
            MergeClientBroadcastReceiver.sendMergeBroadcast(context, taskId, dir.getPath());
            return true;
        } catch (IOException e) {
            throw AdvanceDownloadException.fromMessage("playlist download failed: " + e.getMessage(), e);
        }
    }

    private void fetchSegment(String url, File file) throws IOException, AdvanceDownloadException, DownloadException {
        HttpURLConnection connection = open(url, null);
        try {
            int code = connection.getResponseCode();
            // Segments are fetched without a Range header, so only a 200 is accepted.
            if (code != 200) {
                throw AdvanceDownloadException.create(code, ERROR_HTTP, "HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                // REPLACE_EXISTING overwrites a .part left by an earlier try.
                Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            connection.disconnect();
        }
    }

    private String read(String url) throws IOException, AdvanceDownloadException, DownloadException {
        // The playlist text is read through a temporary file, which is deleted on success and on
        // failure.
        File tmp = File.createTempFile("playlist", ".m3u8");
        try {
            fetchSegment(url, tmp);
            return new String(Files.readAllBytes(tmp.toPath()), StandardCharsets.UTF_8);
        } finally {
            tmp.delete();
        }
    }

    private static List<String> uris(String playlist) {
        List<String> uris = new ArrayList<>();
        for (String line : playlist.split("\r?\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                uris.add(line.trim());
            }
        }
        return uris;
    }

    private HttpURLConnection open(String url, String range) throws DownloadException {
        try {
            // The address goes through ApiClient.resolve before connecting; a stalled read ends in
            // an IOException after 30 seconds.
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.resolve(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (range != null) {
                connection.setRequestProperty("Range", range);
            }
            return connection;
        } catch (IOException e) {
            throw DownloadException.createFromCause(ERROR_IO, 0, e);
        }
    }

    private int partCount() {
        boolean wifi = ConnectivityReceiver.getInstance().getNetworkType() == ConnectivityManager.TYPE_WIFI;
        int count = AppPrefs.getInt(wifi ? "@dxthcw" : "@dxthc");
        return count > 0 ? count : 3;
    }

    private void progress(MTVideoTask task) {
        // The task is locked while its sizes and progress are worked out together.
        synchronized (task) {
            task.updateDownloadedSize();
            task.updateProgress();
            task.updateDonePos();
            long total = task.getTotalSize();
            // During the audio stage the video's size counts as done: with a total of 100 MB, an
            // 80 MB video and 10 MB of audio give 90. An unknown total gives -1.
            long done = task.downloadedSize + (task.mCombinState == CombinState.AUDIO_DOWNLOADING ? task.mVideoSize : 0);
            task.downLoadProgress = total > 0 ? Math.min(100f, 100f * done / total) : -1;
        }
        changed(task);
    }

    private void changed(VideoTask task) {
        // Every change writes the whole list before listeners hear of it, so the file is rewritten
        // on each progress tick.
        save();
        for (DownloadTaskListener listener : listeners) {
            listener.onTaskChanged(task);
        }
    }

    private void notifyDone(VideoTask task) {
        Notification.Builder builder = NotificationHelper.getBuilder(context)
                .setSmallIcon(NotificationHelper.getSmallIcon())
                .setContentTitle(task.videoItem.getTitle())
                .setContentText("Download completed")
                .setAutoCancel(true)
                .setPriority(notifyFloat ? Notification.PRIORITY_HIGH : Notification.PRIORITY_DEFAULT);
        if (notifySound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // The task's id is the notification id, so each task has its own notification.
        NotificationHelper.getNotificationManager(context).notify(task.id, builder.build());
    }

    /** The service shows the downloads' notification while tasks run, and leaves it after. */
    private void updateForeground() {
        int downloading = 0;
        int completed = 0;
        for (VideoTask task : tasks) {
            // Waiting tasks count as downloading, so the notification stays while tasks queue.
            downloading += task.getState() == State.DOWNLOADING || task.getState() == State.WAITING ? 1 : 0;
            completed += task.getState() == State.DONE ? 1 : 0;
        }
        // While idle and already out of the foreground nothing is sent; the stop request goes out
        // once, when the count falls to zero.
        if (downloading == 0 && !foreground) {
            return;
        }
        foreground = downloading > 0;
        Intent intent = new Intent(context, DownloadService.class)
                .setAction(foreground ? "ACTION_START_FOREGROUND" : "ACTION_STOP_FOREGROUND")
                .putExtra("downloading", downloading)
                .putExtra("completed", completed);
        try {
            // startService can throw when the app may not start services; the error is only
            // printed.
            context.startService(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so the workers' changed calls can't interleave their writes of the file.
     */
    private synchronized void save() {
        try {
            JSONArray list = new JSONArray();
            for (VideoTask t : tasks) {
                MTVideoTask task = (MTVideoTask) t;
                list.put(new JSONObject().put("id", task.id).put("state", task.getState().name())
                        .put("path", task.mFilePath).put("combin", task.mCombinState.name())
                        .put("video", task.mVideoSize).put("audio", task.mAudioSize)
                        .put("size", task.getDownloadingSize()).put("progress", task.downLoadProgress)
                        .put("parts", task.parts == null ? "" : task.parts.toString())
                        .put("item", new JSONObject(task.videoItem.values())));
            }
            store.getParentFile().mkdirs();
            Files.write(store.toPath(), list.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /** The setting "key_download_resume_mode": 40001 always (the default), 40000 never, 40002 on wifi. */
    private boolean resumesAtStart() {
        int mode = PrefsUtils.get("key_download_resume_mode", 40001);
        return mode == 40001 || (mode == 40002
                && ConnectivityReceiver.getInstance().getNetworkType() == ConnectivityManager.TYPE_WIFI);
    }

    private void load() {
        try {
            if (!store.isFile()) {
                return;
            }
            JSONArray list = new JSONArray(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                MTVideoTask task = new MTVideoTask();
                task.id = json.getInt("id");
                State state = State.valueOf(json.getString("state"));
                // A task saved while running or waiting comes back WAITING or PAUSED, by the
                // resume setting. It never comes back DOWNLOADING, since no worker runs for it
                // yet.
                if (state == State.DOWNLOADING || state == State.WAITING) {
                    state = resumesAtStart() ? State.WAITING : State.PAUSED;
                }
                task.setState(state);
                task.mFilePath = json.getString("path");
                task.mCombinState = CombinState.valueOf(json.getString("combin"));
                task.mVideoSize = json.getLong("video");
                task.mAudioSize = json.getLong("audio");
                task.setDownloadingSize(json.getLong("size"));
                task.downLoadProgress = (float) json.getDouble("progress");
                JSONObject item = json.getJSONObject("item");
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Null values are skipped rather than stored as text.
                    if (!item.isNull(key)) {
                        task.videoItem.put(key, item.getString(key));
                    }
                }
                if (!json.getString("parts").isEmpty()) {
                    task.loadParts(json.getString("parts"));
                }
                tasks.add(task);
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }
}
