/* Stand-in for RePlugin's configuration (see RePlugin): it keeps what the host sets. */
package com.qihoo360.replugin;

public class RePluginConfig {
    /**
     * Only kept here; RePlugin uses them for host-class fallback and signature checks.
     */
    private boolean useHostClassIfNotFound;
    private boolean verifySign = true;
    private RePluginEventCallbacks eventCallbacks;
    private RePluginCallbacks callbacks;

    public RePluginConfig setUseHostClassIfNotFound(boolean use) {
        useHostClassIfNotFound = use;
        return this;
    }

    public RePluginConfig setVerifySign(boolean verify) {
        verifySign = verify;
        return this;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks callbacks) {
        eventCallbacks = callbacks;
        return this;
    }

    public RePluginEventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }

    RePluginConfig setCallbacks(RePluginCallbacks c) {
        callbacks = c;
        return this;
    }
}
