/*
 * Hosts a web login page for a YouTube account inside a BrowserView and finishes with RESULT_OK or
 * RESULT_CANCELED for the activity that started it. start() passes the page URL and a source tag
 * as extras, onCreate reads them, registers a login callback with YoutubeEventBus and a sign-in
 * callback with YoutubeSessionManager, then loads the page. While the page runs,
 * shouldOverrideUrlLoading watches each URL: a cookie-mismatch URL resets the session and reloads
 * the login page, and a sign-in URL shows a cover view and the loading dialog. The two callbacks
 * then request a token, read it back from PrefsUtils, and either finish the activity or restart
 * the login. Both callbacks are registered in onCreate and removed in onDestroy, so the two must
 * stay paired.
 */
package com.lanreza.vidmate.ui.youtube.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixnobex.library.base.utils.async.AsyncExecutor;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.session.BrowserSessionManager;
import com.lanreza.vidmate.browser.callback.BrowserCallback;
import com.lanreza.vidmate.browser.core.view.BrowserView;
import com.lanreza.vidmate.common.AccountManager;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.model.events.YoutubeEvent;
import com.lanreza.vidmate.model.youtube.YoutubeAccount;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.youtube.YoutubeAccountCallbacks;
import com.lanreza.vidmate.ui.youtube.YoutubeEventBus;
import com.lanreza.vidmate.ui.youtube.YoutubeSessionManager;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.widgets.dialog.loading.LoadingDialog;

