/*
 * Stand-in for the live-streaming plug-in SDK (com.nonolive.sdk, in no registry): the plug-in
 * version that the update check offers.
 */
package com.nonolive.sdk.model;

public class UpdateInfo {
    /** Whether the version is newer than the installed one. */
    public boolean hasUpdate;
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String md5;

    public UpdateInfo(int versionCode, String downloadUrl, String md5) {
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
    }
}
