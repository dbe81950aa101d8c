package com.lanreza.vidmate.ui.download.event;

/**
 * Posted on the event bus when the download list should be shown again (as after its video was
 * played).
 */
public class DownloadListRefreshEvent {
}
