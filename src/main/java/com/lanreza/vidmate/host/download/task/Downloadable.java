/*
 * A Runnable download with a listener and a completion query.
 */
package com.lanreza.vidmate.host.download.task;

public interface Downloadable extends Runnable {
    void startDownload();
    void setListener(DownloadListener listener);
    boolean isDownloaded();
}
