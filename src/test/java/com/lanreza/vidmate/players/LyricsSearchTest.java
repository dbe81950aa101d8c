/*
 * Robolectric tests run the lyrics search screen against a stub HTTP server. They check the query
 * it sends, how it lists results and returns the chosen one, and how it reports a song that has no
 * lyrics. Each test registers canned replies on the ServerRule before launching the activity. It
 * then calls await, so background requests reach the server and their results reach the main
 * looper before anything is asserted. MusicPlayerTest also uses the static await.
 */
package com.lanreza.vidmate.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.player.music.lyrics.LrcEntity;
import com.lanreza.vidmate.player.music.lyrics.LrcSearchActivity;
import com.lanreza.vidmate.player.music.lyrics.LyricsHelper;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LyricsSearchTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();

    /**
     * Polls at most 100 times, 20 ms apart, until the server has logged n requests, so it waits
     * about 2 s at most. Each round idles the main looper so callbacks posted from network threads
     * run. A further 50 ms wait and idle lets the reply to the last request reach the screen. The
     * returned log can hold fewer than n entries if time runs out.
     */
    static List<StubServer.Request> await(ServerRule server, int n) throws InterruptedException {
        for (int i = 0; i < 100 && server.requests().size() < n; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        return server.requests();
    }

    /**
     * Fails with a ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void foundLyricsAreListedAndTheChosenOnesSavedAndReturned() throws Exception {
        // The reply carries the result list Base64-encoded inside its data field, so the test
        // encodes the UTF-8 bytes of a two-entry array.
        String list = "[{\"id\":7,\"title\":\"Rain\",\"singer\":\"Ann\",\"lyrics\":\"[00:01]drops\"},"
                + "{\"id\":8,\"title\":\"Rain (live)\",\"singer\":\"Ann\",\"lyrics\":\"[00:02]more\"}]";
        server.serve("api/music_search_lyrics", "{\"status\":\"1\",\"data\":\""
                + Base64.getEncoder().encodeToString(list.getBytes(StandardCharsets.UTF_8)) + "\"}");
        Activity search = screens.launch(new Intent(app, LrcSearchActivity.class)
                .putExtra("songName", "Rain").putExtra("artist", "Ann"));
        StubServer.Request asked = await(server, 1).get(0);
        // Blank ext_ fields show that the search fills only song_title and singer, taken from the
        // songName and artist extras.
        assertEquals("song_title=Rain&singer=Ann&ext_md5=&ext_title=&ext_singer=", asked.query);
        assertEquals("Total 2", text(search, R.id.song_num));
        assertEquals("/3", text(search, R.id.vp_selector_total));

        ViewPager pager = search.findViewById(R.id.vp_song);
        // Page 0 of the pager shows the first result, id 7, with its raw timestamped text.
        View first = pager.getChildAt(0);
        assertEquals("[00:01]drops", ((TextView) first.findViewById(R.id.lrc)).getText().toString());
        // Applying a result finishes the screen with the entry in the lrcMode extra and saves it
        // under the song name. It then sends music_ok_lyrics as the second logged request.
        first.findViewById(R.id.apply_song).performClick();
        assertTrue(search.isFinishing());
        LrcEntity chosen = (LrcEntity) shadowOf(search).getResultIntent().getSerializableExtra("lrcMode");
        assertEquals(7, chosen.id);
        assertEquals("[00:01]drops", LyricsHelper.savedLrc("Rain").lyrics);
        assertEquals("/api/music_ok_lyrics", await(server, 2).get(1).path);
    }

    @Test
    public void noLyricsOffersAReportThatIsSentOnce() throws Exception {
        // Status "0" with no data is the empty result that shows the no-lyrics view.
        server.serve("api/music_search_lyrics", "{\"status\":\"0\"}");
        server.serve("api/music_report_lyrics", "{\"status\":\"1\"}");
        Activity search = screens.launch(new Intent(app, LrcSearchActivity.class).putExtra("songName", "Unknown"));
        await(server, 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_lrc_view).getVisibility());
        assertEquals("No lyrics found", text(search, R.id.no_lrc));
        assertEquals("Total 0", text(search, R.id.song_num));

        // The first tap sends the report as the second request. The second tap only shows a toast,
        // so awaiting a third request times out and still finds two.
        search.findViewById(R.id.no_lrc2).performClick();
        assertEquals("song_id=&song_title=Unknown&singer=&ext_md5=", await(server, 2).get(1).query);
        assertEquals("Reported, thank you", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.no_lrc2).performClick();
        assertEquals("Already reported", ShadowToast.getTextOfLatestToast());
        assertEquals(2, await(server, 3).size());
    }
}
