package com.lanreza.vidmate.download.m3u8;

import android.content.Context;

import com.lanreza.vidmate.download.service.DownloadManager;

/** Sets up the playlist downloads' side of the merge: it listens for the merge's answers. */
public class M3u8Helper {
    // a merge that can't start or fails fails its playlist task, which a resume merges again
    private static final MergeClientBroadcastReceiver.MergeListener DOWNLOADS = new MergeClientBroadcastReceiver.MergeListener() {
        @Override
        public void onMergeReady(String taskId, int code) {
            if (code != 0) {
                DownloadManager.getInstance().mergeFailed(taskId, code);
            }
        }

        @Override
        public void onMergeStart(String taskId) {
        }

        @Override
        public void onMergeEnd(String taskId, String playPath, int code, long costTime) {
            if (code != 0) {
                DownloadManager.getInstance().mergeFailed(taskId, code);
            }
        }
    };

    public static void init(Context context) {
        MergeClientBroadcastReceiver.register(context);
        MergeClientBroadcastReceiver.getInstance().addMergeListener(DOWNLOADS);
    }
}
