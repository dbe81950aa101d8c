/*
 * Covers three small screens under Robolectric: the exit goodbye screen's timed and home-key
 * closing, the Bluetooth share screen's chooser, and the special list screen's rows. Time is
 * advanced with screens.follow, or with Thread.sleep plus ShadowLooper.idleMainLooper where work
 * needs real time before main-thread tasks run. A TemporaryFolder supplies the file to share and
 * ServerRule the special list.
 */
package com.lanreza.vidmate.otherscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ad.newad.AppExitGoodByeActivity;
import com.lanreza.vidmate.manager.share.BluetoothShareActivity;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.special.SpecialActiviy;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();

    @Test
    public void goodbyeShowsAndClosesAfterASecondOrAtTheHomeKey() {
        Activity bye = screens.launch(new Intent(app, AppExitGoodByeActivity.class));
        // Window focus is delivered by hand; after it the view must be visible, and the screen
        // must still be open at 900 ms but finished by 1100 ms.
        bye.onWindowFocusChanged(true);
        assertEquals(View.VISIBLE, bye.findViewById(R.id.good_bey_view).getVisibility());
        screens.follow(900);
        assertFalse(bye.isFinishing());
        screens.follow(200);
        assertTrue(bye.isFinishing());

        bye = screens.launch(new Intent(app, AppExitGoodByeActivity.class));
        // Only a close-system-dialogs broadcast whose reason is "homekey" finishes the screen;
        // "recentapps" leaves it open.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        screens.follow(100);
        assertFalse(bye.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        screens.follow(100);
        assertTrue(bye.isFinishing());
    }

    @Test
    public void bluetoothShareSendsTheFileOnlyForAKnownPlatform() throws Exception {
        File video = tmp.newFile("clip.mp4");
        Activity share = screens.launch(new Intent(app, BluetoothShareActivity.class)
                .putExtra("platformType", "Unknown").putExtra("shareFilePath", video.getPath()));
        // With platformType "Unknown" the share button starts nothing, even after a short sleep
        // and an idle of the main looper.
        assertTrue(Screens.click(share, app.getString(R.string.share_bluetooth)));
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        share = screens.launch(new Intent(app, BluetoothShareActivity.class)
                .putExtra("platformType", "Bluetooth").putExtra("shareFilePath", video.getPath()));
        assertTrue(Screens.click(share, app.getString(R.string.share_bluetooth)));
        Intent chooser = null;
        // The chooser may start after a delay, so this polls up to 50 times, about a second of 20
        // ms sleeps.
        for (int i = 0; i < 50 && chooser == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND_MULTIPLE intent whose stream list holds exactly one
        // URI, the shared file's.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(video), uris.get(0));
        assertEquals(1, uris.size());
    }

    @Test
    public void specialListsItsMoviesUnderItsTitle() throws Exception {
        server.serve("special", "{\"data\":[{\"name\":\"Movie X\",\"url\":\"https://m.example/x\"}]}");
        Activity special = screens.launch(new Intent(app, SpecialActiviy.class).putExtra("id", "s1").putExtra("title", "Summer"));
        for (int i = 0; i < 50 && !Screens.visibleTexts(special).contains("Movie X"); i++) {
            screens.follow(100);
        }
        assertTrue(Screens.visibleTexts(special).containsAll(java.util.Arrays.asList("Summer", "Movie X")));
        // The id extra becomes the whole query of the special request; the title extra is shown as
        // is.
        assertEquals("id=s1", server.requests().get(0).query);
        // The list is the first child of the container view; clicking its row 0 opens a screen
        // with the movie's url extra.
        ListView list = (ListView) ((android.view.ViewGroup) special.findViewById(R.id.container)).getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("https://m.example/x", screens.follow(300).get(0).getIntent().getStringExtra("url"));
    }
}
