/*
 * Reads a nation code and a phone number and asks UserManager to send an SMS code. On success it
 * opens UserSmsVerifyActivity with both values and the "from" extra this screen was started with;
 * on error it only shows a message.
 */
package com.lanreza.vidmate.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.ResponseCallback;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * Sign-in by phone: the nation code and number that are entered are sent to the sign-in service
 * for an SMS code, which is then entered on UserSmsVerifyActivity.
 */
public class SendSmsActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_sms_activity);
        // Only the send button is registered, so onClick handles just that one view.
        findViewById(R.id.btn_send_sms).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String nationCode = ((EditText) findViewById(R.id.et_nation_code)).getText().toString().trim();
        final String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty. In that case
        // nothing is sent and no message is shown.
        if (nationCode.isEmpty() || phone.isEmpty()) {
            return;
        }
        UserManager.getInstance().sendSms(nationCode, phone, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Intent intent = new Intent(SendSmsActivity.this, UserSmsVerifyActivity.class);
                intent.putExtra(UserSmsVerifyActivity.EXTRA_PHONE, phone);
                intent.putExtra(UserSmsVerifyActivity.EXTRA_NATION_CODE, nationCode);
                // Passes on the caller's "from" unchanged; it is null when this screen was started
                // without one.
                intent.putExtra("from", getIntent().getStringExtra("from"));
                startActivity(intent);
            }

            @Override
            public void onError(String internalMessage) {
                // The service's error text is not shown; the user sees a fixed string resource
                // instead.
                ToastUtil.showMessage(SendSmsActivity.this, R.string.user_immediately_login);
            }
        });
    }
}
