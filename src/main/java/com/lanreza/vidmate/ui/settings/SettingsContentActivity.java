/*
 * Content settings screen that shows the current language and location and a restricted-mode (safe
 * search) toggle. The values are read again in onResume, so choices made in the language or
 * location pickers show up on return. When opened through start, a main-looper Handler makes the
 * safe search row blink three times after a short delay. Flipping the toggle saves restricted mode
 * in ConfigManager, logs it, and posts RestrictedModeChangedEvent on the EventBus.
 */
package com.lanreza.vidmate.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.manager.location.LocationManager;
import com.lanreza.vidmate.manager.globalization.AppLanguage;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.me.RestrictedModeChangedEvent;
import com.lanreza.vidmate.utils.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class SettingsContentActivity extends BaseSkinFragmentActivity {

    private String itemName;
    private TextView locationText;
    private TextView languageText;
    /**
     * Overwritten in onCreate by the "from" extra, which is null when the intent lacks it.
     */
    private String fromSource = "";

    /**
     * The restricted mode label is passed as "item" so onCreate recognises it and starts the
     * blink. refer is only logged here, while from is kept for the toggle's analytics event.
     */
    public static void start(Activity activity, String from, String refer) {
        Intent intent = new Intent(activity, SettingsContentActivity.class);
        intent.putExtra("item", activity.getString(R.string.restricted_mode));
        intent.putExtra("from", from);
        activity.startActivity(intent);

        Analytics.getInstance().trackEvent("restricted_entrance",
                "refer", refer);
    }

    /**
     * This count is static, so it is shared across instances. It returns to 0 when a blink
     * sequence starts or completes.
     */
    private static int retryCount = 0;
    /**
     * Created in onCreate; onDestroy removes its pending messages.
     */
    SettingsHandler handler;


    private static int MSG_START_HIGHLIGHT = 901;
    private static int MSG_HIGHLIGHT_ON = 902;
    private static int MSG_HIGHLIGHT_OFF = 903;


    /**
     * Static and holding the activity only through a WeakReference, so delayed messages do not
     * keep a finished activity alive; each step checks the reference first. Timeline: START at 800
     * ms, ON at 1000, OFF at 1200 (count 1), ON 1400, OFF 1600 (2), ON 1800, OFF 2000 (3); then
     * the count goes back to 0 and the blinking stops.
     */
    static class SettingsHandler extends Handler {
        WeakReference<SettingsContentActivity> activityRef;

        public SettingsHandler(SettingsContentActivity contentActivity) {
            super(contentActivity.getMainLooper());
            activityRef= new WeakReference<>(contentActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_START_HIGHLIGHT) {
                if (activityRef.get() != null) {
                    activityRef.get().startHighlight();
                }
            } else if (msg.what == MSG_HIGHLIGHT_ON) {
                if (activityRef.get() != null) {
                    activityRef.get().highlightSafeSearch(true);
                    activityRef.get().handler.sendEmptyMessageDelayed(MSG_HIGHLIGHT_OFF, 200);
                }
            } else if (msg.what == MSG_HIGHLIGHT_OFF) {
                if (activityRef.get() != null) {
                    activityRef.get().highlightSafeSearch(false);
                    retryCount++;

                    if (retryCount < 3) {
                        activityRef.get().handler.sendEmptyMessageDelayed(MSG_HIGHLIGHT_ON, 200);
                    } else {
                        retryCount = 0;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_content_activity);
        itemName = getIntent().getStringExtra("item");
        fromSource = getIntent().getStringExtra("from");

        initViews();

        handler = new SettingsHandler(this);
        if (!TextUtils.isEmpty(itemName) && itemName.equalsIgnoreCase(getString(R.string.restricted_mode))) {
            handler.sendEmptyMessageDelayed(MSG_START_HIGHLIGHT, 800);
        }
    }

    /**
     * The location name is looked up at the stored location's index, so that index must be within
     * the names array. The toggle shows ConfigManager.isSafeSearchEnabled(), and in pure mode the
     * row and its divider are hidden.
     */
    private void refreshValues() {
        languageText.setText(AppLanguage.getCurrentValue());
        int currentIndex = LocationManager.getLocationIndex(LocationManager.getCurrentLocation());
        String location = LocationManager.getLocationNames(this)[currentIndex];
        locationText.setText(location);

        ToggleButton cbSafeMode = (ToggleButton) findViewById(R.id.cbSafeSearch);
        cbSafeMode.setChecked(ConfigManager.isSafeSearchEnabled());
        if (ConfigManager.isPureMode()) {
            findViewById(R.id.safeSearchLayout).setVisibility(View.GONE);
            findViewById(R.id.lineSafeSearch).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshValues();
    }

    private void initViews() {
        locationText = (TextView) findViewById(R.id.tv_current_location);
        languageText = (TextView) findViewById(R.id.tvCurrentLanguage);

        ((TextView) findViewById(R.id.tv_setting_title)).setText(getText(R.string.settings_content_title));
    }

    public void onLocationItemClickAction(View view) {
        LocationSelectActivity.start(this);
    }

    public void onLanguageItemClickAction(View view) {
        AppLanguage.openSelector(this);
    }

    /**
     * isChecked already reflects the toggle's new state when this runs. ConfigManager is reloaded
     * before the mode is saved, and the toast appears only when the mode is turned on.
     */
    public void onRestrictedModItemClickAction(View view) {
        ToggleButton toggleButton = (ToggleButton) view;
        boolean open = toggleButton.isChecked();

        ConfigManager.reload();
        ConfigManager.setRestrictedMode(open);
        Analytics.getInstance().trackEvent("settings_restricted",
                "type", open ? "true" : "false",
                "refer", fromSource);
        Analytics.getInstance().trackEvent("settings", "action", "restricted_mode", "type", open ? "true" : "false");
        if (open) {
            ToastUtil.show(VidmateApplication.getAppContext(), R.string.restricted_mode_open_toast);
        }
        PrefsUtils.put("settings_restrict_change", true);
        EventBus.getDefault().post(new RestrictedModeChangedEvent());
    }

    /**
     * ToggleButton.performClick flips the toggle and then runs its click handler.
     */
    public void onRestrictedModItemRlClickAction(View view) {
        findViewById(R.id.cbSafeSearch).performClick();
    }


    public void onBackBtnClickAction(View view) {
        finish();
    }

    /**
     * Resets the shared count so each new blink sequence makes three full on/off cycles.
     */
    private void startHighlight() {
        retryCount = 0;
        handler.sendEmptyMessageDelayed(MSG_HIGHLIGHT_ON, 200);
    }

    /**
     * On uses a solid highlight color; off restores the usual list item selector.
     */
    private void highlightSafeSearch(boolean hightlight) {
        if (!hightlight) {
            findViewById(R.id.safeSearchLayout).setBackgroundResource(R.drawable.list_item_selector);
        } else {
            findViewById(R.id.safeSearchLayout).setBackgroundResource(R.color.setting_item_hight_light);
        }
    }

    /**
     * Pending blink messages are removed so none are handled after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
