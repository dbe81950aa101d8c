/*
 * Tests the music player through the MusicController singleton, the MusicPlayerService it drives,
 * its foreground notification and its screen. ShadowMediaPlayer stands in for the playback device.
 * Controller calls only queue service intents. deliver hands each queued intent to one service
 * instance and idles the main looper, so every check of service or device state comes after a
 * deliver. The singleton's list is cleared before each test and the service is destroyed after,
 * because the controller keeps its state across tests.
 */
package com.lanreza.vidmate.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.player.music.MusicController;
import com.lanreza.vidmate.player.music.MusicItem;
import com.lanreza.vidmate.player.music.MusicPlayerActivity;
import com.lanreza.vidmate.player.music.MusicPlayerService;
import com.lanreza.vidmate.player.music.lyrics.LrcEntity;
import com.lanreza.vidmate.player.music.lyrics.LrcSearchActivity;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MusicController controller = MusicController.getInstance();
    private ServiceController<MusicPlayerService> service;
    private ShadowMediaPlayer device;

    /** A song the device plays for its duration, at a path of this machine. */
    static MusicItem song(Application app, String name, int duration) {
        return song(app, name, duration, "");
    }

    /**
     * Registers the item's file URI with ShadowMediaPlayer, giving its duration in ms and no
     * preparation delay, so the fake player can prepare and play that path. The singer set on the
     * stream is what the notification shows as the artist.
     */
    static MusicItem song(Application app, String name, int duration, String cover) {
        VideoItem stream = new VideoItem();
        stream.put("#singer", "Ann");
        MusicItem item = new MusicItem(name, "file:///sdcard/Music/" + name + ".mp3", cover,
                PlayerHelper.PlayingType.PlayingType_Local, stream);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(item.getPath())),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        return item;
    }

    /** Hands the service the commands sent to it, as Android does, and lets the main looper run. */
    private void deliver() {
        // Every newly created MediaPlayer replaces device, so after a skip device is the newest
        // player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> device = shadow);
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            // The service is built from the first command only. Later commands go to the same
            // instance through startCommand, so its state carries over.
            if (service == null) {
                service = Robolectric.buildService(MusicPlayerService.class, command).create();
            }
            service.withIntent(command).startCommand(0, 1);
        }
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void emptyList() {
        // The controller is a singleton, so songs added in an earlier test would still be in its
        // list.
        controller.getItems().clear();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Inflates the big content view of the latest foreground notification into a throwaway
     * FrameLayout and joins its name and artist texts, e.g. "Alpha by Ann".
     */
    private String notified() {
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        View big = n.bigContentView.apply(app, new FrameLayout(app));
        return ((TextView) big.findViewById(R.id.tv_music_name)).getText() + " by "
                + ((TextView) big.findViewById(R.id.tv_artist_name)).getText();
    }

    /**
     * Clicks the button on a freshly inflated copy of the notification view. The command its click
     * raises is then handed to the service through deliver.
     */
    private void tap(int id) {
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        n.bigContentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        deliver();
    }

    @Test
    public void playsTheListWithItsNotificationButtons() {
        MusicItem a = song(app, "Alpha", 200000);
        MusicItem b = song(app, "Beta", 100000);
        controller.add(b);
        // play both opens the player activity and queues a service command. State 2 goes with a
        // STARTED device here, and state 3 with a PAUSED one.
        controller.play(a);
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        deliver();
        assertEquals(2, controller.getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, device.getState());
        assertEquals("Alpha by Ann", notified());

        // The device ends at 100000 ms, which is half of Alpha's 200000 ms.
        controller.seekTo(app, 0.5f, 100000);
        deliver();
        assertEquals(100000, device.getCurrentPositionRaw());

        tap(R.id.iv_play);
        assertEquals(3, controller.getState());
        assertEquals(ShadowMediaPlayer.State.PAUSED, device.getState());
        tap(R.id.iv_play);
        assertEquals(ShadowMediaPlayer.State.STARTED, device.getState());

        // Forward moves to Beta, which was added before Alpha was played. Backward returns to
        // Alpha and keeps playing.
        tap(R.id.iv_forward);
        assertEquals("Beta by Ann", notified());
        assertEquals("com.lanreza.vidmate.action.MUSIC_PLAY", controller.getLastAction());
        tap(R.id.iv_backward);
        assertEquals("Alpha", controller.getCurrentName());
        assertEquals(2, controller.getState());

        // Close makes the service stop itself and records the stop action on the controller.
        tap(R.id.iv_close);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("com.lanreza.vidmate.action.MUSIC_SERVICE_STOP", controller.getLastAction());
    }

    @Test
    public void playModesDecideWhatFollowsAndFailedSongsAreSkipped() {
        MusicItem a = song(app, "One", 3000);
        MusicItem b = song(app, "Two", 3000);
        MusicItem c = song(app, "Three", 3000);
        controller.add(a);
        controller.add(b);
        controller.add(c);
        controller.play(a);
        deliver();

        // Mode 2 repeats the current song: after 3.5 s of a 3 s track, One is playing again. Two
        // more switches give mode 1, which moves on to the next song, so the modes cycle through
        // at least three values.
        controller.switchPlayMode();
        assertEquals(2, controller.getPlayMode());
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        deliver();
        assertEquals("One", controller.getCurrentName());
        assertEquals(ShadowMediaPlayer.State.STARTED, device.getState());

        controller.switchPlayMode();
        controller.switchPlayMode();
        assertEquals(1, controller.getPlayMode());
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        deliver();
        assertEquals("Two", controller.getCurrentName());

        // A MediaPlayer error (unknown, with the I/O extra -1004) marks Two as failed and moves
        // playback on to Three.
        device.invokeErrorListener(1, -1004);
        deliver();
        assertTrue(b.isFailed());
        assertEquals("Three", controller.getCurrentName());
        // Two steps from Three land on Three again in a three-song list, so the failed Two is
        // passed over and One stays unfailed.
        controller.playNext();
        controller.playNext();
        deliver();
        assertEquals("Three", controller.getCurrentName());
        assertFalse(a.isFailed());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenShowsTheSongWithItsCoverLyricsAndControls() throws Exception {
        // A solid red 32×32 PNG is served as the cover, so its pixel colour and size can be
        // checked after loading.
        Bitmap red = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.serve("cover.png", png.toByteArray());
        String found = "[{\"id\":3,\"title\":\"Alpha\",\"singer\":\"Ann\",\"lyrics\":\"[00:01.00]first line\"}]";
        server.serve("api/music_search_lyrics", "{\"status\":\"1\",\"data\":\""
                + Base64.getEncoder().encodeToString(found.getBytes(StandardCharsets.UTF_8)) + "\"}");
        controller.play(song(app, "Alpha", 200000, server.url() + "/cover.png"));
        Screens screens = new Screens();
        Activity player = screens.launch(shadowOf(app).getNextStartedActivity());
        deliver();
        assertEquals("Alpha", text(player, R.id.song_name));
        assertEquals("Ann", text(player, R.id.artist));
        ImageView background = player.findViewById(R.id.iv_music_bg);
        // The cover loads in the background. This polls for up to 2 s until the blurred background
        // has a drawable.
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Bitmap cover = ((BitmapDrawable) ((ImageView) player.findViewById(R.id.iv_music_img)).getDrawable()).getBitmap();
        Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(0xFFFF0000, cover.getPixel(0, 0));
        // The background bitmap is the cover scaled to one eighth of its width, so 32 becomes 4.
        assertEquals(cover.getWidth() / 8, blurred.getWidth());

        // Advancing 1.3 s lets the screen's progress update show the 200000 ms duration as 03:20
        // and set the seek bar maximum.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        assertEquals("03:20", text(player, R.id.tvMusicTotal));
        assertEquals(200000, ((SeekBar) player.findViewById(R.id.seekbarMusic)).getMax());
        player.findViewById(R.id.btnMusicPlay).performClick();
        deliver();
        assertEquals(3, controller.getState());
        player.findViewById(R.id.btnMusicPlayMode).performClick();
        assertEquals(2, controller.getPlayMode());

        // Opening the lyrics view triggers a search, logged as the second request after the cover
        // fetch. The line is shown without its [00:01.00] timestamp.
        player.findViewById(R.id.btn_lrc).performClick();
        LyricsSearchTest.await(server, 2);
        assertEquals("first line", text(player, R.id.lrc));
        // The search is started for a result. Delivering a new lyric in lrcMode replaces the
        // displayed line.
        player.findViewById(R.id.lrc_search).performClick();
        Intent search = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(LrcSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Alpha", search.getStringExtra("songName"));
        LrcEntity chosen = new LrcEntity();
        chosen.lyrics = "[00:02.00]other words";
        shadowOf(player).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("lrcMode", chosen).putExtra("songName", "Alpha"));
        assertEquals("other words", text(player, R.id.lrc));
    }
}
