/*
 * Begins an update check for the given plugin; UpdateChecker implements it.
 */
package com.lanreza.vidmate.host.update;

public interface UpdateStarter {
    void start(PluginSpec pluginSpec);
}
