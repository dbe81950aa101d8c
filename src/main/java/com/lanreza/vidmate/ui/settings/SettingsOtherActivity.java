/*
 * Shows the "other settings" screen. On create it reads each stored preference into its toggle or
 * label, and it writes a preference back whenever the user changes a control. Toggle changes go
 * through the on...ClickAction handlers, and each on...Rl handler clicks the matching toggle, so a
 * tap on the row and a tap on the toggle take the same path. Player type and online video quality
 * are picked from list dialogs whose row positions map straight to stored numbers, and the
 * on-screen labels are refreshed from those same numbers. Most changes also send an Analytics
 * event under "settings".
 */
package com.lanreza.vidmate.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.favhis.OptionListAdapter;
import com.lanreza.vidmate.manager.ActivityTracker;
import com.lanreza.vidmate.manager.CacheManager;
import com.lanreza.vidmate.manager.PushManager;
import com.lanreza.vidmate.player.VmPlayerSupport;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.skin.SkinManager;
import com.lanreza.vidmate.ui.video.VideoQualityPrefs;
import com.lanreza.vidmate.widgets.dialog.DialogBuilder;
import com.lanreza.vidmate.widgets.dialog.DialogClickListener;
import com.lanreza.vidmate.widgets.dialog.DialogFactory;
import com.lanreza.vidmate.widgets.dialog.DialogHandle;

