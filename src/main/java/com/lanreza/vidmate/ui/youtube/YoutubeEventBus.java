package com.lanreza.vidmate.ui.youtube;

import android.webkit.CookieManager;

import com.lanreza.vidmate.common.AccountManager;
import com.lanreza.vidmate.model.events.YoutubeEvent;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries what the YouTube pages show of the session to the screens: a finished sign-in (event
 * type 1) asks the sign-in service for the account and keeps it; a signed-out session (type 3)
 * signs out. The callbacks are told on the calling thread.
 */
public class YoutubeEventBus {
    private static final YoutubeEventBus instance = new YoutubeEventBus();
    private final List<YoutubeAccountCallbacks.LoginCallback> loginCallbacks = new ArrayList<>();
    private final List<YoutubeAccountCallbacks.LogoutCallback> logoutCallbacks = new ArrayList<>();

    public static YoutubeEventBus getInstance() {
        return instance;
    }

    public void addLoginCallback(YoutubeAccountCallbacks.LoginCallback callback) {
        loginCallbacks.add(callback);
    }

    public void removeLoginCallback(YoutubeAccountCallbacks.LoginCallback callback) {
        loginCallbacks.remove(callback);
    }

    public void addLogoutCallback(YoutubeAccountCallbacks.LogoutCallback callback) {
        logoutCallbacks.add(callback);
    }

    public void removeLogoutCallback(YoutubeAccountCallbacks.LogoutCallback callback) {
        logoutCallbacks.remove(callback);
    }

    public void post(YoutubeEvent event) {
        if (event.type == 1) {
            for (YoutubeAccountCallbacks.LoginCallback c : new ArrayList<>(loginCallbacks)) {
                c.onStart();
            }
            AccountManager.getInstance().setAccount(YoutubeSessionManager.getInstance().fetchAccount());
            boolean in = AccountManager.getInstance().isLoggedIn();
            for (YoutubeAccountCallbacks.LoginCallback c : new ArrayList<>(loginCallbacks)) {
                if (in) {
                    c.onSuccess();
                } else {
                    c.onFailure();
                }
            }
        } else if (event.type == 3) {
            for (YoutubeAccountCallbacks.LogoutCallback c : new ArrayList<>(logoutCallbacks)) {
                c.onStart();
            }
            clearSession();
            for (YoutubeAccountCallbacks.LogoutCallback c : new ArrayList<>(logoutCallbacks)) {
                c.onSuccess();
            }
        }
    }

    /** Forgets the account, its token and the pages' cookies. */
    public void clearSession() {
        AccountManager.getInstance().setAccount(null);
        PrefsUtils.putString(PrefsUtils.KEY_TOKEN, "");
        CookieManager.getInstance().removeAllCookies(null);
    }
}
