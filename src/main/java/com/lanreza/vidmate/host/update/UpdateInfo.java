/*
 * Serializable holder for one server answer about a plugin update. VidmateUpdateFetcher fills it
 * from the decoded JSON payload, and UpdateChecker gives it its PluginSpec. PluginUpdater reads
 * the version, force flag, md5, offset, length and URL to verify, download and install the file.
 */
package com.lanreza.vidmate.host.update;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    /**
     * Not part of the server payload; UpdateChecker sets it afterwards so later steps know which
     * plugin's path and name to use.
     */
    private PluginSpec plugin;

    private String version;
    private boolean force;
    private String content;
    /**
     * offset and length are passed with md5 to both Md5Checker and FileDownloadTask; missing JSON
     * fields leave them at 0.
     */
    private long offset;
    private long length;
    private String md5;
    private String url;
    private String promotionTitle;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPromotionTitle(String title) {
        promotionTitle = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public PluginSpec getPlugin() {
        return plugin;
    }

    public void setPlugin(PluginSpec plugin) {
        this.plugin = plugin;
    }

}
