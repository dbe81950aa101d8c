/*
 * Stand-in for the live-streaming plug-in SDK (com.nonolive.sdk, in no registry): one download of
 * the plug-in's apk, into its file.
 */
package com.nonolive.sdk.download;

public class DownloadTask {
    private final String filePath;

    public DownloadTask(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
