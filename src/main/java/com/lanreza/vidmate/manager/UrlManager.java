package com.lanreza.vidmate.manager;

import android.text.TextUtils;

import com.lanreza.vidmate.host.net.ApiClient;

/**
 * The addresses of the app's services. The setting "vidmate.server" takes the place of their
 * scheme, host and port, as for the host's.
 */
public class UrlManager {
    /** The address to use for one of the app's; "" for none. */
    public static String resolve(String url) {
        return TextUtils.isEmpty(url) ? "" : ApiClient.resolve(url);
    }
}
