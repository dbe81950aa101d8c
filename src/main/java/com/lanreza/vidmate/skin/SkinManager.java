package com.lanreza.vidmate.skin;

import com.lanreza.vidmate.common.AppPrefs;

/**
 * The app's skin: day mode, or night mode when the stored "skin_night_mode" is set.
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();

    public static SkinManager getInstance() {
        return instance;
    }

    public boolean isDayMode() {
        return !AppPrefs.getBoolean("skin_night_mode", false);
    }

    /** Switches between day and night mode and stores the new mode. */
    public void toggleMode() {
        AppPrefs.putBoolean("skin_night_mode", isDayMode());
    }
}
