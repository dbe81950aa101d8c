/*
 * Drives the settings screens: content (location, language, restricted mode), other settings
 * (player, online quality, night mode), download settings, and the two menus that lead to them.
 * Each test seeds the default preferences, launches a screen through Screens, clicks rows by their
 * shown text or picks rows in the front dialog, and then checks both the stored value and the text
 * the screen shows. Several pickers store a value one above the picked row, and the tests assert
 * those numbers directly.
 */
package com.lanreza.vidmate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.skin.SkinManager;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.ui.home.tab.HomeTabState;
import com.lanreza.vidmate.browser.control.activity.BrowserStandardActivity;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.ui.me.AboutActivity;
import com.lanreza.vidmate.ui.me.SettingActivity;
import com.lanreza.vidmate.ui.me.SettingDownloadActivity;
import com.lanreza.vidmate.ui.settings.LocationSelectActivity;
import com.lanreza.vidmate.ui.settings.SelectLanguageActivity;
import com.lanreza.vidmate.ui.settings.SettingsActivity;
import com.lanreza.vidmate.ui.settings.SettingsContentActivity;
import com.lanreza.vidmate.ui.settings.SettingsOtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final Screens screens = new Screens();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a row of the list in the dialog in front. */
    private static void pickInDialog(int position) {
        // Only the latest dialog is searched, and its list must have the id dlv. Idling afterwards
        // runs any work the click posted to the main looper, so the screen's text is updated
        // before the caller asserts.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dlv);
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void contentSettingsShowAndChangeLocationLanguageAndRestrictedMode() {
        // Location "IN" shows as "India"; with no language stored, the screen shows "English".
        prefs.edit().putString("location", "IN").commit();
        Activity content = screens.launch(new Intent(app, SettingsContentActivity.class));
        assertEquals("India", text(content, R.id.tv_current_location));
        assertEquals("English", text(content, R.id.tvCurrentLanguage));

        content.findViewById(R.id.safeSearchLayout).performClick();
        // The restricted-mode row turns on ConfigManager's safe search and also records
        // "settings_restrict_change".
        assertTrue(ConfigManager.isSafeSearchEnabled());
        assertTrue(prefs.getBoolean("settings_restrict_change", false));

        assertTrue(Screens.click(content, "Location"));
        Activity location = screens.follow(200).get(0);
        assertEquals(LocationSelectActivity.class, location.getClass());
        ListView list = location.findViewById(R.id.dlg_ilv);
        // The row index is looked up in LocationManager.LOCATIONS, so the list's rows follow that
        // array's order.
        int japan = java.util.Arrays.asList(com.lanreza.vidmate.manager.location.LocationManager.LOCATIONS).indexOf("JP");
        list.performItemClick(null, japan, japan);
        // nothing changes until the restart is confirmed
        assertEquals("IN", prefs.getString("location", null));
        // The right button confirms: only then is "JP" stored and HomeTabState.needsReload set. A
        // newly launched content screen shows "Japan".
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_right_id).performClick();
        assertEquals("JP", prefs.getString("location", null));
        assertTrue(HomeTabState.needsReload);
        assertEquals("Japan", text(screens.launch(new Intent(app, SettingsContentActivity.class)), R.id.tv_current_location));

        // screens.current() is the content screen just launched; the language row opens
        // SelectLanguageActivity.
        assertTrue(Screens.click(screens.current(), "Language"));
        Activity language = screens.follow(200).get(0);
        assertEquals(SelectLanguageActivity.class, language.getClass());
        assertTrue(Screens.click(language, "हिन्दी"));
        // Tapping the Hindi label stores "hi" under "LanguageUser", and the content screen then
        // shows that label.
        assertEquals("hi", prefs.getString("LanguageUser", null));
        assertEquals("हिन्दी", text(screens.launch(new Intent(app, SettingsContentActivity.class)), R.id.tvCurrentLanguage));
    }

    @Test
    public void aLaterLocationKeepsTheStoredOneCheckedAndBackShowsTheAppliedOne() {
        prefs.edit().putString("location", "IN").commit();
        Activity content = screens.launch(new Intent(app, SettingsContentActivity.class));
        assertTrue(Screens.click(content, "Location"));
        Activity location = screens.follow(200).get(0);
        ListView list = location.findViewById(R.id.dlg_ilv);
        List<String> codes = java.util.Arrays.asList(com.lanreza.vidmate.manager.location.LocationManager.LOCATIONS);
        int japan = codes.indexOf("JP");
        list.performItemClick(null, japan, japan);
        // The left button cancels. The stored IN row stays checked and the clicked JP row is not.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_left_id).performClick();
        assertTrue(((android.widget.Checkable) list.getAdapter().getView(codes.indexOf("IN"), null, list)).isChecked());
        assertFalse(((android.widget.Checkable) list.getAdapter().getView(japan, null, list)).isChecked());

        list.performItemClick(null, japan, japan);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_right_id).performClick();
        // After confirming and pressing back, the first content screen refreshes its location text
        // to Japan.
        location.onBackPressed();
        screens.follow(200);
        assertEquals("Japan", text(content, R.id.tv_current_location));
    }

    @Test
    public void otherSettingsStoreThePlayerQualityAndNightMode() {
        // "@ppt" 1 shows "Other player" and "video_ytb_quality" 3 shows "Low".
        prefs.edit().putInt("@ppt", 1).putInt("video_ytb_quality", 3).commit();
        Activity other = screens.launch(new Intent(app, SettingsOtherActivity.class));
        assertEquals("Other player", text(other, R.id.tvPlayer));
        assertEquals("Low", text(other, R.id.tvOnlineVideoQuality));

        assertTrue(Screens.click(other, "Video player"));
        pickInDialog(0);
        // Picking player row 0 stores 0, shown as "Built-in player".
        assertEquals(0, prefs.getInt("@ppt", -1));
        assertEquals("Built-in player", text(other, R.id.tvPlayer));

        assertTrue(Screens.click(other, "Online video quality"));
        pickInDialog(0);
        // Picking quality row 0 stores 1, shown as "High", so the stored value is the row plus
        // one.
        assertEquals(1, prefs.getInt("video_ytb_quality", 0));
        assertEquals("High", text(other, R.id.tvOnlineVideoQuality));

        assertTrue(Screens.click(other, "Night mode"));
        // The night mode row takes the skin out of day mode at once, with no dialog.
        assertFalse(SkinManager.getInstance().isDayMode());
    }

    @Test
    public void downloadSettingsStoreTheirChoicesAndTellTheDownloadService() {
        prefs.edit().putInt("@dtc", 4).commit();
        Activity download = screens.launch(new Intent(app, SettingDownloadActivity.class));
        // "@dtc" 4 shows "4". The resume mode and music quality show "Always resume" and "Normal"
        // with nothing stored for them.
        assertEquals("4", text(download, R.id.tvTaskCount));
        assertEquals("Always resume", text(download, R.id.tvDownloadResumeMode));
        assertEquals("Normal", text(download, R.id.tvMusicQuality));

        assertTrue(Screens.click(download, "Download on Wi-Fi only"));
        assertTrue(prefs.getBoolean("key_download_only_wifi", false));
        assertTrue(((ToggleButton) download.findViewById(R.id.chkDownloadOnlyWifi)).isChecked());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Besides the preference and the toggle, the Wi-Fi-only switch sends a broadcast; the
        // latest one must carry is_only_wifi true.
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("is_only_wifi", false));

        assertTrue(Screens.click(download, "Downloads at once"));
        pickInDialog(5);
        // Row 5 stores 6 and shows "6", the row plus one.
        assertEquals(6, prefs.getInt("@dtc", 0));
        assertEquals("6", text(download, R.id.tvTaskCount));

        assertTrue(Screens.click(download, "Resume downloads"));
        pickInDialog(2);
        // Row 2 of the resume dialog stores 40002 under "key_download_resume_mode" and shows
        // "Resume on Wi-Fi".
        assertEquals(40002, prefs.getInt("key_download_resume_mode", 0));
        assertEquals("Resume on Wi-Fi", text(download, R.id.tvDownloadResumeMode));

        assertTrue(Screens.click(download, "Download threads"));
        ListView wifi = ShadowDialog.getLatestDialog().findViewById(R.id.lv_wifi);
        // The threads dialog uses its lv_wifi list. Row 2 is saved only after the right button,
        // and "@dxthcw" then holds 3.
        wifi.performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_right_id).performClick();
        assertEquals(3, prefs.getInt("@dxthcw", 0));
    }

    /** Clicks the shown text and returns the activity that this asks for. */
    private static Intent open(Activity a, String text) {
        // The clicked text is the assertion message, so a failure names the row that was not
        // found.
        assertTrue(text, Screens.click(a, text));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theSettingsMenusShowTheModeOpenTheirScreensAndClearTheCache() throws Exception {
        // With pure_mode and a translator help URL stored, the content row's description reads
        // "Location and language".
        prefs.edit().putBoolean("pure_mode", true).putString("url_translator_help", "https://translate.example/help").commit();
        Activity settings = screens.launch(new Intent(app, SettingsActivity.class));
        assertEquals("Location and language", text(settings, R.id.tv_settings_content_des));
        assertEquals(SettingsContentActivity.class.getName(), open(settings, "Content").getComponent().getClassName());
        assertEquals(SettingDownloadActivity.class.getName(), open(settings, "Download").getComponent().getClassName());
        assertEquals(SettingsOtherActivity.class.getName(), open(settings, "Others").getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), open(settings, "About").getComponent().getClassName());

        Activity menu = screens.launch(new Intent(app, SettingActivity.class));
        // The second menu sends Notifications to SettingsOtherActivity and General to
        // SettingsContentActivity, with the extra from="settings".
        assertEquals(SettingsOtherActivity.class.getName(), open(menu, "Notifications").getComponent().getClassName());
        Intent general = open(menu, "General");
        assertEquals(SettingsContentActivity.class.getName(), general.getComponent().getClassName());
        assertEquals("settings", general.getStringExtra("from"));
        Intent help = open(menu, "Help translate");
        assertEquals(BrowserStandardActivity.class.getName(), help.getComponent().getClassName());
        // The help link opens BrowserStandardActivity with the stored "url_translator_help" value
        // passed through UrlManager.resolve.
        assertEquals(UrlManager.resolve("https://translate.example/help"), help.getStringExtra("url"));
        // A file created in the app's cache directory must be gone after "Clear cache", which also
        // shows a confirming toast.
        File cached = new File(app.getCacheDir(), "page.json");
        assertTrue(cached.createNewFile());
        assertTrue(Screens.click(menu, "Clear cache"));
        assertFalse(cached.exists());
        assertEquals("The cache is cleared", ShadowToast.getTextOfLatestToast());
    }
}
