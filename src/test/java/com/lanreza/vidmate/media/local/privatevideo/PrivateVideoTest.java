/*
 * Robolectric tests drive the private-video screens end to end against a fake media store and a
 * local config server: setting and checking the password, hiding a video from a folder's detail
 * screen, importing checked videos, playing, renaming, sharing, deleting and exporting private
 * ones, unhiding, and the lead dialog toward a companion app. Each test first gets three videos
 * under the external Movies folder from media(), then launches activities with Screens and waits
 * on MediaScreens.settle so scans and background loads finish before asserting. Results are
 * checked on screen text and toasts, on files moving between Movies and the repository's private
 * directory, and on the media store row count from rows().
 */
package com.lanreza.vidmate.media.local.privatevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.media.local.MediaScreens;
import com.lanreza.vidmate.media.local.common.data.manager.MediaManager;
import com.lanreza.vidmate.media.local.common.data.manager.PrivacyVideoRepository;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.localvideo.LocalVideoDetailActivity;
import com.lanreza.vidmate.media.local.localvideo.VideoFolderAdapter;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;
import com.lanreza.vidmate.testing.MediaStoreProvider;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivateVideoTest {
    /**
     * Serves canned answers at the paths the app requests; the lead test gives it the config
     * answer.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();
    private final Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Taken from the manager singleton; tests read its private directory to see where hidden files
     * end up, and call importVideo to seed private videos without going through the screens.
     */
    private final PrivacyVideoRepository repository = MediaManager.getInstance().getPrivacyVideoRepository();
    /**
     * Set in media(); the Movies folder that seeded and exported videos sit in.
     */
    private File movies;

    @Before
    public void media() throws Exception {
        // Installed before any row is added, so the adds below and later content resolver queries
        // see the same rows.
        MediaStoreProvider.install();
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // Added as b, a, c, so the a, b, c lists asserted later show the screens order rows by
        // name rather than by insertion.
        for (String name : new String[]{"b.mp4", "a.mp4", "c.mp4"}) {
            MediaStoreProvider.add(videos, new File(movies, name), 100, null, null);
        }
        // the managers live as long as the process; each test starts as a first start
        com.lanreza.vidmate.media.local.common.data.video.MediaManager.getInstance().getScanStatus().setInitialScan(true);
        // The same first-start reset for the manager imported here; settle polls the scans of
        // both.
        MediaManager.getInstance().getScanManager().setInitialScan(true);
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the
     * activity lacks it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same type-then-OK pair serves setting, confirming and checking; the tip text tells which
     * step the screen is in.
     */
    private static void enter(Activity verify, String password) {
        ((EditText) verify.findViewById(R.id.et_password)).setText(password);
        verify.findViewById(R.id.tv_verify_ok).performClick();
    }

    /**
     * Counts every row under the video URI; try-with-resources closes the cursor. A drop means a
     * file left the store, a rise means one came back.
     */
    private int rows() {
        try (Cursor cursor = app.getContentResolver().query(videos, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Carries only a path and a display name with ".mp4" removed, so "a.mp4" becomes "a", the form
     * the rows show.
     */
    private static VideoInfo video(File file) {
        VideoInfo video = new VideoInfo();
        video.setData(file.getPath());
        video.setDisplayName(file.getName().replace(".mp4", ""));
        return video;
    }

    /**
     * With no password stored, the screen asks for it twice, then opens the private list; hiding a
     * video afterwards asks for that password once.
     */
    @Test
    public void thePasswordIsSetThenCheckedBeforeALocalVideoIsHidden() {
        Activity verify = screens.launch(new Intent(app, PrivateVideoVerifyActivity.class));
        assertEquals("Set a password for private videos", text(verify, R.id.tv_verify_tips));
        enter(verify, "1234");
        assertEquals("Enter the password again", text(verify, R.id.tv_verify_tips));
        enter(verify, "1234");
        // The first activity started after the matching second entry is the private list, so the
        // pair was accepted.
        assertEquals(PrivateVideoActivity.class, MediaScreens.settle(screens, 500).get(0).getClass());
        // The stored key is neither the typed "1234" nor empty, so the password is kept in another
        // form.
        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("privacy_video_verify_key", "");
        assertNotEquals("1234", stored);
        assertFalse(stored.isEmpty());

        // A one-video folder, so the detail list has one row, at position 0.
        List<VideoInfo> folder = new ArrayList<>(Arrays.asList(video(new File(movies, "a.mp4"))));
        Activity detail = screens.launch(new Intent(app, LocalVideoDetailActivity.class)
                .putExtra("VideoListName", movies.getPath()).putExtra("VideoList", new VideoFolderAdapter.ArgumentWrapper(folder)));
        MediaScreens.settle(screens, 500);
        MediaScreens.menu((ListView) detail.findViewById(R.id.lv_local_video), 0, "Hide");
        Activity ask = MediaScreens.settle(screens, 500).get(0);
        assertEquals("Enter the password", text(ask, R.id.tv_verify_tips));
        // A wrong password only toasts; the screen stays open for another try.
        enter(ask, "9999");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        enter(ask, "1234");
        assertTrue(ask.isFinishing());
        // The result reaches the detail screen only through the receiveResult call below, which
        // hands it over by hand.
        assertEquals(1, shadowOf(ask).getResultCode());

        shadowOf(detail).receiveResult(ask.getIntent(), 1, null);
        assertEquals("Import imported", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(movies, "a.mp4").exists());
        assertTrue(new File(repository.getPrivateDir(), "a.mp4").exists());
        // Three seeded rows minus the hidden one leave 2.
        assertEquals(2, rows());
    }

    @Test
    public void checkedLocalVideosAreMovedIntoThePrivateSpace() {
        Activity privateList = screens.launch(new Intent(app, PrivateVideoActivity.class));
        MediaScreens.settle(screens, 500);
        // The empty-list tips show when no private video exists yet.
        assertTrue(privateList.findViewById(R.id.ll_empty_tips).isShown());
        privateList.findViewById(R.id.iv_add).performClick();
        Activity importer = MediaScreens.settle(screens, 1000).get(0);
        assertEquals(PrivateVideoImportActivity.class, importer.getClass());
        assertEquals(Arrays.asList("a", "b", "c"), MediaScreens.names(importer.findViewById(R.id.lv_private_video)));
        // Import stays disabled until a row is checked.
        assertFalse(importer.findViewById(R.id.tv_import_video).isEnabled());

        importer.findViewById(R.id.tv_select_all).performClick();
        // Select all turns into unselect and shows the checked count, 3 here.
        assertEquals("Unselect all (3)", text(importer, R.id.tv_select_all));
        importer.findViewById(R.id.tv_import_video).performClick();
        MediaScreens.settle(screens, 1000);
        assertEquals("Import 3 imported, 0 failed", ShadowToast.getTextOfLatestToast());
        assertTrue(importer.isDestroyed());
        // All three rows leave the store: 3 - 3 = 0.
        assertEquals(0, rows());
        assertEquals(3, repository.getPrivateDir().list().length);
        assertEquals(Arrays.asList("a", "b", "c"), MediaScreens.names(privateList.findViewById(R.id.lv_private_video)));
    }

    /**
     * A check must follow its video, not its row: "a" is checked at row 0, then "0.mp4" is added
     * and sorts before it, so after refresh "a" sits at row 1 and row 0 holds the new, unchecked
     * video.
     */
    @Test
    public void aCheckedVideoIsNotSwappedForAnotherWhenTheListChanges() throws Exception {
        Activity importer = screens.launch(new Intent(app, PrivateVideoImportActivity.class));
        MediaScreens.settle(screens, 1000);
        ListView list = importer.findViewById(R.id.lv_private_video);
        assertEquals(Arrays.asList("a", "b", "c"), MediaScreens.names(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        MediaStoreProvider.add(videos, new File(movies, "0.mp4"), 100, null, null);
        // Refresh rereads the store, so the new row shows up at the top.
        importer.findViewById(R.id.iv_refresh).performClick();
        MediaScreens.settle(screens, 1000);
        assertEquals(Arrays.asList("0", "a", "b", "c"), MediaScreens.names(list));
        importer.findViewById(R.id.tv_import_video).performClick();
        MediaScreens.settle(screens, 1000);
        // 0.mp4 still under Movies shows the import took only "a".
        assertTrue(new File(movies, "0.mp4").exists());
    }

    /**
     * Seeds three private videos through the repository, then on the list plays "a", renames it to
     * "z" (list b, c, z), shares z at row 2, deletes b at row 0, exports z at row 1, and finally
     * exports the last one, c, from the export screen.
     */
    @Test
    public void privateVideosPlayRenameDeleteAndGoBackOut() {
        for (String name : new String[]{"a", "b", "c"}) {
            assertTrue(repository.importVideo(video(new File(movies, name + ".mp4"))));
        }
        Activity activity = screens.launch(new Intent(app, PrivateVideoActivity.class));
        MediaScreens.settle(screens, 1000);
        ListView list = activity.findViewById(R.id.lv_private_video);
        assertEquals(Arrays.asList("a", "b", "c"), MediaScreens.names(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping a row starts the player with the private file's path as "videoUrl".
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(NewPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(repository.getPrivateDir(), "a.mp4").getPath(), play.getStringExtra("videoUrl"));

        MediaScreens.menu(list, 0, "Rename");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content_edt)).setText("z");
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_right_id).performClick();
        assertEquals("Renamed", ShadowToast.getTextOfLatestToast());
        MediaScreens.settle(screens, 500);
        // "z" sorts last, so renaming "a" moves it from first to third.
        assertEquals(Arrays.asList("b", "c", "z"), MediaScreens.names(list));
        MediaScreens.menu(list, 2, "Share");
        // The started intent carries the send intent in EXTRA_INTENT; its stream URI ends with the
        // renamed file.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/z.mp4"));
        MediaScreens.menu(list, 0, "Delete");
        assertEquals("Video deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(repository.getPrivateDir(), "b.mp4").exists());
        MediaScreens.settle(screens, 500);
        // After the delete and a settle the list is c, z, so row 1 is z.
        MediaScreens.menu(list, 1, "Export");
        assertEquals("Video exported", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(movies, "z.mp4").exists());
        // Each export adds a store row: z makes 1 here, c makes 2 below.
        assertEquals(1, rows());

        MediaScreens.settle(screens, 500);
        // Opens the export screen over the one private video left, c.
        activity.findViewById(R.id.iv_export).performClick();
        Activity export = MediaScreens.settle(screens, 500).get(0);
        assertEquals(PrivateVideoExportActivity.class, export.getClass());
        export.findViewById(R.id.tv_select_all).performClick();
        export.findViewById(R.id.tv_export).performClick();
        MediaScreens.settle(screens, 1000);
        assertEquals("Export 1 exported, 0 failed", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(movies, "c.mp4").exists());
        assertEquals(2, rows());
        // The export screen closes itself once the export is done.
        assertTrue(export.isDestroyed());
    }

    /**
     * Two videos are hidden through the repository; the unhide list's order is not asserted, so
     * the names are sorted before comparing.
     */
    @Test
    public void hiddenVideosAreUnhidden() {
        assertTrue(repository.importVideo(video(new File(movies, "a.mp4"))));
        assertTrue(repository.importVideo(video(new File(movies, "b.mp4"))));
        Activity unhide = screens.launch(new Intent(app, PrivateLeadUnHideActivity.class));
        MediaScreens.settle(screens, 1000);
        List<String> hidden = MediaScreens.names(unhide.findViewById(R.id.lv_choice_list));
        java.util.Collections.sort(hidden);
        assertEquals(Arrays.asList("a", "b"), hidden);
        // The button reads "UNHIDE" here although it shares the export id and the toast below says
        // Export.
        assertEquals("UNHIDE", text(unhide, R.id.tv_export));

        unhide.findViewById(R.id.tv_select_all).performClick();
        unhide.findViewById(R.id.tv_export).performClick();
        MediaScreens.settle(screens, 1000);
        assertEquals("Export 2 exported, 0 failed", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(movies, "a.mp4").exists() && new File(movies, "b.mp4").exists());
        // Every unhidden video leaves the list, so it ends with 0 rows.
        assertEquals(0, ((ListView) unhide.findViewById(R.id.lv_choice_list)).getCount());
    }

    @Test
    public void theLeadOffersTheCompanionAppOrSendsItTheFile() throws Exception {
        // Lead switch 2 and a companion package; reload().get() blocks until the config is loaded,
        // before the dialog reads it.
        server.serve("api/dev/config", "{\"privacyapp_lead_switch\":2,\"private_lead_app\":{\"pkg\":\"p.vault\","
                + "\"download_url\":\"http://vault.example/vault.apk\"}}");
        ConfigManager.reload().get();
        Activity activity = screens.launch(new Intent(app, MainActivity.class));
        String path = new File(movies, "a.mp4").getPath();

        // not installed, strong lead: the app is offered, from the store or as a download
        PrivateAppLeadHelper.showLeadDialog(activity, path);
        assertEquals("Hide your videos", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.private_app_dialog_title)).getText().toString());
        // With the package absent, the first button queues a download and starts a screen whose
        // "fource" extra is "videos.Download".
        ShadowDialog.getLatestDialog().findViewById(R.id.private_app_dialog_btn_1).performClick();
        assertEquals("Added to downloads", ShadowToast.getTextOfLatestToast());
        assertEquals("videos.Download", shadowOf(app).getNextStartedActivity().getStringExtra("fource"));

        // installed: the file goes to the app, asked once
        PackageInfo vault = new PackageInfo();
        vault.packageName = "p.vault";
        // Besides being installed, the package gets an activity answering
        // privacy.intent.action.VIEW; with both in place the dialog turns into the move offer.
        shadowOf(app.getPackageManager()).installPackage(vault);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("p.vault", "p.vault.Main"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName("p.vault", "p.vault.Main"),
                new IntentFilter("privacy.intent.action.VIEW"));
        PrivateAppLeadHelper.showLeadDialog(activity, path);
        assertEquals("Move it to Video Vault", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.private_app_dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.private_app_dialog_btn_1).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("p.vault", sent.getPackage());
        assertEquals(Arrays.asList(path), sent.getStringArrayListExtra("_arg_file_list"));
        // "_arg_from" is Base64 of the app package, the file path and "1", joined by slashes.
        assertEquals(app.getPackageName() + "/" + path + "/1", new String(Base64.decode(sent.getStringExtra("_arg_from"), 0)));
        // Clears the latest dialog, so the null check below sees only what the next call shows.
        ShadowDialog.reset();
        PrivateAppLeadHelper.showLeadDialog(activity, path);
        // The second call shows no dialog and sends the file straight to the package.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("p.vault", shadowOf(app).getNextStartedActivity().getPackage());
    }
}
