/*
 * Stand-in for the live-streaming plug-in SDK (com.nonolive.sdk, in no registry): the settings
 * that the app gives PluginManager.init.
 */
package com.nonolive.sdk;

public class PluginConfig {
    private String hostApp;
    private String pluginName;
    private String channel;
    private String country;
    private String apkPath;
    private String sdkVersion;

    public PluginConfig setHostApp(String hostApp) {
        this.hostApp = hostApp;
        return this;
    }

    public PluginConfig setPluginName(String pluginName) {
        this.pluginName = pluginName;
        return this;
    }

    public PluginConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public PluginConfig setCountry(String country) {
        this.country = country;
        return this;
    }

    /** Where the plug-in's apk is downloaded to and installed from. */
    public PluginConfig setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public PluginConfig setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    String query() {
        return "host=" + hostApp + "&plugin=" + pluginName + "&channel=" + channel + "&country=" + country
                + "&sdk=" + sdkVersion;
    }

    String getPluginName() {
        return pluginName;
    }

    String getApkPath() {
        return apkPath;
    }
}
