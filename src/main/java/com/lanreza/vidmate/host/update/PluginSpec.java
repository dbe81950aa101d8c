/*
 * Describes one updatable plugin: check URL, name, per-version file path and stale-file test.
 */
package com.lanreza.vidmate.host.update;

import android.content.Context;

public interface PluginSpec {
    String getUrl();

    String getName();

    String getFilePath(Context context, String version);

    boolean isNewer(String file, String version);
}
