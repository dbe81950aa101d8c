/* Stand-in for RePlugin's plug-in record (see RePlugin). */
package com.qihoo360.replugin.model;

/**
 * Four fields only; RePlugin's record also keeps alias and package name.
 */
public class PluginInfo {
    private final String name;
    private final int version;
    private final String path;
    private PluginInfo pendingUpdate;

    public PluginInfo(String name, int version, String path) {
        this.name = name;
        this.version = version;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public PluginInfo getPendingUpdate() {
        return pendingUpdate;
    }

    public void setPendingUpdate(PluginInfo info) {
        pendingUpdate = info;
    }
}
