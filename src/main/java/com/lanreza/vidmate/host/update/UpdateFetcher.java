/*
 * Runs an update request for a plugin and reports the result to the callback.
 */
package com.lanreza.vidmate.host.update;

public interface UpdateFetcher {
    void fetch(PluginSpec plugin, UpdateCallback callback);
}
