package com.lanreza.vidmate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.model.user.UserInfo;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.me.CropActivity;
import com.lanreza.vidmate.ui.me.FeedbackActivity;
import com.lanreza.vidmate.ui.me.FeedbackFQActivity;
import com.lanreza.vidmate.ui.me.SettingDownloadActivity;
import com.lanreza.vidmate.ui.settings.path.DownloadPathSelectorActivity;
import com.lanreza.vidmate.ui.user.EditUserInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final Screens screens = new Screens();
    /** Lets the main looper and the app's network threads run until the server has n requests. */
    private List<StubServer.Request> awaitRequests(int n) throws InterruptedException {
        for (int i = 0; i < 100 && server.requests().size() < n; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        return server.requests();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void feedbackAndReportsGoToTheServerAndAnEmptyOneIsRefused() throws Exception {
        Activity feedback = screens.launch(new Intent(app, FeedbackActivity.class));
        feedback.findViewById(R.id.btnFeedBackSubmit).performClick();
        type(feedback, R.id.et_feedback_contact, "me@example.com");
        assertTrue(Screens.click(feedback, "App is slow"));
        type(feedback, R.id.et_feedback_content, "  slow start  ");
        feedback.findViewById(R.id.btnFeedBackSubmit).performClick();
        List<StubServer.Request> requests = awaitRequests(1);
        assertEquals(1, requests.size());
        assertEquals("/api/feedback", requests.get(0).path);
        assertTrue(requests.get(0).body, requests.get(0).body.contains("\"content\":\"slow start\""));
        assertTrue(requests.get(0).body.contains("\"title\":\"App is slow\""));

        Activity report = screens.launch(new Intent(app, FeedbackFQActivity.class).putExtra("type", "movie").putExtra("id", "m7"));
        assertTrue(Screens.click(report, "Poor quality"));
        assertTrue(Screens.click(report, "Other"));
        report.findViewById(R.id.btnFeedBackSubmit).performClick();
        assertTrue(report.isFinishing());
        String body = awaitRequests(2).get(1).body;
        assertTrue(body, body.contains("\"reason\":\"Other\"") && body.contains("\"id\":\"m7\""));
    }

    @Test
    public void editingTheNicknameNeedsASignedInUserAndSendsItToTheServer() throws Exception {
        server.serve("api/user/update", "{\"code\":1000,\"resultMsg\":\"ok\"}");
        Intent edit = new Intent(app, EditUserInfoActivity.class).putExtra("editType", 0).putExtra("content", "old name");

        Activity signedOut = screens.launch(edit);
        type(signedOut, R.id.et_content, "new nickname");
        signedOut.findViewById(R.id.tv_done).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, server.requests().size());
        assertEquals("signed out", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        UserInfo user = new UserInfo();
        user.setId("u1");
        UserManager.getInstance().saveUserInfo(user);
        Activity signedIn = screens.launch(edit);
        assertEquals("8/50", ((TextView) signedIn.findViewById(R.id.tv_count_tips)).getText().toString());
        type(signedIn, R.id.et_content, "new   nickname");
        signedIn.findViewById(R.id.tv_done).performClick();
        StubServer.Request request = awaitRequests(1).get(0);
        assertEquals("/api/user/update", request.path);
        assertEquals("{\"nickName\":\"new nickname\"}", request.body);
        assertTrue(signedIn.isFinishing());
        assertEquals("new nickname", UserManager.getInstance().getCurrentUser().getNickName());
    }

    @Test
    public void cropWritesTheSquareUnderItsFrame() throws Exception {
        File picture = tmp.newFile("in.png");
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(tmp.getRoot(), "out.jpg");
        Activity crop = screens.launch(new Intent(app, CropActivity.class).setData(Uri.fromFile(picture))
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        crop.findViewById(R.id.btnCropSubmit).performClick();
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), size);
        assertEquals(100, size.outWidth);
        assertEquals(100, size.outHeight);
    }

    @Test
    public void thePathPickerListsFoldersMakesOneAndChoosesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Movies").mkdirs();
        Activity settings = screens.launch(new Intent(app, SettingDownloadActivity.class));
        assertTrue(Screens.click(settings, "Download path"));
        Activity picker = screens.follow(300).get(0);
        assertEquals(DownloadPathSelectorActivity.class, picker.getClass());
        assertTrue(Screens.click(picker, "Change"));
        screens.follow(300);
        ListView folders = picker.findViewById(R.id.lv_folder_list);
        assertEquals("Movies", ((TextView) folders.getAdapter().getView(0, null, folders)).getText().toString());

        picker.findViewById(R.id.iv_create).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content_edt)).setText("Saved");
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_right_id).performClick();
        screens.follow(100);
        assertTrue(new File(storage, "Saved").isDirectory());
        assertEquals(2, folders.getAdapter().getCount());

        folders.getAdapter().getView(1, null, folders).performClick();
        screens.follow(300);
        picker.findViewById(R.id.tv_select_folder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        String chosen = new File(storage, "Saved").getAbsolutePath() + "/";
        assertEquals(chosen, prefs.getString("gPathDonload", null));
        assertTrue(picker.isFinishing());
        screens.follow(300);
        shadowOf(settings).receiveResult(shadowOf(settings).peekNextStartedActivityForResult().intent, 888, null);
        assertEquals(chosen, ((TextView) settings.findViewById(R.id.tvDownloadPath)).getText().toString());
    }
}
