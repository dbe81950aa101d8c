/*
 * Sits between the fetcher and the real callback. start records the plugin and asks the fetcher,
 * which reports back into this object. This object then attaches the recorded plugin to the result
 * before forwarding it, while errors pass through unchanged. Instances exist only through the
 * Builder, which requires both parts.
 */
package com.lanreza.vidmate.host.update;

public class UpdateChecker implements UpdateCallback, UpdateStarter {
    private UpdateCallback callback;
    private UpdateFetcher fetcher;
    /**
     * This single slot is overwritten by each start, so a result is stamped with the plugin of the
     * most recent start call.
     */
    private PluginSpec currentPlugin;

    private UpdateChecker() {

    }

    @Override
    public void onUpdate(UpdateInfo updateInfo) {
        // A null result, the fetcher's reply for server code 404, becomes an empty UpdateInfo
        // whose null version PluginUpdater reads as no update available.
        if (updateInfo == null) {
            updateInfo = new UpdateInfo();
        }
        if (updateInfo != null) {
            updateInfo.setPlugin(currentPlugin);
        }
        if (callback != null) {
            callback.onUpdate(updateInfo);
        }
    }

    @Override
    public void onError(PluginSpec pv, String code, String err) {
        if (callback != null) {
            callback.onError(pv, code, err);
        }
    }

    private void requestFetch(PluginSpec plugin) {
        if (fetcher != null) {
            fetcher.fetch(plugin, this);
        }
    }

    @Override
    public void start(PluginSpec plugin) {
        this.currentPlugin = plugin;
        requestFetch(plugin);
    }

    public static class Builder {
        private UpdateFetcher fetcher;
        private UpdateCallback callback;

        public Builder withFetcher(UpdateFetcher fetcher) {
            this.fetcher = fetcher;
            return this;
        }

        public Builder withCallback(UpdateCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Throws IllegalArgumentException if either part is missing, so a built checker always has
         * both a fetcher and a callback.
         */
        public UpdateStarter build() {
            if (fetcher == null) {
                throw new IllegalArgumentException("iFetchUpdate must be not null");
            }
            if (callback == null) {
                throw new IllegalArgumentException("fetchUpdateCallback must be not null");
            }
            UpdateChecker updateChecker = new UpdateChecker();
            updateChecker.fetcher = fetcher;
            updateChecker.callback = callback;
            return updateChecker;
        }

    }
}
