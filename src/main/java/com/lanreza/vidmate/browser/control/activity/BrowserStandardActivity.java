/*
 * Hosts one BrowserFragment in rl_browser_container, chosen from the launch Intent's extras. A
 * BrowserCommand serialized under "BrowserCommand" with type 1 picks SingletonBrowserFragment, and
 * every other case picks a plain BrowserFragment. Before the commit, the extras are merged over
 * the fragment's own extras to form its arguments. After a state restore, the existing fragment is
 * looked up instead of being built again. New intents, back presses and activity results go to
 * that fragment, while activity and service launches are also passed to ULinkAdSdk.
 */
package com.lanreza.vidmate.browser.control.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.welvotro.sdk.ULinkAdSdk;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ad.ActivityEvent;
import com.lanreza.vidmate.ad.recommend.AdManager;
import com.lanreza.vidmate.ad.recommend.WebviewRecommendEvent;
import com.lanreza.vidmate.browser.config.BrowserConfigHelper;
import com.lanreza.vidmate.browser.control.BrowserCommand;
import com.lanreza.vidmate.browser.control.fragment.BrowserFragment;
import com.lanreza.vidmate.browser.control.fragment.SingletonBrowserFragment;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.eventbus.EventBusSkinFragmentActivity;
import com.lanreza.vidmate.media.player.util.PlayerLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BrowserStandardActivity extends EventBusSkinFragmentActivity {

    private final String TAG = "BrowserActivity";
    private BrowserFragment fragment;
    private Bundle arguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it happens before any saved fragment is recreated.
        BrowserConfigHelper.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);
        readIntentExtras();
        // On recreation the FragmentManager has already re-added the fragment, so it is looked up
        // instead of adding a second one. If the lookup finds nothing, a new one is built and
        // committed.
        if (savedInstanceState != null) {
            fragment = (BrowserFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.rl_browser_container);
        }
        if (fragment == null) {
            attachArguments();
            commitFragment();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        arguments = intent.getExtras();
    }

    private void attachArguments() {
        fragment = createFragment();
        if (fragment == null) {
            return;
        }
        Bundle temp = fragment.getExtras();
        if (temp == null) {
            temp = new Bundle();
        }
        if (arguments != null) {
            // putAll lets Intent extras override keys of the same name from the fragment's own
            // extras.
            temp.putAll(arguments);
        }
        fragment.setArguments(temp);
    }

    private BrowserFragment createFragment() {
        if (arguments == null) {
            return createNewFragment();
        }
        if (arguments.isEmpty()) {
            return createNewFragment();
        }
        if (!arguments.containsKey("BrowserCommand")) {
            return createNewFragment();
        }
        BrowserCommand command = (BrowserCommand) arguments.getSerializable("BrowserCommand");
        if (command == null) {
            return createNewFragment();
        }
        // Only command type 1 gives the singleton fragment. A missing, empty or null command, or
        // any other type, gives a plain BrowserFragment.
        if (command.getType() == 1) {
            return createSingletonFragment();
        }
        return createNewFragment();
    }

    private BrowserFragment createSingletonFragment() {
        Log.d(TAG, "buildSingletonBrowserFragment");
        return new SingletonBrowserFragment();
    }

    private BrowserFragment createNewFragment() {
        Log.d(TAG, "buildNewBrowserFragment");
        return new BrowserFragment();
    }

    private void commitFragment() {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // The fragment's simple class name serves as its tag.
        trans.add(R.id.rl_browser_container, fragment, fragment.getClass().getSimpleName());
        trans.show(fragment);
        // Unlike commit, this does not throw if state has already been saved, but the transaction
        // may then be lost on restore.
        trans.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no fragment, the new intent is not stored, so getIntent keeps returning the old
        // one.
        if (fragment == null) {
            return;
        }
        // Updates arguments from the new extras, although the fragment's existing arguments are
        // left as they were.
        setIntent(intent);
        readIntentExtras();
        fragment.handleNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes back first. The activity handles back only when the fragment
        // returns false.
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            // An IllegalStateException from the default back handling is printed, and the activity
            // stays open.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlayerLog.log(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerLog.log(TAG, "onResume");
        try {
            // Posts ActivityEvent(1, "browser") on every resume. A failure in posting is printed
            // and not rethrown.
            EventBus.getDefault().post(new ActivityEvent(1, "browser"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayerLog.log(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerLog.log(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerLog.log(TAG, "onDestroy");
        AdManager.getInstance().clear();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch through this activity goes to ULinkAdSdk first, then starts normally.
        ULinkAdSdk.startActivity(getApplicationContext(), intent);
        super.startActivity(intent);
    }

    @Override
    public ComponentName startService(Intent service) {
        ULinkAdSdk.startService(service);
        // The return value comes from VidmateApplication.startServiceSafely, not from the default
        // startService.
        return VidmateApplication.startServiceSafely(this, service);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (fragment != null) {
                // Exceptions thrown while the fragment handles the result are printed, not
                // rethrown.
                fragment.handleActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BrowserConfigHelper.onConfigurationChanged(this, newConfig);
    }

    @Subscribe
    public void onEventWebviewRecommand(WebviewRecommendEvent event) {
        if (event != null && fragment != null && fragment.getController() != null) {
            // Needs both a fragment and its controller. Otherwise the event is ignored.
            AdManager.getInstance().onWebviewRecommend(fragment.getController().getBrowserView());
        }
    }
}
