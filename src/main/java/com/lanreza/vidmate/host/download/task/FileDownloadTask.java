/*
 * Concrete DownloadTask that forwards events to a DownloadListener. When the download finishes, it
 * checks the target's MD5 over offset and size before reporting completion. A mismatch deletes the
 * target and reports error -8001. startDownload() and run() both call download() directly, so the
 * work happens on the calling thread.
 */
package com.lanreza.vidmate.host.download.task;

import com.lanreza.vidmate.host.LogUtil;
import com.base.common.core.utils.FileUtils;

import java.io.File;

public class FileDownloadTask extends DownloadTask implements Downloadable {

    private DownloadListener listener;
    private String expectedMd5;
    private long offset;
    private long size;

    private int state = 0;// 0-init; 1-started; 2-finished 3-failed;

    public FileDownloadTask(String line, String dirPath, String md5, long offset, long size) {
        // The second argument is used as the full file path.
        super(line, dirPath);
        this.expectedMd5 = md5;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public void startDownload() {
        download();
    }

    @Override
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isDownloaded() {
        // Checks the .temp file, not the target.
        File tempFile = getTempFile();
        return tempFile != null && tempFile.exists();
    }

    public void run() {
        download();
    }

    @Override
    void onStart() {
        state = 1;

        if(listener != null) {
            listener.onStart(getUrl(), getTargetPath());
        }
    }

    @Override
    void onFinished() {
        state = 2;

        LogUtil.logDebug("ouyc-silent", "download done");
        //md5 check
        File targetFile = new File(getTargetPath());
        // Runs synchronously; also reached when the target already existed, so that file is
        // verified too.
        new Md5Checker(targetFile, expectedMd5, offset, size, result -> onVerified(result)).verify();
    }

    private void onVerified(boolean result) {
        if(result) {
            if(listener != null) {
                listener.onComplete(getUrl(), getTargetPath());
            }
        } else {
            FileUtils.deleteFile(getTargetPath());
            if(listener != null) {
                listener.onError(getUrl(), getTargetPath(), -8001, "md5 different");
            }
        }
    }

    @Override
    void onFailed() {
        state = 3;

        if(listener != null) {
            listener.onError(getUrl(), getTargetPath(), errorCode, getErrorMessage());
        }
    }

    @Override
    void onProgress(long totalSize, long curSize) {
        if(listener != null) {
            // The listener receives downloaded bytes before total, the reverse of this method's
            // order.
            listener.onProgress(getUrl(), getTargetPath(), curSize, totalSize);
        }
    }
}
