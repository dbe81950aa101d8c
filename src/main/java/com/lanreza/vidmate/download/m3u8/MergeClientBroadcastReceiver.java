/*
 * App-side end of a broadcast protocol for merging m3u8 downloads. The static send methods ask the
 * merge service receiver to start or cancel a merge. The single registered instance relays the
 * service's ready, start and end reports to each added MergeListener. It also answers the
 * service's ordered play query by asking the PlayChecker and replying with a play broadcast.
 * Listeners and the checker live on the shared singleton, so they stay attached until they are
 * removed.
 */
package com.lanreza.vidmate.download.m3u8;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.media.player.util.PlayerLog;

import java.util.Vector;

public class MergeClientBroadcastReceiver extends BroadcastReceiver {
    /**
     * Created eagerly, so register, unregister and getInstance all work on the same receiver
     * object.
     */
    private static MergeClientBroadcastReceiver INSTANCE = new MergeClientBroadcastReceiver();

    private Vector<MergeListener> listeners = new Vector<MergeListener>();
    private PlayChecker playChecker;

    public static MergeClientBroadcastReceiver getInstance() {
        return INSTANCE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent becomes an empty action and is ignored, the same as an intent without an
        // action.
        String action = intent != null ? intent.getAction() : "";
        if (TextUtils.isEmpty(action)) {
            return;
        }

        PlayerLog.debug("MergeClientReceiver", "action = " + action);

        if ("vm3u8_merge_ready_action".equals(action)) {
            String taskId = intent.getStringExtra("vm3u8_merge_id_key");
            int code = intent.getIntExtra("vm3u8_merge_ready_code_key", 0);
            if (listeners != null) {
                for (MergeListener listener : listeners) {
                    if (listener != null) {
                        listener.onMergeReady(taskId, code);
                    }
                }
            }
        } else if ("vm3u8_merge_start_action".equals(action)) {
            if (listeners != null) {
                String taskId = intent.getStringExtra("vm3u8_merge_id_key");
                for (MergeListener listener : listeners) {
                    if (listener != null) {
                        listener.onMergeStart(taskId);
                    }
                }
            }
        } else if ("vm3u8_merge_end_action".equals(action)) {
            String taskId = intent.getStringExtra("vm3u8_merge_id_key");
            String playPath = intent.getStringExtra("vm3u8_merge_end_file_path_key");
            // A missing end code reads as 0, which is the value
            // MergeServiceBroadcastReceiver.sendEnd treats as success when it decides whether to
            // add a new task.
            int code = intent.getIntExtra("vm3u8_merge_end_code_key", 0);
            long costTime = intent.getLongExtra("vm3u8_merge_cos_time_key", 0L);
            if (listeners != null) {
                for (MergeListener listener : listeners) {
                    if (listener != null) {
                        listener.onMergeEnd(taskId, playPath, code, costTime);
                    }
                }
            }
        } else if ("vm3u8_merge_play_action".equals(action)) {
            String playPath = intent.getStringExtra("vm3u8_merge_file_path_key");
            // Without a checker the file is reported as not playing, which lets the service side
            // go ahead and play it.
            boolean isPlay = playChecker != null ? playChecker.isPlaying(playPath) : false;
            sendPlayBroadcast(context, playPath, isPlay);
            // This receiver is registered at priority 99999, above the service's 66666. Aborting
            // the ordered query here keeps the service receiver from handling the same query
            // itself.
            abortBroadcast();
        }
    }

    public void setPlayChecker(PlayChecker checker) {
        playChecker = checker;
    }

    public void addMergeListener(MergeListener listener) {
        // Null listeners and listeners already in the list (by equals) are skipped, so each
        // listener is called at most once per report.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMergeListener(MergeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Handled by MergeServiceBroadcastReceiver, which passes taskId and dirPath to
     * MergeTaskRunner.start.
     */
    public static void sendMergeBroadcast(Context context, String taskId, String dirPath) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("vm3u8_merge_action");
            intent.putExtra("vm3u8_id_key", taskId);
            intent.putExtra("vm3u8_file_key", dirPath);
            context.sendBroadcast(intent);
            Analytics.getInstance().onEvent("m3u8_combine", "action", "client_send_start", "file", dirPath);
            PlayerLog.debug("MergeClientReceiver", "sendMergeBroadcast taskId = " + taskId + " mergePath = " + dirPath);
        }
    }

    public static void sendCancelBroadcast(Context context, String taskId) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("vm3u8_cancel_action");
            intent.putExtra("vm3u8_id_key", taskId);
            context.sendBroadcast(intent);
            Analytics.getInstance().onEvent("m3u8_combine", "action", "client_send_cancel");
            PlayerLog.debug("MergeClientReceiver", "sendCancelBroadcast taskId = " + taskId);
        }
    }

    /**
     * Reply to the service's play query. The service plays playPath only when isPlaying is false.
     */
    public static void sendPlayBroadcast(Context context, String playPath, boolean isPlaying) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("vm3u8_play_action");
            intent.putExtra("vm3u8_path_key", playPath);
            intent.putExtra("vm3u8_play_key", isPlaying);
            context.sendBroadcast(intent);
            PlayerLog.debug("MergeClientReceiver", "sendCancelBroadcast path = " + playPath + " isPlaying = " + isPlaying);
        }
    }

    public static void register(Context context) {
        if (context != null) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("vm3u8_merge_ready_action");
                filter.addAction("vm3u8_merge_start_action");
                filter.addAction("vm3u8_merge_end_action");
                filter.addAction("vm3u8_merge_play_action");
                // Priority only orders delivery of ordered broadcasts. Here it matters for the
                // play query sent by sendIsPlayQuery.
                filter.setPriority(99999);
                // From API 33 the receiver is registered as not exported, so only broadcasts from
                // within the app reach it.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(INSTANCE, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(INSTANCE, filter);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void unregister(Context context) {
        if (context != null) {
            try {
                // unregisterReceiver throws when the receiver is not registered. That and any
                // other exception is ignored, so a repeated call has no effect.
                context.unregisterReceiver(INSTANCE);
            } catch (Exception e) {
            }
        }
    }

    public interface PlayChecker {
        boolean isPlaying(String mergePath);
    }

    public interface MergeListener {
        void onMergeReady(String taskId, int code);

        void onMergeStart(String taskId);

        void onMergeEnd(String taskId, String playPath, int code, long costTime);
    }
}
