package com.lanreza.vidmate;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lanreza.vidmate.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start in its host, Robolectric (README: "Start"). It launches the manifest's
 * launcher, or the activity of -Dstart.activity with the string extras of
 * -Dstart.extras="key=value;key=value", as Android would; -Dstart.prefs="key=value;..." first
 * puts strings into the app's default preferences. It follows the start from screen to screen
 * for -Dstart.millis of clock time (default 5000) and prints each screen's activity and visible
 * texts, saving a PNG of its window in target/start/ (-Dstart.media=<folder> first gives each file
 * of the folder a MediaStore row: .mp3, .m4a and .aac as music, the others as videos); then, for each text of
 * -Dstart.clicks="text;text", it clicks the view that shows it and follows on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    @Test
    public void start() throws Exception {
        android.content.SharedPreferences.Editor prefs =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (String[] kv : pairs(System.getProperty("start.prefs", ""))) {
            prefs.putString(kv[0], kv[1]);
        }
        prefs.commit();
        if (!System.getProperty("start.media", "").isEmpty()) {
            com.lanreza.vidmate.testing.MediaStoreProvider.install();
            com.lanreza.vidmate.testing.MediaStoreProvider.addFolder(new File(System.getProperty("start.media")));
        }

        String activity = System.getProperty("start.activity", "");
        Intent intent = activity.isEmpty() ? Screens.launcherIntent()
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
        for (String[] kv : pairs(System.getProperty("start.extras", ""))) {
            intent.putExtra(kv[0], kv[1]);
        }

        Screens screens = new Screens();
        int n = 0;
        show(screens.launch(intent), ++n);
        java.util.Iterator<String> clicks = java.util.Arrays.asList(System.getProperty("start.clicks", "").split(";")).iterator();
        while (true) {
            for (Activity next : screens.follow(Long.getLong("start.millis", 5000))) {
                show(next, ++n);
            }
            String text = clicks.hasNext() ? clicks.next() : "";
            if (text.isEmpty()) {
                break;
            }
            System.out.println("Click \"" + text + "\": " + (Screens.click(screens.current(), text) ? "done" : "not shown"));
        }
        System.out.println("Reached: " + screens.current().getClass().getName());
    }

    private static void show(Activity activity, int n) throws Exception {
        File png = new File("target/start/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        Screens.savePng(activity, png);
        System.out.println("Screen " + n + ": " + activity.getClass().getName());
        System.out.println("  texts: " + Screens.visibleTexts(activity));
        System.out.println("  png: " + png.getPath());
    }

    private static java.util.List<String[]> pairs(String spec) {
        java.util.List<String[]> pairs = new java.util.ArrayList<>();
        for (String item : spec.split(";")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                pairs.add(new String[]{item.substring(0, eq).trim(), item.substring(eq + 1)});
            }
        }
        return pairs;
    }
}
