/* Stand-in for the maker's base SDK (com.sdk.base), which no registry serves: it keeps the context. */
package com.sdk.base.core;

import android.content.Context;

public class SdkInitializer {
    private static Context context;
    private static boolean debug;

    public static void init(Context ctx, boolean debugMode) {
        context = ctx.getApplicationContext();
        debug = debugMode;
    }
}
