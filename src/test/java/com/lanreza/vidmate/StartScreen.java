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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/**
 * The program's start in its host, Robolectric (README: "Start"). It launches the manifest's
 * launcher, or the activity of -Dstart.activity with the string extras of
 * -Dstart.extras="key=value;key=value", as Android would; -Dstart.prefs="key=value;..." first
 * puts strings (numbers for "int:n") into the app's default preferences. It follows the start
 * from screen to screen for -Dstart.millis of clock time (default 5000) and prints each screen's activity and visible
 * texts, saving a PNG of its window in target/start/ (-Dstart.media=<folder> first gives each file
 * of the folder a MediaStore row: .mp3, .m4a and .aac as music, the others as videos); then, for each text of
 * -Dstart.clicks="text;text", it clicks the view that shows it (in an open dialog first; a row of a
 * list as a tap; "@id/name" the view with that id) and follows on, showing the screen in front
 * again. The device's media player plays every source that ffprobe can read, for its real length.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    private static int toasts;

    @Test
    public void start() throws Exception {
        android.content.SharedPreferences.Editor prefs =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (String[] kv : pairs(System.getProperty("start.prefs", ""))) {
            if (kv[1].startsWith("int:")) {
                prefs.putInt(kv[0], Integer.parseInt(kv[1].substring(4)));
            } else {
                prefs.putString(kv[0], kv[1]);
            }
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

        java.util.Map<String, java.util.Optional<ShadowMediaPlayer.MediaInfo>> probed = new java.util.HashMap<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> probed.computeIfAbsent(
                ReflectionHelpers.getField(source, "dataSource"), address -> java.util.Optional.ofNullable(probe(address))).orElse(null));
        // frames come as the clock moves on, not moving it themselves, so that an endless
        // animation (a spinning cover) lets the screen be followed
        ShadowChoreographer.setPaused(true);
        Screens screens = new Screens().runningServices();
        int n = 0;
        String shown = show(screens.launch(intent), ++n);
        java.util.Iterator<String> clicks = java.util.Arrays.asList(System.getProperty("start.clicks", "").split(";")).iterator();
        boolean clicked = false;
        while (true) {
            java.util.List<Activity> started = screens.follow(Long.getLong("start.millis", 5000));
            for (Intent away : screens.leaving) {
                System.out.println("Left for another app: " + away);
            }
            screens.leaving.clear();
            if (screens.current() == null) {
                System.out.println("No screen is left: the program has closed its last screen.");
                return;
            }
            for (Activity next : started) {
                shown = show(next, ++n);
            }
            // the screen in front again after a click that kept it, or when it changed (a list loaded)
            if (clicked && started.isEmpty() || !state(screens.current()).equals(shown)) {
                shown = show(screens.current(), ++n);
            }
            String text = clicks.hasNext() ? clicks.next() : "";
            if (text.isEmpty()) {
                break;
            }
            clicked = Screens.click(screens.current(), text);
            System.out.println("Click \"" + text + "\": " + (clicked ? "done" : "not shown"));
        }
        System.out.println("Reached: " + screens.current().getClass().getName());
    }

    /**
     * The device's media player knows every source that it can decode: its duration is read with
     * ffprobe from the file or address; a source that ffprobe can't read stays unknown and fails.
     */
    private static ShadowMediaPlayer.MediaInfo probe(String address) {
        try {
            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", address.startsWith("file:") ? android.net.Uri.parse(address).getPath() : address)
                    .redirectErrorStream(true).start();
            String out = new String(ffprobe.getInputStream().readAllBytes()).trim();
            return ffprobe.waitFor() == 0 ? new ShadowMediaPlayer.MediaInfo((int) (Double.parseDouble(out) * 1000), 0) : null;
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return null;
        }
    }

    /** Prints the screen and saves its PNG; returns its state. */
    private static String show(Activity activity, int n) throws Exception {
        File png = new File("target/start/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        Screens.savePng(activity, png);
        System.out.println("Screen " + n + ": " + activity.getClass().getName());
        System.out.println("  texts: " + Screens.visibleTexts(activity));
        for (android.view.View window : Screens.windowsOver(activity)) {
            System.out.println("  open over it: " + Screens.visibleTexts(window));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("  png: " + png.getPath());
        return state(activity);
    }

    /** The screen and the texts that it and the windows open over it show. */
    private static String state(Activity activity) {
        StringBuilder state = new StringBuilder(activity.toString()).append(Screens.visibleTexts(activity));
        for (android.view.View window : Screens.windowsOver(activity)) {
            state.append(Screens.visibleTexts(window));
        }
        return state.toString();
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
