/*
 * Shows the signed-in YouTube account and lets the user switch account or sign out. onCreate
 * registers login and logout listeners on the shared YoutubeEventBus, fills in the name, email and
 * avatar from AccountManager, and wires the buttons; onDestroy removes the listeners again.
 * Confirming sign-out loads a hidden WebLoader page, and each of its WebView callbacks calls
 * loadYoutubeProfile. That method checks the m.youtube.com cookies and, once they lack a login
 * cookie, sets the session status and posts a profile-page event. When the bus reports a finished
 * logout, the logout listener closes the screen with RESULT_OK.
 */
package com.lanreza.vidmate.ui.youtube.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.callback.WebViewCallback;
import com.lanreza.vidmate.browser.session.BrowserSessionManager;
import com.lanreza.vidmate.browser.web.WebLoader;
import com.lanreza.vidmate.common.AccountManager;
import com.lanreza.vidmate.model.events.YoutubeEvent;
import com.lanreza.vidmate.model.youtube.YoutubeAccount;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.youtube.YoutubeAccountCallbacks;
import com.lanreza.vidmate.ui.youtube.YoutubeEventBus;
import com.lanreza.vidmate.widgets.dialog.DialogHelper;
import com.lanreza.vidmate.widgets.dialog.loading.LoadingDialog;
import com.lanreza.vidmate.widgets.dialog.DialogClickListener;
import com.lanreza.vidmate.widgets.dialog.DialogHandle;

public class YoutubeAccountInfoActivity extends BaseSkinFragmentActivity {
    /**
     * Tag given to every WebLoader this activity creates.
     */
    private String pageTag = "ytb_account_info";

