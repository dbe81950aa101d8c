package com.lanreza.vidmate.host.utils;

import android.content.Context;

/**
 * Keeps the application context for the host's helpers, which are called without one.
 */
public class ContextInitializer {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
