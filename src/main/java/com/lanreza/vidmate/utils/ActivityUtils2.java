package com.lanreza.vidmate.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Whether a context is a screen that is still shown (not finishing nor destroyed).
 */
public class ActivityUtils2 {
    public static boolean isActivityAlive(Context context) {
        return context instanceof Activity && !ActivityGuard.isUnusable((Activity) context);
    }
}
