/*
 * Top-level settings screen. Each public handler takes the tapped view, opens the content, about,
 * download or other settings screen, and logs a "settings" event with a matching action name.
 */
package com.lanreza.vidmate.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.me.AboutActivity;
import com.lanreza.vidmate.ui.me.SettingDownloadActivity;

public class SettingsActivity extends BaseSkinFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_setting_title)).setText(getText(R.string.setting));

		// Pure mode swaps in a different content description string; the title is the same in both
		// modes.
		if (ConfigManager.isPureMode()) {
			((TextView) findViewById(R.id.tv_settings_content_des)).setText(getText(R.string.settings_content_des_pure));
		} else {
			((TextView) findViewById(R.id.tv_settings_content_des)).setText(getText(R.string.settings_content_des));
		}
	}

	public void onBackBtnClickAction(View view) {
		finish();
	}

	public void onContentItemClickAction(View view) {
		Intent intent = new Intent(this, SettingsContentActivity.class);
		startActivity(intent);

		Analytics.getInstance().trackEvent("settings", "action", "content");
	}

	public void onAboutItemClickAction(View view) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);

		Analytics.getInstance().trackEvent("settings", "action", "about_us");
	}

	public void onDownloadItemClickAction(View view) {
		Intent intent = new Intent(this, SettingDownloadActivity.class);
		startActivity(intent);

		Analytics.getInstance().trackEvent("settings", "action", "download");
	}

	public void onOthersItemClickAction(View view) {
		Intent intent = new Intent(this, SettingsOtherActivity.class);
		startActivity(intent);

		Analytics.getInstance().trackEvent("settings", "action", "others");
	}
}
