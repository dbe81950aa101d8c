package com.lanreza.vidmate.ui.youtube;

import com.lanreza.vidmate.model.youtube.YoutubeAccount;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The session with YouTube's sign-in service, which is not rebuilt here: its stand-in knows no
 * account and gives no token (signed out) until a test's own call to signIn gives it both.
 * requestToken keeps the token under PrefsUtils.KEY_TOKEN and tells the sign-in callbacks.
 */
public class YoutubeSessionManager {
    private static final YoutubeSessionManager instance = new YoutubeSessionManager();
    private final List<YoutubeAccountCallbacks.SigninCallback> callbacks = new ArrayList<>();
    private YoutubeAccount serviceAccount;
    private String serviceToken;

    public static YoutubeSessionManager getInstance() {
        return instance;
    }

    /** The stand-in service's account and token from now on; null for signed out. */
    public void signIn(YoutubeAccount account, String token) {
        serviceAccount = account;
        serviceToken = token;
    }

    /** The account of the session, as the service tells it; null when signed out. */
    YoutubeAccount fetchAccount() {
        return serviceAccount;
    }

    public void addSigninCallback(YoutubeAccountCallbacks.SigninCallback callback) {
        callbacks.add(callback);
    }

    public void removeSigninCallback(YoutubeAccountCallbacks.SigninCallback callback) {
        callbacks.remove(callback);
    }

    public void requestToken() {
        if (serviceToken != null) {
            PrefsUtils.putString(PrefsUtils.KEY_TOKEN, serviceToken);
        }
        for (YoutubeAccountCallbacks.SigninCallback c : new ArrayList<>(callbacks)) {
            if (serviceToken != null) {
                c.onSigninComplete();
            } else {
                c.onSigninFailed();
            }
        }
    }
}
