/*
 * Tests the local video and music screens against a MediaStore that MediaStoreProvider fills
 * before each test. Setup adds three videos, two under Movies and one under DCIM, and three songs,
 * two under Music and one under Download. The tests launch a screen, call MediaScreens.settle to
 * let the scans and reloads finish, and then read the lists, click rows or their menus, and check
 * the intents, toasts, files and table rows that result. The media managers are process-wide, so
 * setup marks each as an initial scan, and teardown clears FileProvider's static root cache.
 */
package com.lanreza.vidmate.media.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.media.local.common.data.manager.MediaManagerProvider;
import com.lanreza.vidmate.media.local.common.data.video.MediaManager;
import com.lanreza.vidmate.media.local.localmusic.LocalMusicActivity;
import com.lanreza.vidmate.media.local.localmusic.LocalMusicChoiceListActivity;
import com.lanreza.vidmate.media.local.localmusic.LocalMusicDetailActivity;
import com.lanreza.vidmate.media.local.localvideo.LocalVideoActivity;
import com.lanreza.vidmate.media.local.localvideo.LocalVideoChoiceListActivity;
import com.lanreza.vidmate.media.local.localvideo.LocalVideoDetailActivity;
import com.lanreza.vidmate.media.local.privatevideo.PrivateVideoVerifyActivity;
import com.lanreza.vidmate.media.local.search.LocalMediaSearchActivity;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;
import com.lanreza.vidmate.player.music.MusicController;
import com.lanreza.vidmate.player.music.MusicPlayerActivity;
import com.lanreza.vidmate.testing.MediaStoreProvider;
import com.lanreza.vidmate.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();
    private final Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private final Uri songs = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Are set in setup to the Movies and Music folders under external storage, which the expected
     * paths and folder names are built from.
     */
    private File movies;
    private File music;

    @Before
    public void media() throws Exception {
        // Installs the provider before any rows are added, so the rows go into it.
        MediaStoreProvider.install();
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        // The third argument acts as the size: sorting by size gives b (300), c (200), then a
        // (100).
        MediaStoreProvider.add(videos, new File(movies, "b.mp4"), 300, null, null);
        MediaStoreProvider.add(videos, new File(movies, "a.mp4"), 100, null, null);
        MediaStoreProvider.add(videos, new File(Environment.getExternalStorageDirectory(), "DCIM/c.mp4"), 200, null, null);
        // The test's counts read the fourth argument as artist (X, Y) and the fifth as album (P,
        // Q).
        MediaStoreProvider.add(songs, new File(music, "Home.mp3"), 10, "X", "P");
        MediaStoreProvider.add(songs, new File(music, "Away.mp3"), 20, "X", "Q");
        MediaStoreProvider.add(songs, new File(Environment.getExternalStorageDirectory(), "Download/Tune.mp3"), 30, "Y", "Q");
        // the managers live as long as the process; each test starts as a first start
        MediaManager.getInstance().getScanStatus().setInitialScan(true);
        // The second manager is reset for the same reason as the one above.
        MediaManagerProvider.getInstance().getScanState().setInitialScan(true);
    }

    /** FileProvider keeps the roots of the first test's folders for the whole run. */
    @After
    public void forgetTheFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with a null
        // instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The list of the screen's page at the index. */
    private static ListView page(Activity activity, int index) {
        // Children of the pager are taken in index order: page 0 lists the items, and page 1 the
        // folders.
        return (ListView) ((ViewGroup) activity.findViewById(R.id.vp_module)).getChildAt(index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int rows(Uri table) {
        // try-with-resources closes the cursor; the count covers every row of the table.
        try (Cursor cursor = app.getContentResolver().query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void videosAreListedByFolderInTheOrdersOfTheSortMenu() {
        Activity activity = screens.launch(new Intent(app, LocalVideoActivity.class));
        MediaScreens.settle(screens, 1000);
        // Three videos in two folders, Movies and DCIM.
        assertEquals("/3", text(activity, R.id.tv_tab_video_count));
        assertEquals("/2", text(activity, R.id.tv_tab_folder_count));
        ListView page = page(activity, 0);
        // Names are shown without their extension, sorted by name by default.
        assertEquals(Arrays.asList("a", "b", "c"), MediaScreens.names(page));

        activity.findViewById(R.id.iv_more).performClick();
        MediaScreens.menu("Sort by size");
        MediaScreens.settle(screens, 200);
        // The list is re-sorted in place, with the largest first.
        assertEquals(Arrays.asList("b", "c", "a"), MediaScreens.names(page));

        activity.findViewById(R.id.ll_tab_folder).performClick();
        MediaScreens.settle(screens, 200);
        ListView folders = page(activity, 1);
        // Folders sort by name by default, and "Sort by number" puts Movies (2 videos) before DCIM
        // (1 video).
        assertEquals(Arrays.asList("DCIM", "Movies"), MediaScreens.names(folders));
        activity.findViewById(R.id.iv_more).performClick();
        MediaScreens.menu("Sort by number");
        MediaScreens.settle(screens, 200);
        assertEquals(Arrays.asList("Movies", "DCIM"), MediaScreens.names(folders));

        folders.performItemClick(folders.getChildAt(0), 0, 0);
        // The first element of the settled list is taken as the newly opened screen.
        Activity detail = MediaScreens.settle(screens, 500).get(0);
        assertEquals(LocalVideoDetailActivity.class, detail.getClass());
        assertEquals("Movies", text(detail, R.id.tv_header));
        assertEquals(Arrays.asList("a", "b"), MediaScreens.names(detail.findViewById(R.id.lv_local_video)));
    }

    @Test
    public void aVideoOfAFolderPlaysSharesDeletesAndHidesFromItsMenu() {
        Activity list = screens.launch(new Intent(app, LocalVideoActivity.class));
        MediaScreens.settle(screens, 1000);
        list.findViewById(R.id.ll_tab_folder).performClick();
        ListView folders = page(list, 1);
        // In the default name order, row 1 of the folder page is Movies.
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        Activity detail = MediaScreens.settle(screens, 500).get(0);
        ListView videoList = detail.findViewById(R.id.lv_local_video);

        // Row 0 is a.mp4, and it plays in the app's player with its file path in "videoUrl".
        videoList.performItemClick(videoList.getChildAt(0), 0, 0);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(NewPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(movies, "a.mp4").getPath(), play.getStringExtra("videoUrl"));

        // Sharing row 1 (b.mp4) starts a chooser that wraps an ACTION_SEND with a stream URI
        // ending in "/b.mp4".
        MediaScreens.menu(videoList, 1, "Share");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertTrue(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/b.mp4"));

        // Deleting row 0 (a.mp4) needs the dialog's right button. It then removes the file and its
        // row, leaving 2 of 3, and the list reloads to show only "b".
        MediaScreens.menu(videoList, 0, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_right_id).performClick();
        assertEquals("Video deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(movies, "a.mp4").exists());
        assertEquals(2, rows(videos));
        MediaScreens.settle(screens, 500);
        assertEquals(Arrays.asList("b"), MediaScreens.names(videoList));

        // Hiding a video first opens the private-video check in its external verify mode.
        MediaScreens.menu(videoList, 0, "Hide");
        Intent verify = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateVideoVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertTrue(verify.getBooleanExtra("ExternalVerifyMode", false));
    }

    @Test
    public void withAnotherPlayerChosenAVideoLeavesForAnotherApp() {
        // With "@ppt" set to 1, a click is expected to send an ACTION_VIEW intent out of the app
        // instead of opening the app's player.
        AppPrefs.putInt("@ppt", 1);
        ContentValues mime = new ContentValues();
        mime.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // Every video row gets a MIME type, because the view intent carries the row's type.
        app.getContentResolver().update(videos, mime, null, null);
        Activity list = screens.launch(new Intent(app, LocalVideoActivity.class));
        MediaScreens.settle(screens, 1000);
        ListView page = page(list, 0);
        page.performItemClick(page.getChildAt(0), 0, 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertTrue(view.getData().getPath().endsWith("/Movies/a.mp4"));

        // with no app that plays it, the user is told
        shadowOf(app).checkActivities(true);
        page.performItemClick(page.getChildAt(0), 0, 0);
        assertEquals(app.getString(R.string.player_play_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkedVideosAreMarkedAsNewOrDeleted() {
        Activity list = screens.launch(new Intent(app, LocalVideoActivity.class));
        MediaScreens.settle(screens, 1000);
        list.findViewById(R.id.iv_more).performClick();
        MediaScreens.menu("Select all");
        Activity choice = MediaScreens.settle(screens, 500).get(0);
        assertEquals(LocalVideoChoiceListActivity.class, choice.getClass());
        // The choice screen opens with nothing checked, so the count is 0 and delete is disabled.
        assertEquals("Select all (0)", text(choice, R.id.tv_select_all));
        assertFalse(choice.findViewById(R.id.tv_delete).isEnabled());

        choice.findViewById(R.id.tv_select_all).performClick();
        assertEquals("Unselect all (3)", text(choice, R.id.tv_select_all));
        // Marking finishes the choice screen, and after the reload the list's first row shows its
        // "new" badge.
        choice.findViewById(R.id.tv_mark_as_new).performClick();
        assertEquals("Marked as new", ShadowToast.getTextOfLatestToast());
        assertTrue(choice.isFinishing());
        MediaScreens.settle(screens, 500);
        assertEquals(View.VISIBLE, page(list, 0).getChildAt(0).findViewById(R.id.tv_new).getVisibility());

        list.findViewById(R.id.iv_more).performClick();
        MediaScreens.menu("Select all");
        choice = MediaScreens.settle(screens, 500).get(0);
        ListView checks = choice.findViewById(R.id.lv_choice_list);
        // Only row 2, c.mp4 in name order, is checked now; for a video marked new earlier, the
        // button reads "Unmark new".
        checks.performItemClick(checks.getChildAt(2), 2, 2);
        assertEquals("Unmark new", text(choice, R.id.tv_mark_as_new));
        choice.findViewById(R.id.tv_delete).performClick();
        MediaScreens.settle(screens, 500);
        assertEquals("Delete 1 deleted, 0 failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/c.mp4").exists());
        // The file is gone, and the video count drops from 3 to 2.
        assertEquals("/2", text(list, R.id.tv_tab_video_count));
    }

    @Test
    public void musicIsGroupedAndItsSongsPlayRenameAndDelete() {
        Activity activity = screens.launch(new Intent(app, LocalMusicActivity.class));
        MediaScreens.settle(screens, 1000);
        // Three songs, two artists (X, Y), two albums (P, Q) and two folders (Music, Download).
        assertEquals(Arrays.asList("/3", "/2", "/2", "/2"), Arrays.asList(text(activity, R.id.tv_tab_song_count),
                text(activity, R.id.tv_tab_artist_count), text(activity, R.id.tv_tab_album_count), text(activity, R.id.tv_tab_folder_count)));
        activity.findViewById(R.id.ll_tab_artist).performClick();
        ListView artists = page(activity, 1);
        artists.performItemClick(artists.getChildAt(0), 0, 0);
        Activity detail = MediaScreens.settle(screens, 500).get(0);
        assertEquals(LocalMusicDetailActivity.class, detail.getClass());
        assertEquals("X", text(detail, R.id.tv_header));
        // Artist X has two songs, Home and Away.
        assertEquals("Shuffle all (2 songs)", text(detail, R.id.tv_play_all));

        detail.findViewById(R.id.tv_play_all).performClick();
        MusicController player = MusicController.getInstance();
        // "Shuffle all" is expected to set play mode 3 and start with Away.
        assertEquals(3, player.getPlayMode());
        assertEquals(new File(music, "Away.mp3").getPath(), player.getCurrentItem().getPath());
        List<Intent> services = shadowOf(app).getAllStartedServices();
        // The last started service receives the current song's path in "url".
        assertEquals(player.getCurrentItem().getPath(), services.get(services.size() - 1).getStringExtra("url"));

        ListView songList = detail.findViewById(R.id.lv_local_music);
        // Rename opens a dialog filled with row 0's name, without its extension.
        MediaScreens.menu(songList, 0, "Rename");
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content_edt);
        assertEquals("Away", name.getText().toString());
        name.setText("Home");
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_right_id).performClick();
        // A name already used by another file is refused, and nothing is renamed.
        assertEquals("A file of that name exists", ShadowToast.getTextOfLatestToast());
        MediaScreens.settle(screens, 100);
        MediaScreens.menu(songList, 0, "Rename");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content_edt)).setText("Road");
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_right_id).performClick();
        assertEquals("Renamed", ShadowToast.getTextOfLatestToast());
        // The new name keeps the ".mp3" extension.
        assertTrue(new File(music, "Road.mp3").exists());
        MediaScreens.settle(screens, 500);
        // The list reloads in name order, so "Home" comes before "Road".
        assertEquals(Arrays.asList("Home", "Road"), MediaScreens.names(songList));

        detail.findViewById(R.id.iv_select_all).performClick();
        Activity choice = MediaScreens.settle(screens, 500).get(0);
        assertEquals(LocalMusicChoiceListActivity.class, choice.getClass());
        choice.findViewById(R.id.tv_select_all).performClick();
        choice.findViewById(R.id.tv_delete).performClick();
        MediaScreens.settle(screens, 500);
        // Both of artist X's songs are deleted, which leaves one row (Tune) in the songs table.
        assertEquals("Delete 2 deleted, 0 failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(music, "Home.mp3").exists());
        assertEquals(1, rows(songs));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast lists the two deleted paths under "paths".
        assertEquals(2, sent.get(sent.size() - 1).getStringArrayListExtra("paths").size());
    }

    @Test
    public void searchFindsMusicAndVideosByName() {
        // Both managers scan and settle before the search, so the search reads loaded data.
        MediaManager.getInstance().getScanStatus().startScan();
        MediaManagerProvider.getInstance().getScanState().startScan();
        MediaScreens.settle(screens, 500);
        // A second row for a.mp4 is added after the scan, and the results below still list "a"
        // only once.
        MediaStoreProvider.addRow(videos, new File(movies, "a.mp4"), null, null);
        // With "MusicPrior" set, songs are expected to come before videos in the results.
        Activity search = screens.launch(new Intent(app, LocalMediaSearchActivity.class).putExtra("MusicPrior", true));
        ((EditText) search.findViewById(R.id.et_search)).setText(" A ");
        // " A " finds "Away" and "a" but not "Home", "Tune", "b" or "c", so the query is trimmed
        // and matched without regard to case.
        MediaScreens.settle(screens, 1000);
        ListView results = search.findViewById(R.id.lv_search);
        assertEquals(Arrays.asList("Away", "a"), MediaScreens.names(results));

        // A video result opens the player with its path; a song result opens MusicPlayerActivity
        // and makes that song current.
        results.performItemClick(results.getChildAt(1), 1, 1);
        assertEquals(new File(movies, "a.mp4").getPath(), shadowOf(app).getNextStartedActivity().getStringExtra("videoUrl"));
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Away", MusicController.getInstance().getCurrentName());
    }
}
