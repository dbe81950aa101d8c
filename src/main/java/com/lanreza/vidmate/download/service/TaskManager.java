package com.lanreza.vidmate.download.service;

import com.lanreza.vidmate.download.VideoTask;

/** Takes tasks into the download list. */
public interface TaskManager {
    void addTask(VideoTask task);
}
