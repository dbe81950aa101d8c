/*
 * Shows the download settings screen and keeps each row in step with its stored value: initViews
 * reads values from AppPrefs, PrefsUtils or AppLabelUtils, and onClick writes the new value back
 * when a row is tapped. Boolean rows flip a stored flag and mirror it on a ToggleButton. The
 * Wi-Fi-only, notification sound and floating notification rows also push the value to
 * DownloadSettingsUtils and announce it by broadcast. Numeric and choice rows open list dialogs
 * whose item click stores the pick and refreshes the label. The download path is picked in
 * DownloadPathSelectorActivity after a storage permission check, and a MessageHandler can make the
 * Wi-Fi-only row blink when the screen is opened for it.
 */
package com.lanreza.vidmate.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.favhis.OptionListAdapter;
import com.lanreza.vidmate.manager.DeviceStorageManager;
import com.lanreza.vidmate.permission.PermissionAction;
import com.lanreza.vidmate.permission.PermissionActionManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.settings.path.DownloadPathSelectorActivity;
import com.lanreza.vidmate.utils.AppLabelUtils;
import com.lanreza.vidmate.utils.DownloadSettingsUtils;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.widgets.NoScrollListView;
import com.lanreza.vidmate.widgets.dialog.DialogBuilder;
import com.lanreza.vidmate.widgets.dialog.DialogClickListener;
import com.lanreza.vidmate.widgets.dialog.DialogFactory;
import com.lanreza.vidmate.widgets.dialog.DialogHandle;

import java.lang.ref.WeakReference;

public class SettingDownloadActivity extends BaseSkinFragmentActivity implements View.OnClickListener {
    /**
     * Holds the "item" intent extra; only "wifi_only", in any letter case, has an effect, and it
     * schedules the blink hint in onCreate.
     */
    private String focusItem;

    /**
     * Message codes for MessageHandler: SHOW_HINT starts the sequence, then BLINK_ON and BLINK_OFF
     * alternate 200 ms apart.
     */
    private static int MSG_SHOW_HINT = 901;
    private static int MSG_BLINK_ON = 902;
    private static int MSG_BLINK_OFF = 903;
    /**
     * Number of BLINK_OFF steps already run in the current blink; only startBlink and
     * MessageHandler read or write it.
     */
    private static int blinkCount = 0;

    private TextView downloadPathText;
    private TextView taskCountText;
    private TextView resumeModeText;
    private View resumeModeLayout;
    private ToggleButton onlyWifiToggle;
    private ToggleButton showHiddenToggle;
    private ToggleButton copyLinkToggle;
    private ToggleButton notificationToggle;
    private ToggleButton notificationFloatToggle;
    private ToggleButton deleteApkToggle;
    private View langOptionView;
    private TextView langOptionText;
    private TextView currentLangText;
    private ToggleButton fastDownloadModeToggle;

    /**
     * Built lazily, first in initViews and again in onClick if still null; it is handed
     * currentLangText when constructed.
     */
    private LanguageSelector languageSelector = null;
    /**
     * Fallback label for the current-language field, used when LanguageSelector returns an empty
     * or null name.
     */
    private String defaultLangText;

    private TextView musicQualityText;
    /**
     * Created in onCreate after initViews; startBlink and the handler itself post through this
     * field, so it must be set before any blink message is handled.
     */
    MessageHandler messageHandler;

    /**
     * Parallel to musicQualityValues: index i pairs a label with the value stored under
     * "music_quality", so positions 0, 1, 2 mean "high", "normal", "low".
     */
    final int[] musicQualityLabelIds = new int[]{R.string.setting_musicquality_high, R.string.setting_musicquality_medium, R.string.setting_musicquality_low};
    /**
     * Index 1, "normal", is the fallback wherever the stored quality is missing, empty or unknown.
     */
    final String[] musicQualityValues = new String[]{"high", "normal", "low"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_download_activity);

        // Must be built before initViews runs, because initViews falls back to it when no language
        // name is available.
        defaultLangText = getString(R.string.setting_des_current) + ":";
        initViews();

