/*
 * Describes a companion app offer read from JSON by Gson, with defaults for its store link,
 * package and name, all exposed through getters only.
 */
package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;

public class PrivateApp {

    /**
     * downloadUrl and icon have no initializer, so they are null when their keys are absent.
     */
    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("gp_link")
    private String gpLink = "market://details?id=com.flatfish.video.privacy";

    @SerializedName("pkg")
    private String pkg = "com.flatfish.video.privacy";

    @SerializedName("icon")
    private String icon;

    @SerializedName("name")
    private String name = "Video Vault";

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getGpLink() {
        return gpLink;
    }

    public String getPkg() {
        return pkg;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
