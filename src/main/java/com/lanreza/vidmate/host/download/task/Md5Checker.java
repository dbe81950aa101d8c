/*
 * Verifies a file by comparing the MD5 that FileUtils.getMd5 computes over offset and size with an
 * expected value, ignoring case, and reports the result synchronously to the listener.
 */
package com.lanreza.vidmate.host.download.task;

import android.text.TextUtils;

import com.base.common.core.utils.FileUtils;

import java.io.File;

public class Md5Checker {
    private File file;
    private String expectedMd5;

    private long offset;
    private long size;

    private OnCheckedListener listener;

    public interface OnCheckedListener {
        void onChecked(boolean result);
    }

    public Md5Checker(File file, String expectedMd5, long offset, long size, OnCheckedListener listener) {
        this.file = file;
        this.expectedMd5 = expectedMd5;
        this.offset = offset;
        this.size = size;
        this.listener = listener;
    }

    public void verify() {
        boolean verified = false;
        String md5 = "";
        // An empty or null expected value accepts any existing file; a null or missing file is
        // always false.
        if(TextUtils.isEmpty(expectedMd5)
                && file != null
                && file.exists()) {
            verified = true;
        } else if(!TextUtils.isEmpty(expectedMd5)
                && file != null
                && file.exists()) {
            md5 = FileUtils.getMd5(file, offset, size);
            verified = expectedMd5.equalsIgnoreCase(md5);
        }

        if(listener != null) {
            listener.onChecked(verified);
        }
    }
}
