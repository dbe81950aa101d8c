package com.lanreza.vidmate.manager;

import android.content.Context;

/**
 * Whether the user's restricted mode keeps restricted sites closed.
 */
public class Restrictions {
    public static boolean isRestricted(Context context) {
        return ConfigManager.isSafeSearchEnabled();
    }
}
