package com.lanreza.vidmate.browser.session;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * The pages' session with YouTube and Google: their cookies, and the sign-in state that the
 * screens last saw (-1 for signed out).
 */
public class BrowserSessionManager {
    private static final BrowserSessionManager instance = new BrowserSessionManager();
    private int status;

    public static BrowserSessionManager getInstance() {
        return instance;
    }

    public String getCookie(Context context, String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public boolean hasCookie(String url) {
        return !TextUtils.isEmpty(CookieManager.getInstance().getCookie(url));
    }

    /** Whether the cookies hold YouTube's sign-in cookie. */
    public boolean containsLoginCookie(String cookie) {
        return cookie != null && cookie.contains("LOGIN_INFO=");
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLoginState(int state) {
        this.status = state;
    }

    /** YouTube's and Google's hosts, whose pages may sign in. */
    public boolean isTrustedHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals("youtube.com") || host.endsWith(".youtube.com")
                || host.equals("google.com") || host.endsWith(".google.com"));
    }
}
