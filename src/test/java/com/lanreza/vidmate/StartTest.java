package com.lanreza.vidmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.ui.language.ChooseLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final Screens screens = new Screens();

    private List<Class<?>> start(Intent intent) {
        List<Class<?>> classes = new ArrayList<>();
        classes.add(screens.launch(intent).getClass());
        for (Activity a : screens.follow(3000)) {
            classes.add(a.getClass());
        }
        return classes;
    }

    @Test
    public void hostStartsThePluginApplication() {
        assertSame(app, VidmateApplication.getAppContext());
        assertSame(Looper.getMainLooper(), VidmateApplication.getMainHandler().getLooper());
        Activity main = screens.launch(new Intent(app, MainActivity.class));
        assertSame(main, VidmateApplication.getInstance().getCurrentActivity());
    }

    @Test
    public void launcherReachesMainThroughBothWelcomeScreensWithTheOpenData() {
        List<Class<?>> path = start(Screens.launcherIntent().putExtra("jsOpenData", "js1"));
        assertEquals(List.of(com.lanreza.vidmate.host.WelcomeActivity.class, WelcomeActivity.class, MainActivity.class), path);
        Intent main = screens.current().getIntent();
        assertEquals("js1", main.getStringExtra("jsOpenData"));
        assertTrue(main.getBooleanExtra("firstInstall", false));
    }

    @Test
    public void hostOpensTheLanguageChooserWhenItsLaunchSettingAsks() {
        app.getSharedPreferences("host_launch", Context.MODE_PRIVATE).edit().putBoolean("need_language_choice", true).commit();
        assertEquals(List.of(com.lanreza.vidmate.host.WelcomeActivity.class, ChooseLanguageActivity.class),
                start(Screens.launcherIntent()));
    }

    @Test
    public void firstStartInIndiaChoosesALanguageThenOpensMain() {
        prefs.edit().putString("country", "IN").commit();
        assertEquals(ChooseLanguageActivity.class, start(Screens.launcherIntent()).get(2));
        assertTrue(Screens.click(screens.current(), "English"));
        assertEquals(MainActivity.class, screens.follow(1000).get(0).getClass());
        // English stays the user's language; Hindi becomes the content language
        assertEquals("en", prefs.getString("LanguageUser", null));
        assertEquals("hi", prefs.getString("LanguageStatus", null));
        assertEquals("hi", prefs.getString("key_language", null));
    }

    @Test
    public void anOlderVersionWithCacheInIndiaIsAskedAgainButANewerOneIsNot() throws Exception {
        prefs.edit().putString("country", "IN").putBoolean("key_first_install", false)
                .putString("appprever", "4.2100").commit();
        assertTrue(new File(app.getCacheDir(), "page").createNewFile());
        assertEquals(ChooseLanguageActivity.class, start(new Intent(app, WelcomeActivity.class)).get(1));

        prefs.edit().putString("appprever", "4.2300").commit();
        assertEquals(MainActivity.class, start(new Intent(app, WelcomeActivity.class)).get(1));
    }

    @Test
    public void skippingKeepsTheDeviceLanguageAndOpensMain() {
        Activity chooser = screens.launch(new Intent(app, ChooseLanguageActivity.class));
        assertTrue(Screens.click(chooser, "Skip"));
        assertEquals(MainActivity.class, screens.follow(500).get(0).getClass());
        assertTrue(chooser.isFinishing());
        assertEquals("en", prefs.getString("LanguageUser", null));
        assertEquals("en", prefs.getString("key_language", null));
    }
}
