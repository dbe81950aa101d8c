package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Brings screens in line with the app's settings.
 */
public class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return instance;
    }

    /** Draws the screen again in the current skin. */
    public void onSkinChanged(Activity activity) {
        activity.recreate();
    }

    /** Dims the screen, or gives it back the system's brightness. */
    public void adjustBrightness(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = params.screenBrightness < 0 ? 0.3f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }
}
