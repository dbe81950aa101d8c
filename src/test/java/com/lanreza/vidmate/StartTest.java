/*
 * Robolectric tests of the start path. Each test launches an intent through Screens, follows the
 * activities it starts for some clock time, and checks which screens open, in what order, and with
 * which extras and preferences. ServerRule answers the app's API requests. A nested application
 * subclass runs its own server during the host's onCreate, so a configuration loaded at start can
 * be checked against a later tap.
 */
package com.lanreza.vidmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.host.ShellApplication;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.recommend.fullmovie.FullMovieDetailActivity;
import com.lanreza.vidmate.recommend.fullmovie.FullMovieFilterNewActivity;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.home.tab.HomeTabManagerActivity;
import com.lanreza.vidmate.ui.language.ChooseLanguageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final Screens screens = new Screens();

    /**
     * The launched activity's class comes first, then each activity that opens within 3000 ms.
     * Callers index into this list, so get(1) is the first screen after the launched one.
     */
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
        // The plugin application's static accessors must point at Robolectric's application and
        // main looper.
        assertSame(app, VidmateApplication.getAppContext());
        assertSame(Looper.getMainLooper(), VidmateApplication.getMainHandler().getLooper());
        Activity main = screens.launch(new Intent(app, MainActivity.class));
        assertSame(main, VidmateApplication.getInstance().getCurrentActivity());
    }

    @Test
    public void launcherReachesMainThroughBothWelcomeScreensWithTheOpenData() {
        // The extra set on the launcher intent has to pass through both welcome screens to reach
        // main.
        List<Class<?>> path = start(Screens.launcherIntent().putExtra("jsOpenData", "js1"));
        assertEquals(List.of(com.lanreza.vidmate.host.WelcomeActivity.class, WelcomeActivity.class, MainActivity.class), path);
        Intent main = screens.current().getIntent();
        assertEquals("js1", main.getStringExtra("jsOpenData"));
        assertTrue(main.getBooleanExtra("firstInstall", false));
    }

    @Test
    public void hostOpensTheLanguageChooserWhenItsLaunchSettingAsks() {
        // This setting lives in its own preferences file, "host_launch", not in the default
        // preferences.
        app.getSharedPreferences("host_launch", Context.MODE_PRIVATE).edit().putBoolean("need_language_choice", true).commit();
        assertEquals(List.of(com.lanreza.vidmate.host.WelcomeActivity.class, ChooseLanguageActivity.class),
                start(Screens.launcherIntent()));
    }

    @Test
    public void firstStartInIndiaChoosesALanguageThenOpensMainWithTheTabsLoadedForIt() throws Exception {
        // The tabs are served out of order and only two carry "home": true. The test expects main
        // to show Home then Music, sorted by "order". It expects the tab manager to list all
        // three.
        server.serve("api/home_tabs", "{\"listHomeTab\":[{\"tag\":\"music\",\"type\":\"music\",\"name\":\"Music\",\"home\":true,"
                + "\"order\":2},{\"tag\":\"home\",\"type\":\"home\",\"name\":\"Home\",\"home\":true,\"order\":1},"
                + "{\"tag\":\"movie\",\"type\":\"movie\",\"name\":\"Movies\",\"order\":3}]}");
        server.serve("api/nav_sites", "{\"listNav\":[{\"code\":\"a\",\"name\":\"A\",\"url\":\"http://a.example\"}]}");
        prefs.edit().putString("country", "IN").commit();
        // The launcher path is host welcome, welcome, chooser, so the chooser is at index 2.
        assertEquals(ChooseLanguageActivity.class, start(Screens.launcherIntent()).get(2));
        assertTrue(Screens.click(screens.current(), "English"));
        List<Activity> opened = List.of();
        // Polls for at most 100 rounds of 100 ms until the click has opened a screen.
        for (int i = 0; i < 100 && opened.isEmpty(); i++) {
            opened = screens.follow(100);
        }
        // the chooser has loaded the tabs before main opens
        assertEquals(List.of("VidMate", "Home", "Music", "+"), Screens.visibleTexts(opened.get(0)));
        assertTrue(Screens.click(opened.get(0), "+"));
        Activity manager = screens.follow(500).get(0);
        assertEquals(HomeTabManagerActivity.class, manager.getClass());
        assertTrue(Screens.visibleTexts(manager).containsAll(List.of("Home", "Music", "Movies")));
        // English stays the user's language; Hindi becomes the content language
        assertEquals("en", prefs.getString("LanguageUser", null));
        assertEquals("hi", prefs.getString("LanguageStatus", null));
        assertEquals("hi", prefs.getString("key_language", null));
    }

    @Test
    public void anOlderVersionWithCacheInIndiaIsAskedAgainButANewerOneIsNot() throws Exception {
        // Both runs below use the same preferences except for "appprever". The result flips from
        // the chooser to main.
        prefs.edit().putString("country", "IN").putBoolean("key_first_install", false)
                .putString("appprever", "4.2100").commit();
        // An entry in the cache folder, so that the cache is not empty.
        assertTrue(new File(app.getCacheDir(), "page").createNewFile());
        // Index 1 because WelcomeActivity is launched directly here.
        assertEquals(ChooseLanguageActivity.class, start(new Intent(app, WelcomeActivity.class)).get(1));

        prefs.edit().putString("appprever", "4.2300").commit();
        assertEquals(MainActivity.class, start(new Intent(app, WelcomeActivity.class)).get(1));
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothing() {
        Activity welcome = screens.launch(new Intent(app, WelcomeActivity.class));
        welcome.onBackPressed();
        // Back pressed before the delay ends must cancel what the splash would open, even after
        // 3000 ms.
        assertEquals(List.of(), screens.follow(3000));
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

    /** The host's application, started while a stand-in server answers with a configuration. */
    public static class ConfiguredStart extends ShellApplication {
        static StubServer config;

        @Override
        public void onCreate() {
            // Saved so the property can be restored once super.onCreate returns. Only the start
            // then reads the configuration server.
            String previous = System.getProperty("vidmate.server");
            try {
                File root = Files.createTempDirectory("server").toFile();
                new File(root, "api/dev").mkdirs();
                Files.write(new File(root, "api/dev/config").toPath(), "{\"is_open_new_movie_detail\":0}".getBytes());
                // Port 0 lets the server take any free port; url() reports the one it got.
                config = StubServer.start(root, 0);
                System.setProperty("vidmate.server", config.url());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
            System.setProperty("vidmate.server", previous);
        }
    }

    @Test
    @Config(application = ConfiguredStart.class)
    public void theConfigurationLoadedAtStartDecidesTheFirstMovieTap() throws Exception {
        server.serve("api/fullmovie_filt", "[{\"key\":\"genre\",\"default\":\"Genre\",\"options\":[\"Action\"]}]");
        server.serve("api/fullmovie_list", "{\"total\":1,\"listMovie\":[{\"imdb_id\":\"1\",\"title\":\"Item 1\"}]}");
        start(Screens.launcherIntent());
        Activity movies = screens.launch(new Intent(app, FullMovieFilterNewActivity.class).putExtra("Filter", "Filter"));
        // The list fills in asynchronously, so the click is retried until "Item 1" is shown.
        for (int i = 0; i < 100 && !Screens.click(movies, "Item 1"); i++) {
            screens.follow(100);
        }
        // Read before the configuration is reset below, since the reset does not change an intent
        // that was already recorded.
        Intent detail = shadowOf(movies).getNextStartedActivity();
        ConfiguredStart.config.stop();
        // the defaults again for the tests after this one
        server.serve("api/dev/config", "{}");
        // get() waits for the reload, so the next test starts with the default configuration.
        ConfigManager.reload().get();
        assertEquals(FullMovieDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
