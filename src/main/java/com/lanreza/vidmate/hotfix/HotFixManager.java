package com.lanreza.vidmate.hotfix;

import android.content.Context;

/**
 * The hot fix: a downloaded jar of newer parser code that the app loads over its own. This build
 * loads none, so the version of the loaded one is 0.
 */
public class HotFixManager {
    private static HotFixManager instance;

    public static synchronized HotFixManager get(Context context) {
        if (instance == null) {
            instance = new HotFixManager();
        }
        return instance;
    }

    public int getVersion() {
        return 0;
    }
}
