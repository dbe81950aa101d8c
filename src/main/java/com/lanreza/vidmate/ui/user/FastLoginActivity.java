/*
 * Offers a returning user one-tap sign-in from a UserInfo passed in the intent, along with a
 * "from" source tag. The stored nickname and avatar are redrawn on every resume. The sign-in
 * button acts on the status: status 3 saves the user and signs in at once. Status 0 sends an SMS
 * code to the saved phone and opens the verification screen, and missing data falls back to the
 * phone entry screen. A LoginEvent, or a child result of "1", closes this screen, and showing,
 * signing in, closing and choosing phone sign-in are each reported.
 */
package com.lanreza.vidmate.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.control.activity.BrowserSimpleActivity;
import com.lanreza.vidmate.common.eventbus.EventBusSkinFragmentActivity;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.manager.ResponseCallback;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.model.user.SmsResponse;
import com.lanreza.vidmate.model.user.UserInfo;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.ui.user.register.UserRegisterActivity;
import com.lanreza.vidmate.utils.ClickUtils;
import com.lanreza.vidmate.widgets.dialog.loading.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FastLoginActivity extends EventBusSkinFragmentActivity implements View.OnClickListener {

    private ImageView avatarView, closeButton;
    private TextView nicknameView, phoneSignInView, introView;
    private Button signInButton;
    private UserInfo userInfo;

    /**
     * Defaults to "fast_login", but onCreate overwrites it with the "from" extra, which is null
     * when that extra is missing.
     */
    private String from = "fast_login";
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");
            userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        }
        initViews();
        // Reports that the screen was shown; the phone value joins nation code and number, so "91"
        // and "12345" give "9112345".
        ReporterFactory.getReporter().event("signin_continue").put("action", "show").put("from", from).put("type", (userInfo.getStatus()+"")).put("phone", (userInfo.getNationCode()+userInfo.getPhone())).send();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the UserInfo taken from the intent in onCreate; this screen never reloads
        // it.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        showUserInfo(userInfo);
    }

    private void initViews() {
        findViewById(R.id.appPolicy).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_user_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        signInButton = (Button) findViewById(R.id.user_sign_in);
        signInButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.user_title_iv_close);
        closeButton.setOnClickListener(this);
        closeButton.setImageResource(R.drawable.browser_stop_selector);

        phoneSignInView = (TextView) findViewById(R.id.user_phone_sign_in);
        phoneSignInView.setOnClickListener(this);

        introView = (TextView) findViewById(R.id.tv_intro);

        // For these two sources the title line is hidden.
        if(from != null && (from.equals("me_sigin") || from.equals("main_me"))){
            findViewById(R.id.user_title_tv).setVisibility(View.GONE);
        }
    }

    private void showUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        int status = userInfo.getStatus();
        // Both known statuses get the same sign-in label; any other status keeps the layout's own
        // text.
        if (status == 0) {
            signInButton.setText(getText(R.string.user_sign_in));
        } else if (status == 3) {
            signInButton.setText(getText(R.string.user_sign_in));
        }

        // The intro is a formatted string resource with the nickname inserted.
        String blink = getResources().getString(R.string.user_sign_up_username_tips, userInfo.getNickName());
        introView.setText(blink);
        introView.setVisibility(View.VISIBLE);

        nicknameView.setText(userInfo.getNickName());
        ImageLoader.getInstance().getLoader().displayImage(userInfo.getAvatarUrl(), avatarView, DisplayOptions.placeholder(R.drawable.img_head));
    }

    @Override
    public void onClick(View v) {
        // Returns before any branch runs whenever ClickUtils.isValidClick rejects the click.
        if (!ClickUtils.isValidClick()) {
            return;
        }

        if (v == signInButton) {
            if (userInfo != null) {
                // Status 3 needs no verification: the passed-in UserInfo is saved as the current
                // user and a LoginEvent is posted. This activity's own subscriber also receives
                // that event.
                if (userInfo.getStatus() == 3) {
                    UserManager.getInstance().saveUserInfo(userInfo);
                    ToastUtil.showMessage(this, R.string.user_sign_in_success);
                    EventBus.getDefault().post(new LoginEvent(true));
                    finish();
                    ReporterFactory.getReporter().put("from", from).put("type", "half_continue").sendEvent("signin_succ");
                } else if (userInfo.getStatus() == 0) {
                    // Without both a phone number and a nation code no SMS can be sent, so the
                    // user enters a number in SendSmsActivity instead.
                    if (TextUtils.isEmpty(userInfo.getPhone()) || (userInfo.getNationCode() == null || userInfo.getNationCode().isEmpty())) {
                        openActivity(SendSmsActivity.class);
                    } else {
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(this);
                        }
                        loadingDialog.show();

                        // The loading dialog stays up until the callback. On success the phone,
                        // nation code, source "phone_continue" and the from tag go to the
                        // verification screen. The voice-SMS flag is added only when the response
                        // carries a result.
                        UserManager.getInstance().sendSms(userInfo.getNationCode(), userInfo.getPhone(), new ResponseCallback() {
                            @Override
                            public void onSuccess(@Nullable Object response) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                Intent intent = new Intent(FastLoginActivity.this, UserSmsVerifyActivity.class);
                                intent.putExtra(UserSmsVerifyActivity.EXTRA_PHONE, userInfo.getPhone());
                                intent.putExtra(UserSmsVerifyActivity.EXTRA_NATION_CODE, userInfo.getNationCode());

                                intent.putExtra(UserSmsVerifyActivity.EXTRA_SOURCE, "phone_continue");
                                intent.putExtra("from", from);
                                if (response != null) {
                                    SmsResponse smsResp = (SmsResponse) response;
                                    if (smsResp.getResult() != null) {
                                        intent.putExtra(UserSmsVerifyActivity.EXTRA_SUPPORT_VOICE_SMS, smsResp.getResult().isIsSupportVoiceSms());
                                    }
                                }
                                startActivity(intent);
                            }

                            @Override
                            public void onError(String internalMessage) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // On failure the dialog closes, a generic message is shown, and
                                // the user stays on this screen.
                                ToastUtil.showMessage(FastLoginActivity.this, R.string.user_immediately_login);
                            }
                        });
                    }
                }
            } else {
                openActivity(SendSmsActivity.class);
            }
            ReporterFactory.getReporter().event("signin_continue").put("action", "signin").put("from", from).put("type", (userInfo.getStatus()+"")).put("phone", userInfo.getNationCode()+userInfo.getPhone()).send();
        } else if (v == closeButton) {
            finish();
            ReporterFactory.getReporter().event("signin_continue").put("action", "close").put("from", from).put("type", (userInfo.getStatus()+"")).put("phone", (userInfo.getNationCode()+userInfo.getPhone())).send();
        } else if (v == phoneSignInView) {
            openActivity(SendSmsActivity.class);
            ReporterFactory.getReporter().event("signin_continue").put("action", "phone").put("from", from).put("type", (userInfo.getStatus()+"")).put("phone", (userInfo.getNationCode()+userInfo.getPhone())).send();
        } else if(v.getId() == R.id.appPolicy){
            String url = AdManager.getInstance().getAppConfig().getPrivacyPolicyUrl();
            if(!TextUtils.isEmpty(url)) {
                BrowserSimpleActivity.start(this, url, from);
            }
        }
    }


    /**
     * A returned intent whose "signup_result" extra is "1" closes this screen as well, whatever
     * the request and result codes are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            String result = data.getStringExtra("signup_result");
            if(!TextUtils.isEmpty(result) &&( "1".equals(result))){
                finish();
            }
        }
    }

    /**
     * Passes the source tag on and starts the child for a result, so onActivityResult can read its
     * outcome.
     */
    private void openActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("from", from);
        startActivityForResult(intent, UserRegisterActivity.REQUEST_CODE);
    }

    /**
     * Runs on the main thread; any logged-in event closes this screen, including the one this
     * activity posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (event == null) {
            return;
        }
        if (event.loggedIn) {
            finish();
        }
    }
}
