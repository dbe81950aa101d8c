/*
 * Service-side end of the m3u8 merge broadcast protocol. register builds one shared instance that
 * holds the context and the DownloadManager. onReceive starts or cancels merges through a lazily
 * created MergeTaskRunner and plays finished files through a lazily created PlayHandler.
 * sendReady, sendStart and sendEnd report progress back to MergeClientBroadcastReceiver, and
 * sendEnd also adds the merged file as a new mp4 task when the code is 0. unregister stops and
 * releases both helpers and clears the instance, so the next register starts fresh.
 */
package com.lanreza.vidmate.download.m3u8;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.download.service.DownloadManager;
import com.lanreza.vidmate.download.service.MTVideoTask;
import com.lanreza.vidmate.download.service.TaskManager;
import com.lanreza.vidmate.media.player.util.PlayerLog;

public class MergeServiceBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set by register and cleared by unregister. sendEnd reads it, so no task is added for a
     * successful merge while the receiver is not registered.
     */
    private static MergeServiceBroadcastReceiver INSTANCE;


    /**
     * The context given to the first register call. MergeTaskRunner is built with it rather than
     * with the context passed to onReceive.
     */
    private Context context;

    private MergeTaskRunner merger;
    private PlayHandler player;
    private DownloadManager taskCreator;


    private MergeServiceBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : "";
        if (TextUtils.isEmpty(action)) {
            return;
        }

        PlayerLog.debug("MergeServiceReceiver", "action = " + action);

        if ("vm3u8_merge_action".equals(action)) {
            if (this.merger == null) {
                // Created on the first merge request and then reused, so later starts and cancels
                // for any taskId go to the same runner.
                this.merger = new MergeTaskRunner(this.context);
            }
            String taskId = intent.getStringExtra("vm3u8_id_key");
            String dir = intent.getStringExtra("vm3u8_file_key");
            this.merger.start(taskId, dir);
            Analytics.getInstance().onEvent("m3u8_combine", "action", "service_rec_start");
        } else if ("vm3u8_cancel_action".equals(action)) {
            // A cancel that arrives before any merge request has nothing to cancel, but the
            // analytics event is still logged.
            if (this.merger != null) {
                String taskId = intent.getStringExtra("vm3u8_id_key");
                this.merger.cancel(taskId);
            }
            Analytics.getInstance().onEvent("m3u8_combine", "action", "service_rec_cancel");
        } else if ("vm3u8_play_action".equals(action)) {
            boolean isPlaying = intent.getBooleanExtra("vm3u8_play_key", false);
            // The client replies with isPlaying true when its PlayChecker says the file is already
            // playing. Only otherwise is the path handed to PlayHandler.
            if (!isPlaying) {
                String path = intent.getStringExtra("vm3u8_path_key");
                if (player == null) {
                    player = new PlayHandler();
                }
                player.handle(path);
            }
        } else if ("vm3u8_merge_play_action".equals(action)) {
            // A higher-priority receiver of the ordered broadcast may already have answered
            Bundle bundle = getResultExtras(false);
            boolean ordered = bundle != null ? bundle.getBoolean("vm3u8_ordered_key", false) : false;
            // When there is no result bundle or no flag, the service plays mergePath itself.
            if (!ordered) {
                String mergePath = intent.getStringExtra("vm3u8_merge_file_path_key");
                if (player == null) {
                    player = new PlayHandler();
                }
                player.handle(mergePath);
            }
            // Stops delivery to any receivers below priority 66666.
            abortBroadcast();
        }
    }

    public static void sendIsPlayQuery(Context context, String mergePath) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("vm3u8_merge_play_action");
            intent.putExtra("vm3u8_merge_file_path_key", mergePath);

            // Sent as an ordered broadcast so the client receiver at priority 99999 sees it first
            // and can answer and abort before this class's own handler at 66666 runs.
            context.sendOrderedBroadcast(intent, null);

            PlayerLog.debug("MergeServiceReceiver", "sendIsPlayBroadcast playFilePath = " + mergePath);
        }
    }

    public static void sendReady(Context context, String taskId, int code) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("vm3u8_merge_ready_action");
            intent.putExtra("vm3u8_merge_id_key", taskId);
            intent.putExtra("vm3u8_merge_ready_code_key", code);
            context.sendBroadcast(intent);
            Analytics.getInstance().onEvent("m3u8_combine", "action", "service_send_ready", "code", code);
            PlayerLog.debug("MergeServiceReceiver", "sendReadyBroadcast taskId = " + taskId + " code = " + code);
        }
    }

    public static void sendStart(Context context, String taskId) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("vm3u8_merge_start_action");
            intent.putExtra("vm3u8_merge_id_key", taskId);
            context.sendBroadcast(intent);
            Analytics.getInstance().onEvent("m3u8_combine", "action", "service_send_start");
            PlayerLog.debug("MergeServiceReceiver", "sendStartBroadcast taskId = " + taskId);
        }
    }

    public static void sendEnd(Context context, String taskId, String playPath, int code, long cosTime) {
        // Only a code of 0 creates a task. DownloadManager.createTask gets taskId, playPath and
        // "mp4", and a non-null result is added through the TaskManager view of the same object.
        if (code == 0 && INSTANCE != null) {
            if (INSTANCE.taskCreator != null) {
                MTVideoTask task = INSTANCE.taskCreator.createTask(taskId, playPath, "mp4", "");
                if (task != null) {
                    ((TaskManager) INSTANCE.taskCreator).addTask((VideoTask) task);
                }
            }
        }

        // The end broadcast goes out for every code, so listeners also learn about failed merges.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("vm3u8_merge_end_action");
            intent.putExtra("vm3u8_merge_id_key", taskId);
            intent.putExtra("vm3u8_merge_end_file_path_key", playPath);
            intent.putExtra("vm3u8_merge_end_code_key", code);
            intent.putExtra("vm3u8_merge_cos_time_key", cosTime);
            context.sendBroadcast(intent);
            Analytics.getInstance().onEvent("m3u8_combine", "action", "service_send_end", "file", playPath, "code", code, "cosTime", cosTime);
            PlayerLog.debug("MergeServiceReceiver", "sendEndBroadcast taskId = " + taskId + " playFilePath = " + playPath + " code = " + code + " cosTime " + cosTime);
        }
    }

    public static void register(Context context, DownloadManager taskCreator) {
        if (context != null) {
            try {
                // A second register while an instance exists reuses that instance. It keeps the
                // first context and DownloadManager and ignores the new taskCreator, but still
                // calls registerReceiver with the new filter.
                if (INSTANCE == null) {
                    INSTANCE = new MergeServiceBroadcastReceiver(context);
                    INSTANCE.taskCreator = taskCreator;
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction("vm3u8_merge_action");
                filter.addAction("vm3u8_play_action");
                filter.addAction("vm3u8_cancel_action");
                filter.addAction("vm3u8_merge_play_action");
                // Lower than the client's 99999, so the client answers the ordered play query
                // first.
                filter.setPriority(66666);
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(INSTANCE, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(INSTANCE, filter);
                }
            } catch (Exception e) {
                PlayerLog.debug("MergeServiceReceiver", "register failed: " + e);
            }
        }
    }

    public static void unregister(Context context) {
        try {
            if (context != null && INSTANCE != null) {
                // The helpers are stopped and released before unregistering, and INSTANCE is
                // cleared last so the next register builds new ones.
                if (INSTANCE.merger != null) {
                    INSTANCE.merger.stop();
                    INSTANCE.merger.release();
                }
                if (INSTANCE.player != null) {
                    INSTANCE.player.release();
                }
                context.unregisterReceiver(INSTANCE);
                INSTANCE = null;
            }
        } catch (Exception e) {
        }
    }
}
