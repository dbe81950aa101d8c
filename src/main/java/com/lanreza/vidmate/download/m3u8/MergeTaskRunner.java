package com.lanreza.vidmate.download.m3u8;

import android.content.Context;

import com.lanreza.vidmate.VidmateCodec;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.download.service.CombinTask;
import com.lanreza.vidmate.download.service.M3u8Utils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Merges the segments of a downloaded playlist's folder into one file, one folder at a time,
 * through the codec (a stream copy, nothing re-encoded), and tells the downloads through the
 * merge broadcasts: ready (0, or -1 when the codec or the playlist is missing), start, and end
 * with the codec's result.
 */
public class MergeTaskRunner {
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());
    private volatile String running;

    public MergeTaskRunner(Context context) {
        this.context = context;
    }

    public void start(final String taskId, final String dir) {
        cancelled.remove(taskId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                merge(taskId, dir);
            }
        });
    }

    private void merge(String taskId, final String dir) {
        long begin = System.currentTimeMillis();
        File playlist = new File(dir, "index.m3u8");
        boolean ready = playlist.isFile() && CombinTask.isSupported();
        MergeServiceBroadcastReceiver.sendReady(context, taskId, ready ? 0 : -1);
        if (!ready || cancelled.contains(taskId)) {
            return;
        }
        MergeServiceBroadcastReceiver.sendStart(context, taskId);
        String out = M3u8Utils.getMergeOutPath(dir);
        int code;
        synchronized (CombinTask.VIDEO_SO_PATH) {
            running = taskId;
            if (cancelled.contains(taskId)) {
                running = null;
                return;
            }
            code = VidmateCodec.runFFmpeg(new String[]{"ffmpeg", "-y", "-i", playlist.getPath(), "-c", "copy", out});
            running = null;
        }
        if (code != 0) {
            new File(out).delete();
        }
        MergeServiceBroadcastReceiver.sendEnd(context, taskId, out, code, System.currentTimeMillis() - begin);
        if (code == 0) {
            // the folder goes once no player plays from it; asked after the end is delivered
            VidmateApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    MergeServiceBroadcastReceiver.sendIsPlayQuery(context, dir);
                }
            });
        }
    }

    public void cancel(String taskId) {
        cancelled.add(taskId);
        if (taskId != null && taskId.equals(running)) {
            stop();
        }
    }

    /** Stops the merge that runs. */
    public void stop() {
        if (running != null) {
            VidmateCodec.stopFFmpeg();
        }
    }

    public void release() {
        executor.shutdownNow();
    }
}
