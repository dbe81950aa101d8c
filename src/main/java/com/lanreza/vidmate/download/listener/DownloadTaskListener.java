package com.lanreza.vidmate.download.listener;

import com.lanreza.vidmate.download.VideoTask;

/** Told of each change of a download task: its state, its progress, a failure. */
public interface DownloadTaskListener {
    void onTaskChanged(VideoTask task);
}
