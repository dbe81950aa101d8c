/*
 * Main settings menu. Its rows open sub-screens, clear the cache or open a translation help page,
 * and each handled tap also tracks a "setting" analytics event that names the row. initViews
 * attaches the shared click listener, hides the log-out row and caches the row labels; applyIcons
 * then draws an icon on each label. onClick dispatches on the tapped view's id.
 */
package com.lanreza.vidmate.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.helper.BrowserHelper;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.eventbus.EventBusSkinFragmentActivity;
import com.lanreza.vidmate.manager.CacheManager;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.ui.settings.SettingsContentActivity;
import com.lanreza.vidmate.ui.settings.SettingsOtherActivity;
import com.lanreza.vidmate.utils.SettingIconLoader;

public class SettingActivity extends EventBusSkinFragmentActivity implements View.OnClickListener {


    /**
     * Label views cached in initViews; applyIcons sets their icons.
     */
    private TextView notificationView;
    private TextView downloadView;
    private TextView generalView;
    private TextView clearCacheView;
    private TextView aboutUsView;
    private TextView logOutView;
    private TextView helpTranslateView;

    /**
     * Hidden and given no listener, so its taps never reach onClick, although its label still
     * receives an icon.
     */
    private View logOutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.ll_setting_notification).setOnClickListener(this);
        findViewById(R.id.ll_setting_download).setOnClickListener(this);
        findViewById(R.id.ll_setting_general).setOnClickListener(this);
        findViewById(R.id.ll_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.ll_setting_about_us).setOnClickListener(this);
        findViewById(R.id.ll_setting_help_translate).setOnClickListener(this);

        logOutLayout = findViewById(R.id.ll_setting_log_out);

        logOutLayout.setVisibility(View.GONE);
        logOutLayout.setOnClickListener(null);

        notificationView = (TextView) (findViewById(R.id.tv_setting_notification));
        downloadView = (TextView) (findViewById(R.id.tv_setting_download));
        generalView = (TextView) (findViewById(R.id.tv_setting_general));
        clearCacheView = (TextView) (findViewById(R.id.tv_setting_clear_cache));
        aboutUsView = (TextView) (findViewById(R.id.tv_setting_about_us));
        logOutView = (TextView) (findViewById(R.id.tv_setting_log_out));
        helpTranslateView = (TextView) (findViewById(R.id.tv_setting_help_translate));

        // Must come after the findViewById calls above, because it reads the cached label fields.
        applyIcons();
    }

    @Override
    public void onClick(View v) {
        // Ids with no case fall through without effect.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

            case R.id.ll_setting_about_us: {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                Analytics.getInstance().track("setting", "name", "about_us");
                break;
            }

            // The confirmation toast is shown as soon as CacheManager.clear returns, without any
            // check of its outcome.
            case R.id.ll_setting_clear_cache: {
                CacheManager.clear();
                Analytics.getInstance().track("setting", "name", "clear_cache");

                Toast.makeText(this, R.string.setting_tip_cacheclear, Toast.LENGTH_SHORT).show();
                break;
            }

            case R.id.ll_setting_download: {
                startActivity(new Intent(SettingActivity.this, SettingDownloadActivity.class));
                Analytics.getInstance().track("setting", "name", "download");
                break;
            }

            case R.id.ll_setting_general: {
                Intent intent = new Intent(SettingActivity.this, SettingsContentActivity.class);
                // Passes "from" = "settings" as an extra to the content settings screen.
                intent.putExtra("from", "settings");
                startActivity(intent);
                Analytics.getInstance().track("setting", "name", "general");
                break;
            }

            case R.id.ll_setting_help_translate: {
                // The help URL comes from the "url_translator_help" preference and goes through
                // UrlManager.resolve before the in-app browser helper opens it, with "setting"
                // passed as its source.
                String url = AppConfig.getPref("url_translator_help");
                String resolveUrl = UrlManager.resolve(url);

                BrowserHelper.openUrl(
                        this, resolveUrl, "setting", true, "setting", null, false);
                Analytics.getInstance().track("setting", "name", "help_translate");
                break;
            }

            case R.id.ll_setting_notification: {
                startActivity(new Intent(SettingActivity.this, SettingsOtherActivity.class));
                Analytics.getInstance().track("setting", "name", "notification");
                break;
            }
        }
    }

    /**
     * Sets one drawable on each cached label. The fields are assigned in initViews, so calling
     * this earlier would pass null views.
     */
    public void applyIcons() {
        SettingIconLoader.load(helpTranslateView, R.drawable.setting_help_translate);
        SettingIconLoader.load(notificationView, R.drawable.setting_notification);
        SettingIconLoader.load(downloadView, R.drawable.setting_download);
        SettingIconLoader.load(generalView, R.drawable.setting_general);
        SettingIconLoader.load(clearCacheView, R.drawable.setting_clear_cache);
        SettingIconLoader.load(aboutUsView, R.drawable.setting_about_us);
        SettingIconLoader.load(logOutView, R.drawable.setting_log_out);
    }
}
