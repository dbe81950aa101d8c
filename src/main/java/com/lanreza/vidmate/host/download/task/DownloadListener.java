/*
 * Callbacks for one download, keyed by source URL and save path; onProgress passes downloaded
 * bytes before total.
 */
package com.lanreza.vidmate.host.download.task;

public interface DownloadListener {
    void onStart(String sourcePath, String savePath);
    void onError(String sourcePath, String savePath, int errorCode, String errorMsg);
    void onProgress(String sourcePath, String savePath, long downloadsize, long totalSize);
    void onComplete(String sourcePath, String savePath);
}
