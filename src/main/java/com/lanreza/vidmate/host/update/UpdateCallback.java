/*
 * Receives the outcome of one update check: parsed info or an error.
 */
package com.lanreza.vidmate.host.update;

public interface UpdateCallback {
    void onUpdate(UpdateInfo updateInfo);

    void onError(PluginSpec plugin, String code, String err);
}
