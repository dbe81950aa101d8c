/*
 * Drives the music screens against a local stub server. The tests cover the home sections, album
 * and singer lists, album detail with play, download, share, favorite and download-all, and singer
 * detail with its songs and albums pages. Each test serves canned answers, launches a screen
 * through Screens, waits for a number of requests, and checks queries, started intents and
 * services, dialogs, toasts, download tasks and the shared MusicController. The controller is one
 * instance for the whole run, so its playlist is cleared after every test.
 */
package com.lanreza.vidmate.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.favhis.FavoriteManager;
import com.lanreza.vidmate.player.music.MusicController;
import com.lanreza.vidmate.player.music.MusicPlayerActivity;
import com.lanreza.vidmate.player.music.MusicPlayerService;
import com.lanreza.vidmate.recommend.music.MusicActivity;
import com.lanreza.vidmate.recommend.music.MusicDetailActivity;
import com.lanreza.vidmate.recommend.music.MusicDiscoverListActivity;
import com.lanreza.vidmate.recommend.music.MusicFilterActivity;
import com.lanreza.vidmate.recommend.music.MusicSingerDetailActivity;
import com.lanreza.vidmate.recommend.music.MusicSingerFilterActivity;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();

    /**
     * Albums list answer: a status and data wrapper holding a total of 2 and two entries. Only the
     * first entry has a singer_id. The same body also serves the singer discovery list.
     */
    private static final String ALBUMS = "{\"status\":\"1\",\"data\":{\"total\":2,\"list\":["
            + "{\"id\":\"a1\",\"name\":\"First Light\",\"singer_id\":\"s1\"},{\"id\":\"a2\",\"name\":\"Second Wind\"}]}}";
    /**
     * Album with two songs. get_all_song_url already has a query, and actors is empty; one test
     * removes the actors key.
     */
    private static final String ALBUM = "{\"status\":\"1\",\"data\":{\"album_id\":\"a1\",\"album_name\":\"First Light\","
            + "\"year\":\"2019\",\"total_duration\":\"7:10\",\"actors\":\"\",\"get_all_song_url\":\"http://music.example/all?a=1\","
            + "\"songs\":[{\"song_id\":\"s1\",\"song_name\":\"Dawn\",\"duration\":\"3:10\",\"url\":\"http://music.example/dawn.mp3\"},"
            + "{\"song_id\":\"s2\",\"song_name\":\"Noon\",\"duration\":\"4:00\",\"url\":\"http://music.example/noon.mp3\"}]}}";

    @After
    public void forget() {
        // Without this, the next test would start with the songs of an earlier album, and the
        // playlist size check would see them.
        MusicController.getInstance().getItems().clear();
    }

    /** Lets the answers of n requests arrive. */
    private List<StubServer.Request> await(int n) throws InterruptedException {
        // Polls at most 100 times at 20 ms. A single 100 ms pause then lets the last answer be
        // shown.
        for (int i = 0; i < 100 && server.requests().size() < n; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        return server.requests();
    }

    private Intent started() {
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Uses the position as both the position and the id of the click. getChildAt counts laid-out
     * children, so it only matches the position while the list is at its top.
     */
    private static void clickItem(Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void theHomeListsItsSectionsAndOpensTheirEntries() throws Exception {
        server.serve("api/music_home", "{\"status\":\"1\",\"data\":[{\"type\":\"discover\",\"title\":\"Moods\",\"id\":\"d\","
                + "\"list\":[{\"id\":\"d1\",\"name\":\"Rainy\"}]},{\"type\":\"singer\",\"title\":\"Singers\",\"filter\":\"lang=hi\","
                + "\"list\":[{\"singer_id\":\"s1\",\"name\":\"Ann\"}]}]}");
        Activity home = screens.launch(new Intent(app, MusicActivity.class));
        await(1);
        // Texts come in order: the header, then each section's title, a More link and its entries.
        assertEquals("[Music, Moods, More, Rainy, Singers, More, Ann]", Screens.visibleTexts(home).toString());
        Screens.click(home, "Rainy");
        Intent discovery = started();
        assertEquals(MusicFilterActivity.class.getName(), discovery.getComponent().getClassName());
        // A discovery entry is opened with "@title=" plus the section title, "-subTitle=" and the
        // entry name. Its id goes in discovery_id.
        assertEquals("@title=Moods-subTitle=Rainy", discovery.getStringExtra("filter"));
        assertEquals("d1", discovery.getStringExtra("discovery_id"));
        Screens.click(home, "Ann");
        assertEquals("s1", started().getStringExtra("id"));
        Screens.click(home, "More");
        assertEquals(MusicDiscoverListActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void listsAskForTheirFirstPageAndOpenTheChosenEntry() throws Exception {
        server.serve("api/music_list", ALBUMS);
        server.serve("api/music_discovery_info", ALBUMS);
        server.serve("api/music_discover_all", "{\"status\":\"1\",\"data\":{\"total\":0,\"list\":[]}}");

        Activity albums = screens.launch(new Intent(app, MusicFilterActivity.class)
                .putExtra("filter", "lang=hi&flag&sort=new").putExtra("title", "New"));
        StubServer.Request asked = await(1).get(0);
        assertEquals("/api/music_list", asked.path);
        // The bare "flag" has no "=" and is left out of the query. The page size and page number
        // are added after the filter.
        assertEquals("lang=hi&sort=new&page_size=27&page_num=1", asked.query);
        assertEquals("[New, First Light, Second Wind]", Screens.visibleTexts(albums).toString());
        clickItem(albums, R.id.music_gv, 0);
        Intent album = started();
        assertEquals(MusicDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("a1", album.getStringExtra("id"));
        // An album opened from this list carries the referer "music_cat".
        assertEquals("music_cat", album.getStringExtra("referer"));

        Activity singers = screens.launch(new Intent(app, MusicSingerFilterActivity.class).putExtra("discovery_id", "d1"));
        asked = await(2).get(1);
        assertEquals("/api/music_discovery_info", asked.path);
        // The discovery id is sent as id, followed by the paging parameters.
        assertEquals("id=d1&page_size=27&page_num=1", asked.query);
        clickItem(singers, R.id.music_gv, 0);
        Intent singer = started();
        assertEquals(MusicSingerDetailActivity.class.getName(), singer.getComponent().getClassName());
        // The first entry's id is a1, but the singer screen gets "s1", its singer_id.
        assertEquals("s1", singer.getStringExtra("id"));

        screens.launch(new Intent(app, MusicDiscoverListActivity.class).putExtra("key_id", "d"));
        // Here the id is placed after the paging parameters. The served list is empty, and the
        // data error toast is expected.
        assertEquals("page_size=27&page_num=1&id=d", await(3).get(2).query);
        assertEquals("The data could not be read", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAlbumPlaysDownloadsSharesAndKeepsItsSongs() throws Exception {
        server.serve("api/music_info", ALBUM);
        Activity detail = screens.launch(new Intent(app, MusicDetailActivity.class).putExtra("id", "a1"));
        // The only query parameter is album_id. "Total 2" is the song count.
        assertEquals("album_id=a1", await(1).get(0).query);
        assertTrue(Screens.visibleTexts(detail).containsAll(List.of("First Light", "2019", "Total 2", "Dawn", "Noon")));

        clickItem(detail, R.id.lvMusicDetail, 0);
        MusicController controller = MusicController.getInstance();
        // Tapping a song loads the whole album into the controller, with Dawn as the current song.
        assertEquals("Dawn", controller.getCurrentName());
        assertEquals(2, controller.getItems().size());
        assertEquals(MusicPlayerActivity.class.getName(), started().getComponent().getClassName());
        Intent play = shadowOf(app).getNextStartedService();
        // Other services may have been started as well. The loop skips them until the music player
        // service's intent, which carries the song url.
        while (!MusicPlayerService.class.getName().equals(play.getComponent().getClassName())) {
            play = shadowOf(app).getNextStartedService();
        }
        assertEquals("http://music.example/dawn.mp3", play.getStringExtra("url"));
        assertEquals("Dawn", ((TextView) detail.findViewById(R.id.tv_mini_title)).getText().toString());

        View noon = ((AdapterView<?>) detail.findViewById(R.id.lvMusicDetail)).getChildAt(1);
        // Served before the tap, so the download receives "song" as the file body. The task is
        // kept under the song id s2.
        server.serve("noon.mp3", "song");
        noon.findViewById(R.id.btn_song_download).performClick();
        VideoTask download = DownloadManager.getInstance().getTasks("s2").get(0);
        // Waits up to about 2 s for the task to finish before its file is read.
        for (int i = 0; i < 100 && download.getState() != VideoTask.State.DONE; i++) {
            Thread.sleep(20);
        }
        assertEquals("song", new String(Files.readAllBytes(Paths.get(download.mFilePath))));

        detail.findViewById(R.id.btn_share).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Share item 1 opens a chooser whose inner intent text is the album name and id separated
        // by a space. Item 0 saves the album as a favorite.
        shadowOf(choice).clickOnItem(1);
        Intent chooser = started();
        assertEquals("First Light a1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        detail.findViewById(R.id.btn_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(FavoriteManager.isFavorite("a1"));

        // the songs still chosen go, by id, on the address of the album's songs
        detail.findViewById(R.id.btnDownloadAll).performClick();
        Dialog downloadAll = ShadowDialog.getLatestDialog();
        AdapterView<?> songs = downloadAll.findViewById(R.id.lv_dall);
        // The dialog's rows must be laid out before getChildAt can find row 0.
        ShadowLooper.idleMainLooper();
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        downloadAll.findViewById(R.id.btnDownload).performClick();
        // Tapping row 0 leaves only Noon chosen. The url already has "?a=1", so "&ids=" is added,
        // and each id is followed by a comma, which gives "&ids=s2,".
        assertEquals("http://music.example/all?a=1&ids=s2,", started().getStringExtra("url"));
    }

    @Test
    public void anAlbumWithoutActorsStillListsItsSongs() throws Exception {
        // The actors key is removed altogether, not just left empty.
        server.serve("api/music_info", ALBUM.replace("\"actors\":\"\",", ""));
        Activity detail = screens.launch(new Intent(app, MusicDetailActivity.class).putExtra("id", "a1"));
        await(1);
        assertTrue(Screens.visibleTexts(detail).containsAll(List.of("First Light", "Dawn", "Noon")));
    }

    @Test
    public void theSingerShowsSongsAndAlbumsPagesAndIsKeptAsFavorite() throws Exception {
        server.serve("api/music_singer", "{\"status\":\"1\",\"data\":{\"singer_id\":\"s1\",\"singer_name\":\"Ann Lee\","
                + "\"song_list\":[{\"song_id\":\"s1\",\"song_name\":\"Dawn\",\"url\":\"http://music.example/dawn.mp3\"}],"
                + "\"album_list\":[{\"album_id\":\"a1\",\"album_name\":\"First Light\"}]}}");
        Activity singer = screens.launch(new Intent(app, MusicSingerDetailActivity.class).putExtra("id", "s1"));
        assertEquals("singer_id=s1", await(1).get(0).query);
        assertTrue(Screens.visibleTexts(singer).containsAll(List.of("Ann Lee", "Songs", "Albums", "Dawn")));
        // The fragments come in pager order: songs first, albums second. Each page's view is
        // itself the ListView.
        List<Fragment> pages = ((FragmentActivity) singer).getSupportFragmentManager().getFragments();
        ListView songs = (ListView) pages.get(0).getView();
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        assertEquals("Dawn", MusicController.getInstance().getCurrentName());

        Screens.click(singer, "Albums");
        ShadowLooper.idleMainLooper();
        // Tapping the "Albums" tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) singer.findViewById(R.id.vp_content)).getCurrentItem());
        ListView albums = (ListView) pages.get(1).getView();
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        Intent album = started();
        // Other activities can be started by the taps above. The loop skips them until the album
        // detail, which gets a1 as its id.
        while (!MusicDetailActivity.class.getName().equals(album.getComponent().getClassName())) {
            album = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("a1", album.getStringExtra("id"));

        singer.findViewById(R.id.btn_favorite).performClick();
        assertTrue(FavoriteManager.isFavorite("s1"));
        // A second tap removes the favorite and shows its toast.
        singer.findViewById(R.id.btn_favorite).performClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertFalse(FavoriteManager.isFavorite("s1"));
    }
}
