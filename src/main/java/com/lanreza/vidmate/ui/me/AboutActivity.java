/*
 * Builds the about screen. It fills in the app name, the stored version and a resolved website
 * link, then sends every tap through one click handler. That handler opens links, calls the
 * page-like helper, refreshes the country, starts a test install or counts taps on the app icon.
 * Tapping the icon fast enough flips the shared AppConfig.developerMode flag, and showDebugInfo
 * reads that flag to reveal device, country and hot-fix details plus a country-refresh row. The
 * tap counter and its timestamp belong to this instance, so the count starts over whenever the
 * screen is recreated.
 */
package com.lanreza.vidmate.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.control.activity.BrowserSimpleActivity;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.device.DeviceInfo;
import com.lanreza.vidmate.hotfix.HotFixManager;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.manager.FacebookManager;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.manager.country.CountryManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.RepluginNonoUtilHelper;

public class AboutActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    /**
     * Fixed link opened when the app9apps row is tapped; unlike the website row, it is not read
     * from the view.
     */
    private final String websiteUrl = "http://www.9apps.com/android-apps/HD-Video-Downloader-and-Live-TV-VidMate/";

    /**
     * Number of icon taps that each came within 600 ms of the previous one; any slower tap resets
     * it to 0.
     */
    private int clickCount = 0;
    /**
     * uptimeMillis of the previous icon tap. It starts at 0, so the first tap's gap is normally
     * far above 600 ms and resets the count.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        applyWindowStyle();
    }

    /**
     * Attaches the listeners first and calls showDebugInfo last, so the debug block appears at
     * once if developer mode is already on.
     */
    private void applyWindowStyle() {
        findViewById(R.id.llyt_app_website).setVisibility(View.VISIBLE);
        findViewById(R.id.llyt_app_9apps).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.tv_setting_title)).setText(getText(R.string.about_title));

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.appWebsite).setOnClickListener(this);
        findViewById(R.id.appPolicy).setOnClickListener(this);
        findViewById(R.id.app9apps).setOnClickListener(this);
        findViewById(R.id.tvFbLike).setOnClickListener(this);
        findViewById(R.id.ivApp).setOnClickListener(this);
        findViewById(R.id.test_nono).setOnClickListener(this);

        // If resolution yields an empty string, the layout's own text stays. Tapping the row opens
        // whatever text is displayed.
        String url = UrlManager.resolve(getString(R.string.about_website_url));
        TextView about = (TextView) findViewById(R.id.appWebsite);
        if (!TextUtils.isEmpty(url)) {
            about.setText(url);
        }

        String appName = getString(skin.support.R.string.app_name);
        ((TextView) findViewById(R.id.appName)).setText(appName);
        // The version comes from the stored "appver" preference and is appended directly to the
        // label string.
        String version = AppConfig.getPref("appver");

        ((TextView) findViewById(R.id.appVersion)).setText(getString(R.string.dlg_versiong) + version);

        showDebugInfo();
    }

    /**
     * Acts only when developer mode is on. With it off, the call leaves the views as they are.
     */
    private void showDebugInfo() {
        if (AppConfig.developerMode) {
            TextView developText = findViewById(R.id.appDebug);
            developText.setVisibility(View.VISIBLE);
            String clientInfo = DeviceInfo.getClientVersion();
            String country = AppConfig.getPref("country");
            developText
                    .setText("Develop\n" + clientInfo + "\nCountry: " + country + ", Location: " + CountryManager.getLocation() +
                            "\nclientid: " + DeviceInfo.getClientId() + "\ndid: " + DeviceInfo.getDid() + "\nHotFix-Version:" + HotFixManager.get(VidmateApplication.getAppContext()).getVersion());
            TextView countryDebug = (TextView) findViewById(R.id.countryDebug);
            countryDebug.setVisibility(View.VISIBLE);
            // The country row gets its listener only here, so its branch in onClick can be reached
            // only after debug info has been shown.
            countryDebug.setOnClickListener(this);
            countryDebug.setText("Change your country, Current: " + country);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; an id with no matching branch has no effect.
        int id = v.getId();
        if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.appWebsite) {
            // Reads the URL from the row's text, which applyWindowStyle set from the resolved
            // website URL.
            TextView tvAppWebsite = (TextView) findViewById(id);
            openUrl(tvAppWebsite.getText().toString());
        } else if (id == R.id.app9apps) {
            openUrl(websiteUrl);
        } else if (id == R.id.tvFbLike) {
            FacebookManager.likePage(this);
            Analytics.getInstance().track("about", "type", "fb_like");
        } else if (id == R.id.ivApp) {
            toggleDeveloperMode();
        } else if (id == R.id.countryDebug) {
            CountryManager.refresh(this);
        } else if (id == R.id.appPolicy) {
            // The policy page opens in the in-app browser only when the config gives a non-empty
            // URL; otherwise the tap does nothing.
            String policyUrl = ConfigManager.getInstance().getConfig().getPrivacyPolicyUrl();
            if (!TextUtils.isEmpty(policyUrl)) {
                BrowserSimpleActivity.start(this, policyUrl, "about");
            }
        } else if (id == R.id.test_nono) {
            RepluginNonoUtilHelper.getInstance().testInstall(this);
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW. If none can, startActivity throws and
     * the exception is swallowed, so the tap does nothing.
     */
    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each tap within 600 ms of the previous one raises clickCount, and any slower tap resets it
     * to 0. The first tap of a burst therefore counts 0, so the flag flips on the tenth quick tap:
     * taps at 0, 300, ... 2700 ms give counts 0 through 9. Further quick taps push the count past
     * 9, so another flip needs a pause and a fresh burst.
     */
    private void toggleDeveloperMode() {
        long now = SystemClock.uptimeMillis();

        long duration = now - lastClickTime;
        lastClickTime = now;

        if (duration < 600) {
            clickCount++;
        } else {
            clickCount = 0;
        }

        if (9 == clickCount) {
            AppConfig.developerMode = !AppConfig.developerMode;

            if (AppConfig.developerMode) {
                Toast.makeText(this, "The developer mode has been opened!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "The developer mode has been closed!", Toast.LENGTH_SHORT).show();
            }
            showDebugInfo();
        }
    }
}
