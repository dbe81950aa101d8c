/*
 * Shows a sign-in guide screen that opens YoutubeLoginActivity on tap and reports "show" and
 * "click" events tagged with the caller's source. It closes itself with RESULT_OK only when the
 * login activity returns OK and AccountManager confirms a logged-in user.
 */
package com.lanreza.vidmate.ui.youtube.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AccountManager;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

public class YoutubeSigninActivity extends BaseSkinFragmentActivity {
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytb_signin_tips_activity);

        Intent intent = getIntent();
        if (intent != null) {
            // Replaces the "" default with the extra, which can be null when start() was given a
            // null source.
            from = intent.getStringExtra("from");

        }

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_ytb_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login is tagged "ytb_signin_guide" as its source, while this screen's own
                // from value is only used in the reports.
                YoutubeLoginActivity.start(YoutubeSigninActivity.this, YoutubeLoginActivity.loginUrl, "ytb_signin_guide");
                ReporterFactory.getReporter().event("ytb_signin_guide")
                        .put("action", "click")
                        .put("from", from)
                        .send();
            }
        });

        ReporterFactory.getReporter().event("ytb_signin_guide")
                .put("action", "show")
                .put("from", from)
                .send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 60000 is the request code YoutubeLoginActivity.start() uses; a cancelled or failed login
        // leaves this guide open so the user can try again.
        if (requestCode == 60000) {
            if (resultCode == RESULT_OK && AccountManager.getInstance().isLoggedIn()) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    public static void start(Context activity, String from) {
        if (activity == null) {
            return;
        }
        Intent i = new Intent(activity, YoutubeSigninActivity.class);
        i.putExtra("from", from);
        activity.startActivity(i);
    }
}
