/*
 * Shows a goodbye view once the window gains focus, then finishes itself one second later. A
 * receiver registered in onCreate finishes the screen early when a close-system-dialogs broadcast
 * carries the home-key reason. onDestroy unregisters that receiver and calls release on the
 * ExitAdManager singleton. onPause turns off the transition animation.
 */
package com.lanreza.vidmate.ad.newad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lanreza.vidmat.R;

public class AppExitGoodByeActivity extends Activity {

    /**
     * Created in registerHomeKeyReceiver and reset to null once unregistered, so a repeated
     * unregister call is skipped.
     */
    private HomeKeyReceiver homeKeyReceiver;

    private View goodByeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before any focus change, because showGoodbyeAndFinish reads
        // goodByeView.
        initViews();
        registerHomeKeyReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on every gain of focus, so each time focus comes back another delayed finish is
            // scheduled.
            showGoodbyeAndFinish();
        }
    }

    private void showGoodbyeAndFinish() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        goodByeView.setVisibility(View.VISIBLE);
        // Posting on the view runs finish on the main thread 1000 ms after the view becomes
        // visible.
        goodByeView.postDelayed(runnable, 1000);
    }

    private void initViews() {
        setContentView(R.layout.activity_app_exit_goodbye);
        goodByeView = findViewById(R.id.good_bey_view);
    }

    @Override
    protected void onPause() {
        // Zero for both resources turns off the enter and exit animations for the transition that
        // follows.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ExitAdManager.getInstance().release();
        unregisterHomeKeyReceiver();
        super.onDestroy();
    }

    /**
     * Closes the page when the system dialogs are dismissed by the home key.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String SYSTEM_REASON = "reason";
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                String SYSTEM_HOME_KEY = "homekey";
                if (SYSTEM_HOME_KEY.equals(reason)) {
                    finish();
                }
            }
        }
    }

    private void registerHomeKeyReceiver() {
        homeKeyReceiver = new HomeKeyReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
    }

    private void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            // Clearing the field makes a later call skip unregisterReceiver, which throws for a
            // receiver that is not registered.
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }


}