        focusItem = getIntent().getStringExtra("item");
        // The handler must exist before the message below is posted, and it also drives every
        // later blink step.
        messageHandler = new MessageHandler(this);
        if (!TextUtils.isEmpty(focusItem) && focusItem.equalsIgnoreCase("wifi_only")) {
            // Posted 800 ms later; the isEmpty check covers a missing extra, for which
            // getStringExtra returns null.
            messageHandler.sendEmptyMessageDelayed(MSG_SHOW_HINT, 800);
        }
    }


    /**
     * Registers this activity as click listener on every row and toggle and fills each label or
     * toggle from its store; stores and defaults differ per key, e.g. Wi-Fi-only defaults to off
     * while notification sound defaults to on.
     */
    private void initViews() {
        findViewById(R.id.btnBack).setOnClickListener(this);

        findViewById(R.id.rl_download_in_wifi).setOnClickListener(this);
        findViewById(R.id.rl_setting_fast_download_mod).setOnClickListener(this);
        findViewById(R.id.rl_setting_copy_link).setOnClickListener(this);
        findViewById(R.id.rl_setting_notification).setOnClickListener(this);
        findViewById(R.id.rl_setting_notification_float).setOnClickListener(this);
        findViewById(R.id.rl_setting_show_hidden).setOnClickListener(this);
        findViewById(R.id.rl_setting_delete_apk_after_installation).setOnClickListener(this);

        ((TextView)findViewById(R.id.tv_setting_title)).setText(getText(R.string.setting_download));
        musicQualityText = (TextView) findViewById(R.id.tvMusicQuality);
        // Must follow the assignment above, since the refresh writes straight into
        // musicQualityText; any exception there is only printed.
        refreshMusicQualityText();

        resumeModeLayout = findViewById(R.id.llDownloadResumeMode);
        resumeModeText = (TextView) findViewById(R.id.tvDownloadResumeMode);
        // refreshResumeModeText uses resumeModeText without a null check, so it has to run after
        // the lookup above.
        refreshResumeModeText();

        downloadPathText = (TextView) findViewById(R.id.tvDownloadPath);
        // Shows the path exactly as stored under "gPathDonload"; onActivityResult repeats this
        // read when the selector returns.
        downloadPathText.setText(AppPrefs.getString("gPathDonload"));

        int taskCount = AppPrefs.getInt("@dtc");
        // A missing or non-positive "@dtc" is shown as 2, which matches position 1 ("2") that
        // showTaskCountDialog preselects in the same case.
        if (taskCount <= 0) {
            taskCount = 2;
        }
        taskCountText = (TextView) findViewById(R.id.tvTaskCount);
        taskCountText.setText("" + taskCount);

        // Defaults to true; when false the language row below is disabled and drawn in the
        // secondary color.
        boolean subtitleMode = AppPrefs.getBoolean("subtitle_mode", true);

        // 设置语言选项
        langOptionView = findViewById(R.id.btnLangOption);
        langOptionText = (TextView) findViewById(R.id.tvLangOption);
        currentLangText = (TextView) findViewById(R.id.tvCurrLang);

        if (subtitleMode) {
            langOptionView.setEnabled(true);
            // The enabled color comes from SkinCompatResources so it follows the skin, while the
            // disabled color is read from plain resources.
            langOptionText.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.tv_color1));
        } else {
            langOptionView.setEnabled(false);
            langOptionText.setTextColor(this.resources.getColor(R.color.tv_color2));
        }

        // 设置当前语言
        if (languageSelector == null) {
            languageSelector = new LanguageSelector(this, currentLangText);
        }
        String langLabel = languageSelector.getCurrentLanguageName();
        // An empty or null name falls back to defaultLangText, the current-language string
        // followed by ":".
        if (!TextUtils.isEmpty(langLabel)) {
            currentLangText.setText(langLabel);
        } else {
            // 默认
            currentLangText.setText(defaultLangText);
        }

        onlyWifiToggle = (ToggleButton) findViewById(R.id.chkDownloadOnlyWifi);
        // Reads PrefsUtils with default false; onClick toggles the same key with the same default,
        // so the two sites must agree.
        onlyWifiToggle.setChecked(PrefsUtils.get("key_download_only_wifi", false));

        findViewById(R.id.btnDownloadPath).setOnClickListener(this);
        findViewById(R.id.llDownloadResumeMode).setOnClickListener(this);
        findViewById(R.id.btnTaskCount).setOnClickListener(this);
        findViewById(R.id.chkDownloadMode).setOnClickListener(this);
        findViewById(R.id.btnDownloadOption).setOnClickListener(this);
        findViewById(R.id.chkSubtitleMode).setOnClickListener(this);
        findViewById(R.id.btnLangOption).setOnClickListener(this);
        findViewById(R.id.btnMusicQuality).setOnClickListener(this);
        findViewById(R.id.chkDownloadOnlyWifi).setOnClickListener(this);

        copyLinkToggle = (ToggleButton) findViewById(R.id.chkCopyLink);
        // The clipboard-detection flag lives in AppLabelUtils, not AppPrefs, with default true;
        // onClick writes it back to the same store.
        copyLinkToggle.setChecked(AppLabelUtils.get("key_clipboard_switch", true));
        copyLinkToggle.setOnClickListener(this);

        showHiddenToggle = (ToggleButton) findViewById(R.id.chkShowHiddenLink);
        // Only "show_hidden_files" sets the toggle, though onClick also writes
        // "recognize_no_media" to match it.
        showHiddenToggle.setChecked(AppPrefs.getBoolean("show_hidden_files", false));
        showHiddenToggle.setOnClickListener(this);

        notificationToggle = (ToggleButton) findViewById(R.id.chkNotification);
        notificationToggle.setChecked(PrefsUtils.get("key_download_notify_sound", true));
        notificationToggle.setOnClickListener(this);

        notificationFloatToggle = (ToggleButton) findViewById(R.id.chkNotificationFloat);
        notificationFloatToggle.setChecked(PrefsUtils.get("key_download_notify_float", false));
        notificationFloatToggle.setOnClickListener(this);

        deleteApkToggle = (ToggleButton) findViewById(R.id.chkDeleteApkAfterInstallation);
        deleteApkToggle.setChecked(PrefsUtils.get("key_delete_apk_after_installation", true));
        deleteApkToggle.setOnClickListener(this);

        // Looked up without setting a checked state; the fast-download row forwards its clicks to
        // this toggle.
        fastDownloadModeToggle = (ToggleButton) findViewById(R.id.chkDownloadMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Single dispatcher keyed on view id. A row container for a boolean setting calls
        // performClick on its ToggleButton and returns, so the toggle's id re-enters here and the
        // store-and-report logic runs only once per tap.
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnDownloadOption:
                showDownloadOptionDialog();
                break;
            case R.id.btnDownloadPath:
                // The path selector opens only after the permission check passes.
                checkStorageAndOpenPath();
                // Tracked on every tap, whether or not the selector opens, together with device
                // and storage figures from DeviceStorageManager.
                Analytics.getInstance().track("settings",

                        "action", "path",

                        "has_sd", DeviceStorageManager.hasSdCard(),

                        "model", Build.MODEL,
                        "brand", Build.BRAND,
                        "storage", DeviceStorageManager.getStorageSize(),
                        "storage_left", DeviceStorageManager.getStorageLeft()
                );
                break;
            case R.id.btnLangOption:{
                // initViews normally built the selector already; the null check keeps this path
                // working if it did not.
                if (languageSelector == null) {
                    languageSelector = new LanguageSelector(this, currentLangText);
                }
                languageSelector.showSelectDialog();
                break;
            }
            case R.id.btnTaskCount:
                showTaskCountDialog();
                break;
            case R.id.btnMusicQuality:
                showMusicQualityDialog();
                break;
            case R.id.llDownloadResumeMode:
                showResumeModeDialog();
                break;
            case R.id.chkCopyLink:
                // A ToggleButton has already flipped its checked state when its click listener
                // runs, so isChecked is the new value to store.
                Boolean isChecked = copyLinkToggle.isChecked();
                AppLabelUtils.put("key_clipboard_switch", isChecked);
                Toast.makeText(this, R.string.setting_tip_success, Toast.LENGTH_SHORT).show();
                Analytics.getInstance().track("settings",
                        "action", "detection",
                        "type", isChecked ? "true" : "false"
                );
                break;

            case R.id.chkShowHiddenLink: {
                boolean checked = showHiddenToggle.isChecked();

                // Both keys always take the same value: showing hidden files also turns on
                // recognize_no_media, and hiding them clears both.
                if (checked) {
                    AppPrefs.putBoolean("show_hidden_files", true);
                    AppPrefs.putBoolean("recognize_no_media", true);
                } else {
                    AppPrefs.putBoolean("show_hidden_files", false);
                    AppPrefs.putBoolean("recognize_no_media", false);
                }
                Analytics.getInstance().track("settings",
                        "action", "hidden",
                        "type", checked ? "true" : "false"
                );
                break;
            }
            case R.id.chkDownloadOnlyWifi:
            case R.id.rl_download_in_wifi: {
                // A tap on the row is turned into a click on the toggle, which comes back here as
                // chkDownloadOnlyWifi and does the work.
                if (view.getId() == R.id.rl_download_in_wifi) {
                    onlyWifiToggle.performClick();
                    return;
                }
                // The new value is derived from the stored pref, not the toggle; e.g. stored false
                // gives stored true, a checked toggle and a broadcast with code 1000 carrying
                // true.
                boolean check = PrefsUtils.get("key_download_only_wifi", false);
                PrefsUtils.put("key_download_only_wifi", !check);
                // Forces the toggle to the stored value, overriding the state the toggle flipped
                // to, so toggle and pref cannot drift apart.
                onlyWifiToggle.setChecked(!check);
                DownloadSettingsUtils.setOnlyWifi(!check);
                sendSettingBroadcast(!check, 1000);

                Analytics.getInstance().track("settings",
                        "action", "wifi",
                        "type", !check ? "true" : "false"
                );
                break;
            }
            case R.id.rl_setting_notification:
            case R.id.chkNotification: {
                if (view.getId() == R.id.rl_setting_notification) {
                    notificationToggle.performClick();
                    return;
                }
                // Same pattern as Wi-Fi-only but with default true and code 1001; this case sends
                // no Analytics event.
                boolean check = PrefsUtils.get("key_download_notify_sound", true);
                PrefsUtils.put("key_download_notify_sound", !check);
                notificationToggle.setChecked(!check);
                DownloadSettingsUtils.setNotifySound(!check);
                sendSettingBroadcast(!check, 1001);

                break;
            }
            case R.id.rl_setting_notification_float:
            case R.id.chkNotificationFloat:
                if (view.getId() == R.id.rl_setting_notification_float) {
                    notificationFloatToggle.performClick();
                    return;
                }
                // Declared without braces, so check is in scope for the rest of the switch block;
                // the delete-APK case uses check1 to avoid clashing with it.
                boolean check = PrefsUtils.get("key_download_notify_float", false);
                PrefsUtils.put("key_download_notify_float", !check);
                notificationFloatToggle.setChecked(!check);
                DownloadSettingsUtils.setNotifyFloat(!check);
                // Code 1002 selects the floating-notification action and its is_open_notify_float
                // extra.
                sendSettingBroadcast(!check, 1002);

                Analytics.getInstance().track("download_complete_noti",
                        "type", !check ? "true" : "false"
                );
                break;
            case R.id.rl_setting_delete_apk_after_installation:
            case R.id.chkDeleteApkAfterInstallation:
                if (view.getId() == R.id.rl_setting_delete_apk_after_installation) {
                    deleteApkToggle.performClick();
                    return;
                }
                // Default true; this case only updates the pref and the toggle, with no
                // DownloadSettingsUtils call or broadcast.
                boolean check1 = PrefsUtils.get("key_delete_apk_after_installation", true);
                PrefsUtils.put("key_delete_apk_after_installation", !check1);
                deleteApkToggle.setChecked(!check1);

                Analytics.getInstance().track("auto_delete_apk",
                        "type", !check1 ? "true" : "false");
                break;
            case R.id.rl_setting_fast_download_mod:
                // Forwards the tap to the fast-download toggle; nothing else follows in this case.
                fastDownloadModeToggle.performClick();
                break;
            default:
        }
    }

    /**
     * Maps the request code to an action and a boolean extra: 1000 for Wi-Fi-only, 1001 for
     * notification sound, 1002 for floating notification. isSuccess carries the new setting value,
     * not an outcome.
     */
    private void sendSettingBroadcast(boolean isSuccess, int requestCode) {
        Intent intent = new Intent();
        if (requestCode == 1000) {
            intent.setAction("com.lanreza.vidmate.action.DOWNLOAD_WIFI_SETTING");
            intent.putExtra("is_only_wifi", isSuccess);
        } else if (requestCode == 1001) {
            intent.setAction("com.lanreza.vidmate.action.DOWNLOAD_NOTIFY_SETTING");
            intent.putExtra("is_open_notify_sound", isSuccess);
        } else if (requestCode == 1002) {
            intent.setAction("com.lanreza.vidmate.action.DOWNLOAD_NOTIFY_FLOAT_SETTING");
            intent.putExtra("is_open_notify_float", isSuccess);
        }

        this.sendBroadcast(intent);
    }

    private void openPathSelector() {
        Intent intent;
        // Request code 888 is the one onActivityResult checks before re-reading the stored path;
        // the "from" extra is set to "settings".
        intent = new Intent(this, DownloadPathSelectorActivity.class);
        intent.putExtra("from", "settings");
        startActivityForResult(intent, 888);
    }

    private void checkStorageAndOpenPath() {
        // The permission check and request run against the activity VidmateApplication reports as
        // current, not this one; when that is null the tap does nothing.
        Activity currentActivity = VidmateApplication.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(currentActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // With WRITE_EXTERNAL_STORAGE already granted the selector opens at once.
                openPathSelector();
            } else {
                // Otherwise the selector launch is wrapped in a PermissionAction registered under
                // code 10013, the same code passed to the permission request below.
                PermissionActionManager.getInstance().register(new PermissionAction(10013, new Runnable() {
                    @Override
                    public void run() {
                        openPathSelector();
                    }
                }));
                // The request shows the storage_permission_msg rationale string and asks only for
                // WRITE_EXTERNAL_STORAGE.
                pub.devrel.easypermissions.EasyPermissions.requestPermissions(currentActivity, currentActivity.getString(R.string.storage_permission_msg),
                        10013, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is re-read whenever request 888 returns, whatever the resultCode, so a
        // cancelled pick just shows the unchanged stored path.
        if (requestCode == 888) {
            downloadPathText.setText(AppPrefs.getString("gPathDonload"));
        }
    }

    private void showDownloadOptionDialog() {
        String[] wifiOptionItems = {"1", "2", "3", "4", "5", "6"};
        String[] honeycombOptionItems = {"1", "2", "3", "4"};

        DialogBuilder builder = new DialogBuilder();
        builder.context = this;
        builder.cancelable = true;
        builder.canceledOnTouchOutside = false;
        builder.title = getString(R.string.setting_doption);
        builder.negativeText = getString(R.string.g_cancel);
        builder.positiveText = getString(R.string.g_ok);
        DialogHandle dialog = DialogFactory.createWithLayout(builder);

        FrameLayout contentView = dialog.getContentView();
        // Read before the dialog opens so that the old value can be reported next to the new one
        // on confirm.
        int legacyWifiThreadCount = AppPrefs.getInt("@dxthcw");

        NoScrollListView lv_wifi = (NoScrollListView) contentView.findViewById(R.id.lv_wifi);

        OptionListAdapter mWifiAdapter = new OptionListAdapter(this, wifiOptionItems);
        mWifiAdapter.setSelectedPosition(legacyWifiThreadCount - 1);
        lv_wifi.setAdapter(mWifiAdapter);
        lv_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click only moves the highlight; nothing is stored until the right-hand button
                // is pressed.
                mWifiAdapter.setSelectedPosition(position);
                mWifiAdapter.notifyDataSetChanged();

            }
        });

        int legacyHoneycombThreadCount = AppPrefs.getInt("@dxthc");
        NoScrollListView lv_honeycomb = (NoScrollListView) contentView.findViewById(R.id.lv_honeycomb);

        OptionListAdapter mHoneycombAdapter = new OptionListAdapter(this, honeycombOptionItems);
        mHoneycombAdapter.setSelectedPosition(legacyHoneycombThreadCount - 1);
        lv_honeycomb.setAdapter(mHoneycombAdapter);
        lv_honeycomb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHoneycombAdapter.setSelectedPosition(position);
                mHoneycombAdapter.notifyDataSetChanged();

            }
        });

        // The left button dismisses without saving; the right button saves the selections of both
        // lists, shows a toast and tracks old and new counts.
        builder.listener = new DialogClickListener() {
            @Override
            public void onClick(DialogHandle dialog, View view) {
                switch (view.getId()) {
                    case R.id.pop_window_btn_left_id:
                        dialog.dismiss();
                        break;
                    case R.id.pop_window_btn_right_id:
                        dialog.dismiss();
                        // Converts the position back to a count; e.g. the third row, position 2,
                        // stores 3.
                        int wifiMaxCount = mWifiAdapter.getSelectedPosition() + 1;
                        AppPrefs.putInt("@dxthcw", wifiMaxCount);
                        int honeycombMaxCount = mHoneycombAdapter.getSelectedPosition() + 1;
                        AppPrefs.putInt("@dxthc", honeycombMaxCount);
                        Toast.makeText(SettingDownloadActivity.this, R.string.setting_tip_success, Toast.LENGTH_SHORT).show();

                        Analytics.getInstance().track("settings",

                                "action", "download_option",

                                "wificnt_old", legacyWifiThreadCount,
                                "wificnt", wifiMaxCount,

                                "honeycombcnt_old", legacyHoneycombThreadCount,
                                "honeycombcnt", honeycombMaxCount

                        );
                        break;
                }
            }

            @Override
            public void onCancel(DialogHandle dialog) {

            }
        };
    }

    /**
     * Offers "1" to "6" as task counts; picking one stores and shows it at once and closes the
     * dialog, while the only button, labelled cancel, just dismisses.
     */
    private void showTaskCountDialog() {
        int max = 6;
        String[] items = new String[max];
        for (int i = 1; i <= max; i++) {
            items[i - 1] = String.valueOf(i);
        }

        DialogBuilder builder = new DialogBuilder();
        builder.context = this;
        builder.title = getString(R.string.setting_select_taskcount);
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.positiveText = getString(R.string.g_cancel);
        builder.listener = new DialogClickListener() {
            @Override
            public void onClick(DialogHandle dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogHandle dialog) {

            }
        };

        final DialogHandle dialog = DialogFactory.create(builder);

        // 获取上次选择的值
        int position = 1;
        int taskCount = AppPrefs.getInt("@dtc");
        if (taskCount > 0) {
            position = taskCount - 1;
        }

        // Captured before any click so that Analytics reports the count the dialog opened with.
        final String legacy = "" + items[position];

        final ListView listView = (ListView) dialog.getContentView().findViewById(R.id.dlv);
        OptionListAdapter adapter = new OptionListAdapter(this, items);
        adapter.setSelectedPosition(position);
        adapter.setChoiceMode(2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label at position p parses to p+1, e.g. position 0 gives 1, so the stored
                // count matches the row the user tapped.
                int taskCount = Integer.parseInt(items[position]);
                taskCountText.setText("" + taskCount);
                AppPrefs.putInt("@dtc", taskCount);
                dialog.dismiss();

                Analytics.getInstance().track("settings",

                        "action", "tasks",

                        "old", legacy,
                        "new", taskCount

                );
            }
        });
    }

    /**
     * Normalises the stored quality, preselects its row and stores a new pick on item click while
     * updating the label. Any exception in the whole body is printed and otherwise ignored.
     */
    private void showMusicQualityDialog() {
        try {
            Analytics.getInstance().track("setting_music_quality");

            String downloadQuality = AppPrefs.getString("music_quality");
            // Null and empty are both treated as unset, and "normal" is written back so later
            // reads see a real value.
            if (downloadQuality == null) {
                downloadQuality = musicQualityValues[1];
                AppPrefs.putString("music_quality", downloadQuality);
            } else {
                if (downloadQuality.equals("")) {
                    downloadQuality = musicQualityValues[1];
                    AppPrefs.putString("music_quality", downloadQuality);
                }
            }

            // Labels are resolved in musicQualityLabelIds order, so a list position is also an
            // index into musicQualityValues.
            String[] qualityItems = new String[musicQualityLabelIds.length];
            for (int i = 0; i < musicQualityLabelIds.length; i++) {
                qualityItems[i] = resources.getString(musicQualityLabelIds[i]);
            }

            DialogBuilder builder = new DialogBuilder();
            builder.context = this;
            builder.title = getString(R.string.setting_select_musicquality);
            builder.cancelable = true;
            builder.canceledOnTouchOutside = true;
            builder.positiveText = getString(R.string.g_cancel);
            builder.listener = new DialogClickListener() {
                @Override
                public void onClick(DialogHandle dialog, View view) {
                    dialog.dismiss();
                }
                @Override
                public void onCancel(DialogHandle dialog) {
                }
            };

            final DialogHandle dialog = DialogFactory.create(builder);

            final ListView listView = (ListView) dialog.getContentView().findViewById(R.id.dlv);
            OptionListAdapter adapter = new OptionListAdapter(this, qualityItems);

            // A stored value other than the three known ones is rewritten to "normal" and row 1 is
            // preselected.
            if (downloadQuality.equals(musicQualityValues[0])) {
                adapter.setSelectedPosition(0);
            } else if (downloadQuality.equals(musicQualityValues[1])) {
                adapter.setSelectedPosition(1);
            } else if (downloadQuality.equals(musicQualityValues[2])) {
                adapter.setSelectedPosition(2);
            } else {
                // default
                AppPrefs.putString("music_quality", musicQualityValues[1]);
                adapter.setSelectedPosition(1);
            }
            adapter.setChoiceMode(2);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Read before the new value is written, so Analytics gets the previous
                    // quality.
                    String oldValue = AppPrefs.getString("music_quality");

                    // Maps the tapped row to its value and label; e.g. position 0 stores "high"
                    // and shows the high label.
                    if (position >= 0 && position < musicQualityValues.length) {
                        AppPrefs.putString("music_quality", musicQualityValues[position]);
                        if (musicQualityText != null) {
                            musicQualityText.setText(resources.getString(musicQualityLabelIds[position]));
                        }
                    } else {
                        // default
                        AppPrefs.putString("music_quality", musicQualityValues[1]);
                        if (musicQualityText != null) {
                            musicQualityText.setText(resources.getString(musicQualityLabelIds[1]));
                        }
                    }
                    dialog.dismiss();
                    Analytics.getInstance().track("settings",
                            "action", "music_quality",
                            "old", oldValue,
                            "new", musicQualityValues[position]);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same normalisation as the dialog, writing "normal" for a missing, empty or
     * unknown value, then shows the matching label; exceptions are printed and ignored.
     */
    private void refreshMusicQualityText() {
        try {
            String downloadQuality = AppPrefs.getString("music_quality");
            if (downloadQuality == null) {
                downloadQuality = musicQualityValues[1];
                AppPrefs.putString("music_quality", downloadQuality);
            } else {
                if (downloadQuality.equals("")) {
                    downloadQuality = musicQualityValues[1];
                    AppPrefs.putString("music_quality", downloadQuality);
                }
            }

            if (downloadQuality.equals(musicQualityValues[0])) {
                musicQualityText.setText(resources.getString(musicQualityLabelIds[0]));
            } else if (downloadQuality.equals(musicQualityValues[1])) {
                musicQualityText.setText(resources.getString(musicQualityLabelIds[1]));
            } else if (downloadQuality.equals(musicQualityValues[2])) {
                musicQualityText.setText(resources.getString(musicQualityLabelIds[2]));
            } else {
                // default
                AppPrefs.putString("music_quality", musicQualityValues[1]);
                musicQualityText.setText(resources.getString(musicQualityLabelIds[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists never, always and Wi-Fi in that order, matching codes 40000, 40001 and 40002 at
     * positions 0, 1 and 2; an unset mode reads as 40001, always.
     */
    private void showResumeModeDialog() {
        String[] items = new String[]{getString(R.string.setting_download_resume_mode_never),
                getString(R.string.setting_download_resume_mode_always), getString(R.string.setting_download_resume_mode_wifi)};
        // 获取上次选择的值
        int position = 0;
        // A stored value outside the three codes leaves position 0, never, preselected.
        int legacyMode = PrefsUtils.get("key_download_resume_mode", 40001);
        if (legacyMode == 40000) {
            position = 0;
        } else if (legacyMode == 40001) {
            position = 1;
        } else if (legacyMode == 40002) {
            position = 2;
        }

        DialogBuilder builder = new DialogBuilder();
        builder.context = this;
        builder.title = getString(R.string.setting_download_resume_mode);
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.positiveText = getString(R.string.g_cancel);
        builder.listener = new DialogClickListener() {
            @Override
            public void onClick(DialogHandle dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogHandle dialog) {

            }
        };

        final DialogHandle dialog = DialogFactory.create(builder);
        final ListView listView = (ListView) dialog.getContentView().findViewById(R.id.dlv);
        OptionListAdapter adapter = new OptionListAdapter(this, items);
        adapter.setSelectedPosition(position);
        adapter.setChoiceMode(2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The old name is computed before the write so Analytics can report both modes.
                String old = resumeModeName(PrefsUtils.get("key_download_resume_mode", 40001));
                if (position == 0) {
                    PrefsUtils.put("key_download_resume_mode", 40000);
                } else if (position == 1) {
                    PrefsUtils.put("key_download_resume_mode", 40001);
                } else if (position == 2) {
                    PrefsUtils.put("key_download_resume_mode", 40002);
                }
                Analytics.getInstance().track("settings",
                        "action", "resume",
                        "old", old,
                        "new", resumeModeName(PrefsUtils.get("key_download_resume_mode", 40001)));
                // Runs after the write so the label on the screen shows the new choice.
                refreshResumeModeText();
            }
        });
    }

    /**
     * Shows always for 40001 and never for 40000; any other code, including unknown ones, is shown
     * with the Wi-Fi label.
     */
    private void refreshResumeModeText() {
        int mode = PrefsUtils.get("key_download_resume_mode", 40001);
        if (mode == 40001) {
            resumeModeText.setText(getString(R.string.setting_download_resume_mode_always1));
        } else if (mode == 40000) {
            resumeModeText.setText(getString(R.string.setting_download_resume_mode_never1));
        } else {
            resumeModeText.setText(getString(R.string.setting_download_resume_mode_wifi1));
        }
    }

    /**
     * Resets the shared counter, then posts the first BLINK_ON after 200 ms; three ON/OFF rounds
     * at 200 ms each make the blink last about 1.2 s.
     */
    private void startBlink() {
        blinkCount = 0;
        messageHandler.sendEmptyMessageDelayed(MSG_BLINK_ON, 200);
    }


    /**
     * Swaps the Wi-Fi-only row between the highlight color and its normal list_item_selector
     * background.
     */
    private void setHighlight(boolean high) {
        if (!high) {
            findViewById(R.id.rl_download_in_wifi).setBackgroundResource(R.drawable.list_item_selector);
        } else {
            findViewById(R.id.rl_download_in_wifi).setBackgroundResource(R.color.setting_item_hight_light);
        }
    }

    /**
     * Gives Analytics a readable mode name; any code other than 40000 or 40001 is reported as
     * "wifi".
     */
    private String resumeModeName(int mode) {
        if (mode == 40001) {
            return "always";
        } else if (mode == 40000) {
            return "never";
        } else {
            return "wifi";
        }
    }

    // Blinks the "download only in wifi" row three times
    static class MessageHandler extends Handler {
        /**
         * Held weakly so queued delayed messages do not keep a finished activity reachable; each
         * step checks get() for null and stops once it is cleared.
         */
        WeakReference<SettingDownloadActivity> activityRef;

        public MessageHandler(SettingDownloadActivity activity) {
            // Bound to the activity's main looper so handleMessage runs on the UI thread, where
            // the row background can be changed.
            super(activity.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The hint message just hands over to startBlink, which resets the counter and starts
            // the ON/OFF chain.
            if (msg.what == MSG_SHOW_HINT) {
                if (activityRef.get() != null) {
                    activityRef.get().startBlink();
                }

            } else if (msg.what == MSG_BLINK_ON) {
                if (activityRef.get() != null) {
                    activityRef.get().setHighlight(true);
                    // Schedules the matching OFF 200 ms later through the activity's
                    // messageHandler field, which is this same handler.
                    activityRef.get().messageHandler.sendEmptyMessageDelayed(MSG_BLINK_OFF, 200);
                }

            } else if (msg.what == MSG_BLINK_OFF) {
                if (activityRef.get() != null) {
                    activityRef.get().setHighlight(false);
                    // blinkCount is static, so it is shared by every handler instance. It is reset
                    // to 0 when a blink starts and after the third OFF.
                    blinkCount++;
                    // Trace: after the first OFF the count is 1 and ON is posted again; after the
                    // third OFF it is 3, so the chain ends after three flashes.
                    if (blinkCount < 3) {
                        activityRef.get().messageHandler.sendEmptyMessageDelayed(MSG_BLINK_ON, 200);
                    } else {
                        blinkCount = 0;
                    }

                }

            }
        }
    }
}
