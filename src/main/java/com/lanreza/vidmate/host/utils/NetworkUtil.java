package com.lanreza.vidmate.host.utils;

import com.base.lib.common.utils.NetworkUtils;

public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(ContextInitializer.getContext());
    }
}