public class SettingsOtherActivity extends BaseSkinFragmentActivity {
    /**
     * Holds the "from" intent extra, which is null when the extra is absent.
     */
    private String fromSource="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_other_activity);
        fromSource = getIntent().getStringExtra("from");
        applyWindowStyle();
    }

    private void applyWindowStyle() {
        final ToggleButton chk = (ToggleButton) findViewById(R.id.chkPushNotification);
        boolean checked = PushManager.isEnabled(this);
        chk.setChecked(checked);

        boolean dayMode = SkinManager.getInstance().isDayMode();
        ToggleButton nightModeBtn = (ToggleButton) findViewById(R.id.cbNightMode);
        // The toggle stands for night mode, so it is checked when the skin is not in day mode.
        nightModeBtn.setChecked(!dayMode);

        //AutoPlay 开关
        final ToggleButton cbAutoVideo = (ToggleButton) findViewById(R.id.cbAutoVideo);
        // Auto play counts as on when the preference was never written.
        boolean autoPlayChecked = AppPrefs.getBoolean("video_detail_auto_play", true);
        cbAutoVideo.setChecked(autoPlayChecked);

        final TextView tvPlayer = (TextView) findViewById(R.id.tvPlayer);
        int type = AppPrefs.getInt("@ppt");
        TextView tvSettingTitle = (TextView)this.findViewById(R.id.tv_setting_title);
        tvSettingTitle.setText(getText(R.string.setting_other_title));

        updateOnlineVideoQualityText();

        // Only a stored "@ppt" of 1 shows the other-player label, and any other value shows the
        // internal one. This matches the fallback in showPlayerSelectDialog.
        if (type == 1) {
            tvPlayer.setText(resources.getString(R.string.setting_videoplayer_other));
        } else {
            tvPlayer.setText(resources.getString(R.string.setting_videoplayer_internal));
        }

        final ToggleButton cbVMPlayer = findViewById(R.id.cbVMPlayer);
        // The toggle counts as enabled when no value is stored.
        boolean vmPlayerEnable = AppPrefs.getBoolean("@pvmp", true);
        cbVMPlayer.setChecked(vmPlayerEnable);

        LinearLayout vmp = findViewById(R.id.vmp_lyt);
        // The row stays visible only where VmPlayerSupport.isSupported() is true, so the toggle
        // cannot be reached on devices without support.
        if (!VmPlayerSupport.isSupported()) {
            vmp.setVisibility(View.GONE);
        } else {
            vmp.setVisibility(View.VISIBLE);
        }
    }

    public void onBackBtnClickAction(View v) {
        finish();
    }

    public void onPushNotificationClickAction(View v) {
        // By the time this runs, the tap or performClick has already flipped the toggle, so
        // isChecked() is the new state that gets stored and logged.
        Boolean checked = ((ToggleButton) v).isChecked();
        PushManager.setEnabled(this,checked);
        Toast.makeText(this, R.string.setting_tip_success, Toast.LENGTH_SHORT).show();
        Analytics.getInstance().onEvent("settings", "action", "notifications", "type", checked ? "true" : "false");
    }

    public void onOnlineVideoQualityClickAction(View v) {
        showResolutionDialog();
    }

    public void onChangePlayerClickAction(View v) {
        showPlayerSelectDialog();
    }

    public void onResetPrivatePwdClickAction(View v) {
        // Overwrites the stored privacy verify key with an empty string, with no confirmation
        // step.
        AppPrefs.putString("privacy_video_verify_key","");
        Toast.makeText(this, R.string.setting_clear_password_tips, Toast.LENGTH_SHORT).show();
        Analytics.getInstance().onEvent("settings", "action", "reset_private");
    }

    public void onClearCacheClickAction(View v) {
        CacheManager.clearCache();
        Analytics.getInstance().onEvent("settings", "action", "clear_cache");
        Toast.makeText(this, R.string.setting_tip_cacheclear, Toast.LENGTH_SHORT).show();
    }

    public void onNightModeClickRlAction(View v) {
        // Clicking the toggle flips its checked state and fires its own click handling, so tapping
        // the row and tapping the toggle behave the same.
        findViewById(R.id.cbNightMode).performClick();
    }

    public void onNightModeClickAction(View v) {
        // After the skin mode flips, ActivityTracker is told about the change together with this
        // activity.
        SkinManager.getInstance().toggleMode();
        ActivityTracker.getInstance().onSkinChanged(this);
    }


    public void onBrightnessClickAction(View v) {
        ActivityTracker.getInstance().adjustBrightness(this);
    }



    private void showPlayerSelectDialog() {
        // The array order fixes the stored value. Position 0 is the internal player and position 1
        // the other player, and the tapped position is written to "@ppt" unchanged.
        int[] picResIds = new int[]{R.string.setting_videoplayer_internal, R.string.setting_videoplayer_other};
        String[] labels = new String[picResIds.length];
        for (int i = 0; i < picResIds.length; i++) {
            labels[i] = resources.getString(picResIds[i]);
        }

        DialogBuilder builder = new DialogBuilder();
        builder.context = this;
        builder.title = getString(R.string.setting_select_videoplayer);
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.rightButtonText = getString(R.string.g_cancel);
        // Only the cancel button is configured, so a button click just dismisses the dialog.
        // Choosing an item is handled by the list listener further down.
        builder.listener = new DialogClickListener() {
            @Override
            public void onDismiss(DialogHandle handle) {
            }

            @Override
            public void onClick(DialogHandle dialogHandle, View view) {
                dialogHandle.dismiss();
            }
        };

        final DialogHandle dialog = DialogFactory.showListDialog(builder);
        int type = AppPrefs.getInt("@ppt");
        // any stored type other than the external player falls back to the internal one
        int selected = 0;
        if (type == 1) {
            selected = type;
        }
        // Taken before the list is shown, so the analytics event can report the player that was in
        // use before the change.
        String oldPlayer = resources.getString(picResIds[selected]);

        // The ListView is looked up inside the dialog after it is shown. The adapter then marks
        // the current choice.
        ListView listView = dialog.getView().findViewById(R.id.dlv);
        OptionListAdapter adapter = new OptionListAdapter(this, labels);
        adapter.setSelectedPosition(selected);
        adapter.setSelectMode(2);
        listView.setAdapter(adapter);
        final String finalOldPlayer = oldPlayer;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvPlayer = findViewById(R.id.tvPlayer);
                tvPlayer.setText(resources.getString(picResIds[position]));
                // For example, tapping the second row stores 1, so applyWindowStyle later shows
                // the other-player label.
                AppPrefs.putInt("@ppt", position);

                Analytics.getInstance().onEvent("player_type","type",resources.getString(picResIds[position]));
                // Every player choice also resets "M3U8Plyaer" to 0, whichever row was picked.
                AppPrefs.putInt("M3U8Plyaer", 0);
                dialog.dismiss();
                Analytics.getInstance().onEvent("settings", "action", "player", "old", finalOldPlayer, "new", resources.getString(picResIds[position]));
            }
        });
    }

    private void showResolutionDialog() {
        Analytics.getInstance().onEvent("video_set_resolution");
        // The order matters. Quality values 1, 2 and 3 map to positions 0, 1 and 2 (high, medium,
        // low) here and in updateOnlineVideoQualityText.
        int[] picResIds = new int[]{R.string.setting_resolution_high,R.string.setting_resolution_medium,R.string.setting_resolution_low};
        String[] labels = new String[picResIds.length];
        for (int i = 0; i < picResIds.length; i++) {
            labels[i] = resources.getString(picResIds[i]);
        }

        DialogBuilder builder = new DialogBuilder();
        builder.context = this;
        builder.title = getString(R.string.setting_select_resolution);
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.rightButtonText = getString(R.string.g_cancel);
        builder.listener = new DialogClickListener() {
            @Override
            public void onDismiss(DialogHandle dialogHandle) {

            }

            @Override
            public void onClick(DialogHandle dialogHandle, View view) {
                dialogHandle.dismiss();
            }
        };

        final DialogHandle dialog = DialogFactory.showListDialog(builder);
        // Turns the stored 1-based quality into the 0-based row to highlight. For example, quality
        // 2 highlights "medium" at position 1.
        int selectIndex = VideoQualityPrefs.getQuality() - 1;

        ListView listView = dialog.getView().findViewById(R.id.dlv);
        OptionListAdapter adapter = new OptionListAdapter(this, labels);
        adapter.setSelectedPosition(selectIndex);
        adapter.setSelectMode(2);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int oldQuality = VideoQualityPrefs.getQuality();
                // For example, tapping "low" at position 2 stores 3.
                int newQuality = position + 1;

                Analytics.getInstance().onEvent("settings", "action", "video_quality", "old", oldQuality, "new", newQuality);

                AppPrefs.putInt("video_ytb_quality", newQuality);
                // Re-reads the quality through VideoQualityPrefs so the label reflects the value
                // just written.
                updateOnlineVideoQualityText();
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps quality 1, 2 or 3 to its label, and any other value leaves the label empty.
     */
    private void updateOnlineVideoQualityText(){
        int resId = VideoQualityPrefs.getQuality();
        String sVideoQuality = "";
        switch (resId) {
            case 1:
                sVideoQuality = resources.getString(R.string.setting_musicquality_high);
                break;
            case 2:
                sVideoQuality = resources.getString(R.string.setting_musicquality_medium);
                break;
            case 3:
                sVideoQuality = resources.getString(R.string.setting_musicquality_low);
                break;
        }

        TextView tvOnlineVideoQuality = findViewById(R.id.tvOnlineVideoQuality);
        tvOnlineVideoQuality.setText(sVideoQuality);
    }

    public void onPushNotificationRlClickAction(View v) {
        // Clicks the toggle, so the row and the toggle share onPushNotificationClickAction.
        findViewById(R.id.chkPushNotification).performClick();
    }

    public void onAutoPlayClickRlAction(View v) {
        findViewById(R.id.cbAutoVideo).performClick();
    }

    public void onAutoVideoClickAction(View v) {
        Boolean checked = ((ToggleButton) v).isChecked();
        AppPrefs.putBoolean("video_detail_auto_play", checked);
        Toast.makeText(this, R.string.setting_tip_autoplayvideo, Toast.LENGTH_SHORT).show();
        Analytics.getInstance().onEvent("settings", "action", "autoPlay", "type", checked ? "true" : "false");
    }

    public void onVMPlayerClickRlAction(View v) {
        findViewById(R.id.cbVMPlayer).performClick();
    }

    public void onVMPlayerClickAction(View v) {
        Boolean checked = ((ToggleButton) v).isChecked();
        // The value is only stored and logged, with no toast, unlike the push and auto-play
        // toggles.
        AppPrefs.putBoolean("@pvmp", checked);
        Analytics.getInstance().onEvent("settings", "action", "vmplayer", "type", checked ? "true" : "false");
    }
}
