/*
 * Tests the video player screen in two ways. The first plays a given URL with its controls and
 * suspends background music. The second plays a finished download from the files list, returns to
 * the refreshed list, and shows an error view for a missing file. ShadowMediaPlayer supplies the
 * duration registered for each data source, and its create listener keeps the latest player in
 * device.
 */
package com.lanreza.vidmate.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;
import com.lanreza.vidmate.player.music.MusicController;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.download.MyFilesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();
    private ShadowMediaPlayer device;

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheAddressGivenWithItsControlsAndPausesTheMusic() {
        String url = server.url() + "/clip.mp4";
        // The URL gets a 60 s duration with no preparation delay, which the screen shows as 01:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> device = shadow);
        // State 2 is the value MusicPlayerTest pairs with playing music, so opening a video should
        // send the music service a suspend command.
        MusicController.getInstance().state = 2;
        VideoTask task = new VideoTask();
        task.videoItem.put("#title", "Clip");
        Activity player = screens.launch(new Intent(app, NewPlayerActivity.class)
                .putExtra("videoType", 1).putExtra("videoEntity", task).putExtra("videoUrl", url));
        // Other services may start first, so this skips ahead to the intent for the music service.
        Intent command = shadowOf(app).getNextStartedService();
        while (!command.getComponent().getClassName().endsWith("MusicPlayerService")) {
            command = shadowOf(app).getNextStartedService();
        }
        assertEquals(MusicController.ACTION_SUSPEND, command.getIntExtra("MSG", 0));
        // Set to 1 after the command is seen, so the music state no longer matches the playing
        // value for the rest of the test.
        MusicController.getInstance().state = 1;
        ShadowLooper.idleMainLooper();
        assertEquals("Clip", text(player, R.id.player_title));
        assertEquals("01:00", text(player, R.id.player_duration));
        assertEquals(ShadowMediaPlayer.State.STARTED, device.getState());
        // Advancing 2.6 s of playback shows 00:02 as the current position.
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        assertEquals("00:02", text(player, R.id.player_current));

        player.findViewById(R.id.player_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, device.getState());
        SeekBar bar = player.findViewById(R.id.player_seek);
        // Setting progress and then calling onStopTrackingTouch acts like releasing a drag. The
        // player seeks to 30000 ms.
        bar.setProgress(30000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertEquals(30000, device.getCurrentPositionRaw());
        player.findViewById(R.id.player_play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, device.getState());

        // Tapping the video surface hides the bottom control bar.
        player.findViewById(R.id.player_surface).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.player_bottom).getVisibility());
        player.findViewById(R.id.player_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playsADownloadedFileFromTheDownloadsAndShowsThemAgain() throws Exception {
        // A 1000-byte body is served for the download. The loop then waits up to 10 s for the task
        // to reach DONE.
        server.serve("home.mp4", new byte[1000]);
        VideoItem home = new VideoItem();
        home.put("@url", server.url() + "/home.mp4");
        home.put("#title", "Home video");
        VideoTask task = DownloadManager.getInstance().addTask(home);
        for (int i = 0; i < 500 && task.getState() != VideoTask.State.DONE; i++) {
            Thread.sleep(20);
        }
        // The duration is registered for the downloaded file's own path, because that path is what
        // the player opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(task.mFilePath))),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> device = shadow);
        Activity files = screens.launch(new Intent(app, MyFilesActivity.class));
        // The list is the first child of the activity content. Its visible texts are the title and
        // the status.
        ListView list = (ListView) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(List.of("Home video", "Done"), Screens.visibleTexts(files));
        shadowOf(list).performItemClick(0);
        // Clicking the item opens the player, which is picked up from the activities started
        // within 500 ms.
        Activity player = screens.follow(500).get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, device.getState());

        // A task added while the player is open appears in the list after going back.
        VideoItem other = new VideoItem();
        other.put("@url", server.url() + "/other.mp4");
        other.put("#title", "Other");
        DownloadManager.getInstance().addTask(other);
        player.onBackPressed();
        screens.follow(200);
        assertTrue(Screens.visibleTexts(files).contains("Other"));

        // Pointing the task at a file that is not there makes the player show its error view.
        task.mFilePath = "/sdcard/Download/broken.mp4";
        Activity broken = screens.launch(new Intent(app, NewPlayerActivity.class).putExtra("videoEntity", task));
        assertEquals(View.VISIBLE, broken.findViewById(R.id.player_error).getVisibility());
    }
}
