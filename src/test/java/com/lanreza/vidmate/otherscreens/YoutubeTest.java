/*
 * Tests the YouTube sign-in guide, login page, account info and watch history screens under
 * Robolectric, driving their WebViews by calling the shadow's WebViewClient with chosen addresses.
 * Sign-in state lives in the YoutubeSessionManager and AccountManager singletons, in PrefsUtils
 * and in CookieManager, none of which ends with an activity. So tests set that state before
 * launching, and the After method clears the session. History sends the token saved in prefs with
 * its server request.
 */
package com.lanreza.vidmate.otherscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.control.activity.BrowserStandardActivity;
import com.lanreza.vidmate.common.AccountManager;
import com.lanreza.vidmate.model.youtube.YoutubeAccount;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.youtube.YoutubeSessionManager;
import com.lanreza.vidmate.ui.youtube.history.YtbHistoryActivity;
import com.lanreza.vidmate.ui.youtube.me.YoutubeAccountInfoActivity;
import com.lanreza.vidmate.ui.youtube.me.YoutubeLoginActivity;
import com.lanreza.vidmate.ui.youtube.me.YoutubeSigninActivity;
import com.lanreza.vidmate.utils.PrefsUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YoutubeTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();

    /**
     * Signing in with a null account and token resets the shared session, so one test's sign-in
     * cannot reach the next.
     */
    @After
    public void signOutOfService() {
        YoutubeSessionManager.getInstance().signIn(null, null);
    }

    /**
     * Takes the WebView as child 1 of fl_root's first child; a change to that layout breaks every
     * caller.
     */
    private static WebView loginPage(Activity login) {
        ViewGroup content = (ViewGroup) ((ViewGroup) login.findViewById(R.id.fl_root)).getChildAt(0);
        return (WebView) content.getChildAt(1);
    }

    @Test
    public void signInGuideOpensLoginPageAndSignedInPageSignsIn() {
        Activity guide = screens.launch(new Intent(app, YoutubeSigninActivity.class).putExtra("from", "me"));
        assertTrue(Screens.click(guide, app.getString(R.string.youtube_signin)));
        Activity login = screens.follow(300).get(0);
        assertTrue(login instanceof YoutubeLoginActivity);
        WebView page = loginPage(login);
        // The login screen has already loaded loginUrl before any address is handled.
        assertEquals(YoutubeLoginActivity.loginUrl, shadowOf(page).getLastLoadedUrl());

        // the stand-in service is signed out: the landing page ends the sign-in as failed
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.youtube.com/?action_handle_signin=true");
        // The landing address with action_handle_signin ends the screen cancelled and leaves
        // AccountManager signed out while the session has no account.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertFalse(AccountManager.getInstance().isLoggedIn());

        // With the session holding Ann and "tok", a new login screen is opened from the same
        // guide.
        YoutubeSessionManager.getInstance().signIn(new YoutubeAccount("a@b.c", "Ann", null), "tok");
        assertTrue(Screens.click(guide, app.getString(R.string.youtube_signin)));
        login = screens.follow(300).get(0);
        page = loginPage(login);
        // an address of another host is no sign-in
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/"));
        assertFalse(login.isFinishing());
        // The plain m.youtube.com address counts as signed in. After a 200 ms follow the screen
        // returns RESULT_OK, copies the account to AccountManager, stores the token under
        // KEY_TOKEN and shows the success toast.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.youtube.com/");
        screens.follow(200);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        assertEquals("Ann", AccountManager.getInstance().getAccount().getUserName());
        assertEquals("tok", PrefsUtils.getString(PrefsUtils.KEY_TOKEN, ""));
        assertEquals(app.getString(R.string.user_login_success_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountInfoShowsAccountAndSignsOutWhenPageDropsLoginCookie() {
        AccountManager.getInstance().setAccount(new YoutubeAccount("a@b.c", "Ann", null));
        // The LOGIN_INFO cookie marks the page session as signed in; sign-out finishes only once
        // it is gone.
        CookieManager.getInstance().setCookie("https://m.youtube.com", "LOGIN_INFO=x");
        Activity info = screens.launch(new Intent(app, YoutubeAccountInfoActivity.class));
        List<String> texts = Screens.visibleTexts(info);
        assertTrue(texts.contains("Ann") && texts.contains("a@b.c"));

        assertTrue(Screens.click(info, app.getString(R.string.youtube_account_sign_out)));
        // The right button of the confirm dialog starts sign-out, which adds a WebView as the
        // content's last child and loads the server's /logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_right_id).performClick();
        ViewGroup content = info.findViewById(android.R.id.content);
        WebView page = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(server.url() + "/logout", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://m.youtube.com/logout");
        // The cookie is still present here, so finishing the logout page alone does not close the
        // screen.
        assertFalse(info.isFinishing());

        // the sign-out page leaves the session's cookies without the sign-in one
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().setCookie("https://m.youtube.com", "PREF=f1");
        // With only PREF left, the next finished page closes the screen with RESULT_OK and clears
        // the account.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://m.youtube.com/");
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertNull(AccountManager.getInstance().getAccount());
    }

    @Test
    public void historyListsTheServiceListAndOpensAVideo() throws Exception {
        PrefsUtils.putString(PrefsUtils.KEY_TOKEN, "tok");
        // The history reply is a bare array; the second item has no desc or duration.
        server.serve("feed/history", "[{\"id\":\"v1\",\"title\":\"First\",\"desc\":\"Chan\",\"views\":\"1234\",\"duration\":\"3:10\"},"
                + "{\"id\":\"v2\",\"title\":\"Second\",\"views\":\"5600000\"}]");
        Activity history = screens.launch(new Intent(app, YtbHistoryActivity.class));
        for (int i = 0; i < 50 && !Screens.visibleTexts(history).contains("First"); i++) {
            screens.follow(100);
        }
        List<String> texts = Screens.visibleTexts(history);
        // Views are shortened to one decimal: 1234 becomes "1.2K" and 5600000 becomes "5.6M".
        assertTrue(texts.toString(), texts.contains("First") && texts.contains("1.2K views") && texts.contains("5.6M views"));
        // The saved token is sent as the only query parameter.
        assertEquals("token=tok", server.requests().get(0).query);
        assertEquals(View.GONE, history.findViewById(R.id.empty).getVisibility());

        assertTrue(Screens.click(history, "Second"));
        Activity browser = screens.follow(300).get(0);
        assertTrue(browser instanceof BrowserStandardActivity);
        // The watch address is built from the clicked item's id, v2.
        assertEquals("https://m.youtube.com/watch?v=v2", browser.getIntent().getStringExtra("url"));
    }
}