    /**
     * Launches with request code 60002. The caller gets RESULT_OK back when a logout succeeds on
     * this screen.
     */
    public static void startForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, YoutubeAccountInfoActivity.class), 60002);
    }

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish does not return from onCreate, so the setup below still runs in either case.
        if (!AccountManager.getInstance().isLoggedIn()) {
            finish();
        }
        // The bus is a singleton, so these registrations outlive the activity unless onDestroy
        // removes them.
        YoutubeEventBus.getInstance().addLogoutCallback(logoutListener);
        YoutubeEventBus.getInstance().addLoginCallback(loginListener);
        setContentView(R.layout.ytb_account_info_activity);
        updateUserInfo();
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_switch_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login page with a Google sign-in URL and the ytb_switch source tag.
                // The details shown here are redrawn by loginListener.onSuccess.
                YoutubeLoginActivity.start(YoutubeAccountInfoActivity.this,
                        "https://accounts.google.com/ServiceLogin?service=youtube&uilel=3&passive=true&continue=https%3A%2F%2Fwww.youtube.com%2Fsignin%3Faction_handle_signin%3Dtrue%26app%3Dm%26hl%3Dzh-CN%26next%3D%252F",
                        "ytb_switch");

                YoutubeAccount account = AccountManager.getInstance().getAccount();
                // Report events are sent only when an account is present, and they carry its email
                // and user name.
                if (account != null) {
                    ReporterFactory.getReporter().event("ytb_profile_action").put("action", "switch").put("account", account.getEmail()).put("name", account.getUserName()).send();
                }
            }
        });

        findViewById(R.id.tv_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirmDialog(YoutubeAccountInfoActivity.this, getString(R.string.youtube_account_sign_out_tips),
                        getString(R.string.g_cancel), getString(R.string.youtube_account_sign_out),
                        new DialogClickListener() {

                            @Override
                            public void onClick(DialogHandle dialogHandle, View v) {
                                int id = v.getId();
                                // The left button cancels and the right button confirms the
                                // sign-out; any other view is ignored.
                                if (id == R.id.pop_window_btn_left_id) {
                                    dialogHandle.dismiss();
                                } else if (id == R.id.pop_window_btn_right_id) {
                                    dialogHandle.dismiss();

                                    YoutubeAccount account = AccountManager.getInstance().getAccount();
                                    if (account != null) {
                                        ReporterFactory.getReporter().event("ytb_profile_action").put("action", "sign_out").put("account", account.getEmail()).put("name", account.getUserName()).send();
                                    }
                                    // Sign-out works by loading a fresh hidden web page rather
                                    // than by calling AccountManager directly. Its progress is
                                    // watched by webViewCallback.
                                    applyWindowStyle();
                                }
                            }

                            @Override
                            public void onDismiss(DialogHandle dialogHandle) {

                            }
                        });

                // This sign_out_show event fires as soon as the dialog opens, before the user
                // picks a button.
                YoutubeAccount account = AccountManager.getInstance().getAccount();
                if (account != null) {
                    ReporterFactory.getReporter().event("ytb_profile_action").put("action", "sign_out_show").put("account", account.getEmail()).put("name", account.getUserName()).send();
                }
            }
        });
        loadingDialog = new LoadingDialog(this);
        // The cookies are also checked once at startup, before any web page loads, so a session
        // already missing its login cookie posts the event right away.
        loadYoutubeProfile();
    }

    private void applyWindowStyle() {
        // Any earlier loader is destroyed first, so a repeated sign-out leaves only one WebLoader
        // alive.
        if (webController != null) {
            webController.destroy();
        }
        webController = new WebLoader(this, pageTag);
        webController.resume();
        webController.setWebViewCallback(webViewCallback);
        // The page loads invisibly, and the loading dialog stands in for it until the error
        // callback or a bus listener dismisses it.
        webController.setVisible(false);
        webController.load();
        loadingDialog.show();
    }


    private void updateUserInfo() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_user_avatar);
        TextView userName = (TextView) findViewById(R.id.tv_username);
        TextView userEmail = (TextView) findViewById(R.id.tv_user_mail);
        YoutubeAccount account = AccountManager.getInstance().getAccount();
        // With no account, the views keep their layout defaults. With one, the avatar shows
        // img_head until the thumbnail loads.
        if (account != null) {
            userName.setText(account.getUserName());
            userEmail.setText(account.getEmail());
            ImageLoader.getInstance().getImageLoader()
                    .display(account.getThumbnail(), imageView, DisplayOptions.withPlaceholder(R.drawable.img_head));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 60000 && resultCode == Activity.RESULT_OK) {
            AccountManager.getInstance().isLoggedIn();
        }
    }

    /**
     * onSuccess redraws the name, email and avatar from AccountManager, for example after a switch
     * of account.
     */
    private YoutubeAccountCallbacks.LoginCallback loginListener = new YoutubeAccountCallbacks.LoginCallback() {
        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onSuccess() {
            loadingDialog.dismiss();
            updateUserInfo();
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
        }
    };

    private YoutubeAccountCallbacks.LogoutCallback logoutListener = new YoutubeAccountCallbacks.LogoutCallback() {
        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onSuccess() {
            loadingDialog.dismiss();
            ToastUtil.show(YoutubeAccountInfoActivity.this, R.string.user_logout_success_tips);
            // RESULT_OK tells the activity that called startForResult that the account was signed
            // out.
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
            ToastUtil.show(YoutubeAccountInfoActivity.this, R.string.user_logout_failed_tips);
        }
    };

    /**
     * isDestroyed does not exist before API 17, so on those versions only isFinishing is checked.
     */
    private boolean isActivityAlive() {
        if (isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < 17 ? true : !isDestroyed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A loader exists only after a sign-out confirmation, so resume and pause are forwarded to
        // it only from then on.
        if (webController != null) {
            webController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webController != null) {
            webController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners are removed here so the singleton bus stops calling into this finished
        // activity and its dialog.
        if (webController != null) {
            webController.destroy();
        }
        YoutubeEventBus.getInstance().removeLogoutCallback(logoutListener);
        YoutubeEventBus.getInstance().removeLoginCallback(loginListener);
    }
    /**
     * Set once loadYoutubeProfile posts its event. Nothing in this class clears it, so later calls
     * return true without checking the cookies again.
     */
    boolean redirectHandled = false;
    WebLoader webController;

    /**
     * Each callback reruns the cookie check, so the event fires at whichever page event first sees
     * the login cookie gone. After that, every check returns at once.
     */
    private WebViewCallback webViewCallback = new WebViewCallback() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingDialog.show();
            loadYoutubeProfile();
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            loadYoutubeProfile();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            loadYoutubeProfile();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadYoutubeProfile();
        }

        @Override
        public void onUrlLoaded(WebView mWebView, String url, boolean isMainFrame) {
            loadYoutubeProfile();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // An error hides the loading dialog but still runs the cookie check.
            loadingDialog.dismiss();
            loadYoutubeProfile();
        }
    };

    // Posts the profile page event at most once, and only while the activity is alive.
    private boolean loadYoutubeProfile() {
        // The check needs a cookie for m.youtube.com to exist at all. If one exists but
        // containsLoginCookie finds no login cookie in it, the session status is set to -1 and
        // event 3 for page_profile is posted.
        if (!redirectHandled && isActivityAlive() && BrowserSessionManager.getInstance().hasCookie("https://m.youtube.com")) {
            String url = BrowserSessionManager.getInstance().getCookie(this, "https://m.youtube.com");
            if (!BrowserSessionManager.getInstance().containsLoginCookie(url)) {
                redirectHandled = true;
                BrowserSessionManager.getInstance().setStatus(-1);
                YoutubeEventBus.getInstance().post(new YoutubeEvent(3, "page_profile"));
            }
        }

        // Returns true once the event has been posted, in this call or an earlier one. Every call
        // in this class ignores the value.
        return redirectHandled;
    }


}
