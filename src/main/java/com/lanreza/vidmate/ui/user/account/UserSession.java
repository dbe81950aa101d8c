package com.lanreza.vidmate.ui.user.account;

import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.manager.UserManager;

/**
 * What the user's session allows.
 */
public class UserSession {
    /** Downloads are not offered in pure mode. */
    public static boolean isDownloadHidden() {
        return ConfigManager.isPureMode();
    }

    /** The app's own community (sign-in, comments, follows) is on: the config's "open_login" 1. */
    public static boolean isCommunityEnabled() {
        return AdManager.getInstance().getSwitchConfig().getOpenLogin() == 1;
    }

    /** Videos are YouTube's, with its account: the config's "open_ytb_login" 1. */
    public static boolean isYoutubeMode() {
        return AdManager.getInstance().getSwitchConfig().getOpenYtbLogin() == 1;
    }

    public static boolean isSignedIn() {
        return UserManager.getInstance().isLoggedIn();
    }
}
