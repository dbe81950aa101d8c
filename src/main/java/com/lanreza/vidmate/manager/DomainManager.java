package com.lanreza.vidmate.manager;

import android.text.TextUtils;

import com.lanreza.vidmate.host.net.ApiClient;

/**
 * The addresses of the app's services. The setting "vidmate.server" (a system property such as
 * http://127.0.0.1:8080), when given, takes the place of the scheme, host and port of each, as
 * it does for the host's.
 */
public class DomainManager {

    /**
     * The address to ask; an empty one stays empty.
     */
    public static String resolveUrl(String address) {
        return TextUtils.isEmpty(address) ? address : ApiClient.resolve(address);
    }

    /**
     * Asked when the domains change: each address is resolved when it is used, so none is kept
     * that would have to be refreshed.
     */
    public static void refreshDomains() {
    }
}
