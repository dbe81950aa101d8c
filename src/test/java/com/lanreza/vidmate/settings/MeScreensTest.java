/*
 * Drives the "me" screens under Robolectric: feedback and report forms, nickname editing, image
 * cropping, the download-path picker, the about page and fast sign-in. Each test launches an
 * activity through Screens and acts on its views. It then checks what the screen caused: requests
 * recorded by the ServerRule stub server, values in the default preferences, started intents,
 * toasts, or files in the temporary folder. Network work finishes off the main thread, so
 * awaitRequests polls the server's request list while draining the main looper before anything is
 * asserted.
 */
package com.lanreza.vidmate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.lanreza.vidmate.browser.control.activity.BrowserSimpleActivity;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.model.user.UserInfo;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.me.AboutActivity;
import com.lanreza.vidmate.ui.me.CropActivity;
import com.lanreza.vidmate.ui.me.FeedbackActivity;
import com.lanreza.vidmate.ui.me.FeedbackFQActivity;
import com.lanreza.vidmate.ui.me.SettingDownloadActivity;
import com.lanreza.vidmate.ui.settings.path.DownloadPathSelectorActivity;
import com.lanreza.vidmate.ui.user.EditUserInfoActivity;
import com.lanreza.vidmate.ui.user.FastLoginActivity;
import com.lanreza.vidmate.ui.user.SendSmsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; the crop test writes its
     * input and output images there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Stub HTTP server: serve(path, body) sets a canned answer and requests() returns what the app
     * sent, in arrival order.
     */
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the default preferences of the same application the activities use, so values
     * written here are what the screens read and values the screens save can be read back here.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final Screens screens = new Screens();
    /** Lets the main looper and the app's network threads run until the server has n requests. */
    private List<StubServer.Request> awaitRequests(int n) throws InterruptedException {
        // Polls at most 100 times with 20 ms sleeps, about two seconds, and stops early once n
        // requests are recorded. On timeout it returns the shorter list, so a caller's size
        // assertion fails instead of the test hanging.
        for (int i = 0; i < 100 && server.requests().size() < n; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The extra pause and idle give the callback of the last answer time to post to the main
        // thread and run before the caller asserts.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        return server.requests();
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void feedbackAndReportsGoToTheServerAndAnEmptyOneIsRefused() throws Exception {
        Activity feedback = screens.launch(new Intent(app, FeedbackActivity.class));
        feedback.findViewById(R.id.btnFeedBackSubmit).performClick();
        type(feedback, R.id.et_feedback_contact, "me@example.com");
        assertTrue(Screens.click(feedback, "App is slow"));
        // The content is typed with surrounding spaces and the body must contain it trimmed, "slow
        // start".
        type(feedback, R.id.et_feedback_content, "  slow start  ");
        feedback.findViewById(R.id.btnFeedBackSubmit).performClick();
        List<StubServer.Request> requests = awaitRequests(1);
        assertEquals(1, requests.size());
        assertEquals("/api/feedback", requests.get(0).path);
        assertTrue(requests.get(0).body, requests.get(0).body.contains("\"content\":\"slow start\""));
        assertTrue(requests.get(0).body.contains("\"title\":\"App is slow\""));
        // the server had no feedback address (404), so the feedback goes again with the next report
        Thread.sleep(200);
        // Draining the looper after the pause lets the failed feedback answer be handled before
        // the report screen opens.
        ShadowLooper.idleMainLooper();

        // The type and id extras say what is reported; the body must carry the id "m7".
        Activity report = screens.launch(new Intent(app, FeedbackFQActivity.class).putExtra("type", "movie").putExtra("id", "m7"));
        assertTrue(Screens.click(report, "Poor quality"));
        assertTrue(Screens.click(report, "Other"));
        report.findViewById(R.id.btnFeedBackSubmit).performClick();
        // This is checked before awaiting any request, so the screen finishes on submit without
        // waiting for the server.
        assertTrue(report.isFinishing());
        // The report is the second recorded request. Its body also holds "slow start", the
        // feedback content sent along with it.
        String body = awaitRequests(2).get(1).body;
        assertTrue(body, body.contains("\"reason\":\"Other\"") && body.contains("\"id\":\"m7\"") && body.contains("slow start"));
    }

    @Test
    public void editingTheNicknameNeedsASignedInUserAndSendsItToTheServer() throws Exception {
        server.serve("api/user/update", "{\"code\":1000,\"resultMsg\":\"ok\"}");
        // The same intent is launched twice, first signed out and then signed in; editType 0
        // selects the nickname field.
        Intent edit = new Intent(app, EditUserInfoActivity.class).putExtra("editType", 0).putExtra("content", "old name");

        Activity signedOut = screens.launch(edit);
        type(signedOut, R.id.et_content, "new nickname");
        signedOut.findViewById(R.id.tv_done).performClick();
        ShadowLooper.idleMainLooper();
        // With no saved user, done sends no request and only shows the "signed out" toast.
        assertEquals(0, server.requests().size());
        assertEquals("signed out", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        UserInfo user = new UserInfo();
        user.setId("u1");
        // Saving a UserInfo with an id is enough for the next launch to count as signed in.
        UserManager.getInstance().saveUserInfo(user);
        Activity signedIn = screens.launch(edit);
        // The counter starts from the content extra: "old name" has 8 characters, out of a limit
        // of 50, giving "8/50".
        assertEquals("8/50", ((TextView) signedIn.findViewById(R.id.tv_count_tips)).getText().toString());
        // Three spaces are typed, but the body must be exactly {"nickName":"new nickname"}, so
        // runs of spaces collapse to one and no other field is sent.
        type(signedIn, R.id.et_content, "new   nickname");
        signedIn.findViewById(R.id.tv_done).performClick();
        StubServer.Request request = awaitRequests(1).get(0);
        assertEquals("/api/user/update", request.path);
        assertEquals("{\"nickName\":\"new nickname\"}", request.body);
        assertTrue(signedIn.isFinishing());
        // After the update succeeds, the stored current user carries the new nickname locally too.
        assertEquals("new nickname", UserManager.getInstance().getCurrentUser().getNickName());
    }

    @Test
    public void cropWritesTheSquareUnderItsFrame() throws Exception {
        File picture = tmp.newFile("in.png");
        // The source is 200 by 100 pixels, so its shorter side is 100.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(tmp.getRoot(), "out.jpg");
        // The picture to crop comes as the intent data and the output file as
        // MediaStore.EXTRA_OUTPUT, both file URIs.
        Activity crop = screens.launch(new Intent(app, CropActivity.class).setData(Uri.fromFile(picture))
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        crop.findViewById(R.id.btnCropSubmit).performClick();
        // Cropping finishes asynchronously; the loop waits up to about two seconds for the
        // activity to finish.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the output's width and height without decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), size);
        // The expected square is 100 by 100, the height of the 200 by 100 source.
        assertEquals(100, size.outWidth);
        assertEquals(100, size.outHeight);
    }

    @Test
    public void thePathPickerListsFoldersMakesOneAndChoosesIt() throws Exception {
        // The permission is granted so the picker may list and create folders in external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        // A single Movies folder makes the first listed row predictable.
        new File(storage, "Movies").mkdirs();
        Activity settings = screens.launch(new Intent(app, SettingDownloadActivity.class));
        assertTrue(Screens.click(settings, "Download path"));
        // follow(300) returns the activities started meanwhile; the first must be the picker.
        Activity picker = screens.follow(300).get(0);
        assertEquals(DownloadPathSelectorActivity.class, picker.getClass());
        assertTrue(Screens.click(picker, "Change"));
        screens.follow(300);
        ListView folders = picker.findViewById(R.id.lv_folder_list);
        // The row view is built through the adapter, and row 0 must be the Movies folder.
        assertEquals("Movies", ((TextView) folders.getAdapter().getView(0, null, folders)).getText().toString());

        // The create dialog takes the new name "Saved" and its right button confirms. The folder
        // must then exist on disk and the list must hold two rows.
        picker.findViewById(R.id.iv_create).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content_edt)).setText("Saved");
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_right_id).performClick();
        screens.follow(100);
        assertTrue(new File(storage, "Saved").isDirectory());
        assertEquals(2, folders.getAdapter().getCount());

        // Clicking row 1, the new Saved folder, and then the select button with its dialog confirm
        // stores the folder's absolute path with a trailing slash under "gPathDonload".
        folders.getAdapter().getView(1, null, folders).performClick();
        screens.follow(300);
        picker.findViewById(R.id.tv_select_folder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        String chosen = new File(storage, "Saved").getAbsolutePath() + "/";
        assertEquals(chosen, prefs.getString("gPathDonload", null));
        assertTrue(picker.isFinishing());
        screens.follow(300);
        // The picker's result is not delivered to the settings screen by itself, so the test hands
        // its pending request back with code 888 and then checks the shown path.
        shadowOf(settings).receiveResult(shadowOf(settings).peekNextStartedActivityForResult().intent, 888, null);
        assertEquals(chosen, ((TextView) settings.findViewById(R.id.tvDownloadPath)).getText().toString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionOpensItsLinksAndTenQuickTapsShowTheDeveloperInfo() {
        // The stored country "IN" is expected to show up later in the developer text as both
        // Country and Location.
        prefs.edit().putString("country", "IN").commit();
        Activity about = screens.launch(new Intent(app, AboutActivity.class));
        assertEquals("Version 4.2200", text(about, R.id.appVersion));
        // The link text on the page is UrlManager.resolve of the site address, and the ACTION_VIEW
        // intent must carry exactly that string.
        String site = UrlManager.resolve("https://www.app-site.example/");
        assertTrue(Screens.click(about, site));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(site, web.getDataString());
        assertTrue(Screens.click(about, "Privacy policy"));
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserSimpleActivity.class.getName(), policy.getComponent().getClassName());
        // The privacy page opens in the in-app browser, with the configured privacy policy URL in
        // the "url" extra.
        assertEquals(ConfigManager.getInstance().getConfig().getPrivacyPolicyUrl(), policy.getStringExtra("url"));
        assertTrue(Screens.click(about, "Like us on Facebook"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The ten taps come with no time passing between them; after them the developer text must
        // be filled in.
        for (int i = 0; i < 10; i++) {
            about.findViewById(R.id.ivApp).performClick();
        }
        assertTrue(text(about, R.id.appDebug), text(about, R.id.appDebug).contains("Country: IN, Location: IN"));
    }

    @Test
    public void fastLoginSignsInAStoredUserAndTheSmsWayStaysSignedOut() {
        UserInfo user = new UserInfo();
        user.setNickName("Asha");
        // Status 3 is the case where the continue button signs the stored user in directly.
        user.setStatus(3);
        user.setNationCode("91");
        user.setPhone("98765");
        Intent intent = new Intent(app, FastLoginActivity.class).putExtra("from", "main_me");
        Activity login = screens.launch(new Intent(intent).putExtra("userInfo", user));
        assertEquals("Continue as Asha", text(login, R.id.tv_intro));
        // In this case the title view is not shown, and the intro names the stored user.
        assertFalse(login.findViewById(R.id.user_title_tv).isShown());
        // past any tap of an earlier test, for the guard against quick repeats
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        login.findViewById(R.id.user_sign_in).performClick();
        assertTrue(login.isFinishing());
        assertEquals("Asha", UserManager.getInstance().getCurrentUser().getNickName());

        // Removing "user_info" clears the saved user so the next part starts signed out; status 0
        // then makes the same button fail.
        prefs.edit().remove("user_info").commit();
        user.setStatus(0);
        Activity sms = screens.launch(new Intent(intent).putExtra("userInfo", user));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sms.findViewById(R.id.user_sign_in).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Sign-in failed, please try again", ShadowToast.getTextOfLatestToast());
        // A failed sign-in shows the toast but neither signs in nor closes the screen.
        assertFalse(UserManager.getInstance().isLoggedIn() || sms.isFinishing());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sms.findViewById(R.id.user_phone_sign_in).performClick();
        sms.findViewById(R.id.user_phone_sign_in).performClick();
        Intent phone = shadowOf(app).getNextStartedActivity();
        assertEquals(SendSmsActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("main_me", phone.getStringExtra("from"));
        assertNull(shadowOf(app).getNextStartedActivity());
        Activity send = screens.launch(phone);
        type(send, R.id.et_nation_code, "91");
        type(send, R.id.et_phone, "98765");
        // The toast count is taken first, so the assertion shows that sending shows exactly one
        // new toast, whatever its text.
        int toasts = ShadowToast.shownToastCount();
        send.findViewById(R.id.btn_send_sms).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