public class YoutubeLoginActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    /**
     * Read once, when the class is first loaded, from the AdManager app config;
     * YoutubeSigninActivity passes it to start() as the page to open.
     */
    public static final String loginUrl = AdManager.getInstance().getAppConfig().getYouTubeLoginUrl();

    private BrowserView browser;
    private View retryTipsView;
    private String url;
    private String from;
    private LoadingDialog loadingDialog;
    private FrameLayout rootLayout;
    private ImageButton backButton;
    private TextView titleView;

    /**
     * Reacts to page events from the BrowserView; every handler that touches views first checks
     * isActivityAlive(), so late events after finish() change nothing.
     */
    private final BrowserCallback browserCallback = new BrowserCallback() {
        @Override
        public void onLoadStarted() {
        }

        @Override
        public void onProgressChanged(int curpro) {
        }

        @Override
        public void onPageStarted(String url,Bitmap icon) {
            // A new page load hides the retry tips that onReceivedError may have shown.
            if (isActivityAlive()) {
                if (retryTipsView != null) {
                    retryTipsView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onLoadFinished() {
        }

        @Override
        public void onExtractVideo(String url) {
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        /**
         * 拦截登陆成功的回调
         */
        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            if(isActivityAlive()){
                // On a URL containing "CookieMismatch", the current load is stopped, the YouTube
                // session is cleared and the browser login state is set to -1 before the login URL
                // is loaded again; returning true reports this URL as handled here.
                if (url.contains("CookieMismatch")) {
                    ReporterFactory.getReporter().event("ytb_login_cookie_mismatch")
                            .put("url", url)
                            .send();

                    //出现这段话清空session，清空cookie
                    YoutubeLoginActivity.this.browser.stopLoading();
                    YoutubeEventBus.getInstance().clearSession();
                    BrowserSessionManager.getInstance().setLoginState(-1);
                    loadLoginUrl();
                    return true;
                }

                // isSigninUrl matches the page reached after a successful login; an event is
                // posted only while AccountManager does not report a logged-in user.
                if (isSigninUrl(url)) {
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        YoutubeEventBus.getInstance().post(new YoutubeEvent(1, "page_ytb_login"));
                    }
                    findViewById(R.id.fl_webveiwCover).setVisibility(View.VISIBLE);
                    loadingDialog.show();
                    // Returns false so the sign-in URL still loads, while the cover view and
                    // loading dialog stay up until one of the callbacks below dismisses them.
                    return false;
                }
            }
            return false;
        }

        @Override
        public void onReceivedTitle(String title) {
            if (isActivityAlive()) {
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            // Any load error shows the retry tips, which onClick turns into a reload.
            if (isActivityAlive()) {
                if (retryTipsView != null) {
                    retryTipsView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onHideCustomView() {

        }
    };

    public static void start(Activity activity, String url, String from) {
        if (activity == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(from)) {
            return;
        }
        Intent i = new Intent(activity, YoutubeLoginActivity.class);
        i.putExtra("url", url);
        i.putExtra("from", from);
        // Request code 60000 is the value YoutubeSigninActivity.onActivityResult checks.
        activity.startActivityForResult(i, 60000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which only loads the page when both url and from read here
        // are non-empty.
        applyWindowStyle();
        YoutubeEventBus.getInstance().addLoginCallback(loginCallback);

        setContentView(R.layout.ytb_login_activity);
        initViews();

        YoutubeSessionManager.getInstance().addSigninCallback(signinCallback);
    }

    private void applyWindowStyle() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        url = intent.getStringExtra("url");
        from = intent.getStringExtra("from");
    }

    private void initViews() {

        browser = new BrowserView(this);
        browser.setBrowserCallback(browserCallback);
        browser.createWebView();
        browser.setupWebView();

        backButton = (ImageButton) findViewById(R.id.btn_hback);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);

        retryTipsView = findViewById(R.id.retryTips);
        retryTipsView.setOnClickListener(this);

        rootLayout = (FrameLayout) findViewById(R.id.fl_root);
        // The browser view, the page load and loadingDialog are only set up when BrowserView
        // produced a content view.
        if (browser.getContentView() != null) {
            rootLayout.addView(browser.getContentView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(from)) {
                // Extraction is turned off before the first load, so onExtractVideo has nothing to
                // handle on the login pages.
                browser.setExtractEnabled(false);
                loadLoginUrl();
            }
            loadingDialog = new LoadingDialog(this);
        }
    }

    private void loadLoginUrl() {
        browser.loadUrl(url, "ytb_login");
    }

    @Override
    public void onBackPressed() {
        // goBack() returning true means the browser stepped back in its own history, so Back walks
        // the login pages before leaving the activity.
        if (browser != null && browser.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (browser != null) {
            browser.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (browser != null) {
            browser.onPause();
            // Pausing timers as well as the view stops page scripts and timers while the activity
            // is in the background.
            browser.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        // The load is stopped before the web view is destroyed, and the callback is detached so no
        // late event reaches this activity; unregistering both listeners keeps the singletons from
        // holding on to it.
        super.onDestroy();
        if (browser != null) {
            browser.stopLoading();
            browser.destroyWebView();
            browser.setBrowserCallback(null);
            browser = null;
        }
        YoutubeEventBus.getInstance().removeLoginCallback(loginCallback);
        YoutubeSessionManager.getInstance().removeSigninCallback(signinCallback);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_hback:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;

            case R.id.retryTips:
                // A retry reloads only when the network is available; otherwise the tap does
                // nothing and the tips stay visible.
                if (browser != null && DensityUtils.isNetworkAvailable(this)) {
                    browser.reload();
                }
                break;
        }
    }

    /**
     * Registered with YoutubeEventBus in onCreate; onStart and onFailure only act while the
     * activity is alive.
     */
    private final YoutubeAccountCallbacks.LoginCallback loginCallback = new YoutubeAccountCallbacks.LoginCallback() {

        @Override
        public void onStart() {
            if (isActivityAlive()) {
                loadingDialog.show();
            }
        }

        @Override
        public void onSuccess() {
            if (isActivityAlive()) {
                // The token request is made only while the activity is alive, but the
                // "ytb_signin_get" report is still sent whenever AccountManager has an account.
                YoutubeSessionManager.getInstance().requestToken();
            }

            YoutubeAccount account = AccountManager.getInstance().getAccount();
            if (account != null) {
                ReporterFactory.getReporter().event("ytb_signin_get")
                        .put("from", from)
                        .put("account", account.getEmail())
                        .put("name", account.getUserName())
                        .send();
            }
        }

        @Override
        public void onFailure() {
            if (isActivityAlive()) {
                loadingDialog.dismiss();
                ToastUtil.show(YoutubeLoginActivity.this, R.string.user_login_error_tips);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    };

    /**
     * Registered with YoutubeSessionManager in onCreate; the outcome of requestToken() is judged
     * by reading the stored token rather than from this callback.
     */
    YoutubeAccountCallbacks.SigninCallback signinCallback = new YoutubeAccountCallbacks.SigninCallback() {

        @Override
        public void onSigninComplete() {
            if (isActivityAlive()) {
                // Defaults to "" when no token is stored, so a missing token takes the re-login
                // branch.
                String token = PrefsUtils.getString(PrefsUtils.KEY_TOKEN, "");
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(token)) {
                    // Toast, result and finish are posted to the main handler, so they run on the
                    // main thread.
                    AsyncExecutor.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(YoutubeLoginActivity.this, R.string.user_login_success_tips);
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                    // 不上报 token 原文
                    ReporterFactory.getReporter().event("ytb_login_in_token")
                            .put("token", "***")
                            .put("login", "true")
                            .send();
                } else {
                    AsyncExecutor.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.fl_webveiwCover).setVisibility(View.GONE);
                        }
                    });
                    // With no token, the cover is hidden, the page stopped and the session
                    // cleared, then the login page is loaded again so the user can retry.
                    YoutubeLoginActivity.this.browser.stopLoading();
                    YoutubeEventBus.getInstance().clearSession();
                    loadLoginUrl();

                    ReporterFactory.getReporter().event("ytb_login_in_token")
                            .put("token", token)
                            .put("login", "false")
                            .put("re login", "true")
                            .send();
                }
            }
        }

        @Override
        public void onSigninFailed() {
            if (isActivityAlive()) {
                loadingDialog.dismiss();
                ToastUtil.show(YoutubeLoginActivity.this, R.string.user_login_error_tips);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    };

    /**
     * 判断是否为登录成功后跳转的地址
     */
    public boolean isSigninUrl(String url) {
        // Returns true for a trusted host when action_handle_signin is "true" (any case), or when
        // the path is a bare root: "/" has length 1 and matches, "/abc" has length 4 and does not;
        // a URL with an empty path or an untrusted host gives false.
        try {
            if (TextUtils.isEmpty(url) ) {
                return false;
            }
            if(BrowserSessionManager.getInstance().isTrustedHost(url)){
                Uri u = Uri.parse(url);
                //新登录成功的id
                String actionHandle = u.getQueryParameter("action_handle_signin");
                if ("true".equalsIgnoreCase(actionHandle)) {
                    return true;
                }
                String path = u.getPath();
                if (!TextUtils.isEmpty(path)) {
                    return path.length() <= 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isActivityAlive() {
        if (this.isFinishing()) {
            return false;
        }

        // isDestroyed() only exists from API 17, so older devices rely on the isFinishing() check
        // alone.
        if (Build.VERSION.SDK_INT >= 17 && this.isDestroyed()) {
            return false;
        }
        return true;
    }

}
