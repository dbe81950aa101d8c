package com.lanreza.vidmate.ui.user.account;

import com.lanreza.vidmate.manager.ConfigManager;

/**
 * What the user's session allows.
 */
public class UserSession {
    /** Downloads are not offered in pure mode. */
    public static boolean isDownloadHidden() {
        return ConfigManager.isPureMode();
    }
}
