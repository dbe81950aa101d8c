/*
 * Checks that RepluginNonoUtilHelper.startLive reads an update index from the test server,
 * downloads the apk it names, and installs and starts the plug-in only when the file's MD5 matches
 * the index. ServerRule serves both files from a temp folder and records each request. The test
 * polls the main looper until the effects of the background download show. It then opens the
 * helper's NonoliveDialog through Screens to check the hint screen's texts and that its confirm
 * button finishes it.
 */
package com.lanreza.vidmate.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.nonolive.sdk.PluginManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RepluginNonoUtilHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Polls up to 500 times, 10 ms apart, which is about 5 s. Each round runs queued main-looper
     * tasks, so callbacks posted from the download thread get to run. The assertion fails if the
     * condition still does not hold at the end.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Rewrites the index the helper reads. Only the md5 changes between calls, so versionCode 120
     * is what getInstalledVersion reports after the install.
     */
    private void offer(String md5) throws Exception {
        server.serve("nonolive/update/index.json", "{\"versionCode\":120,\"versionName\":\"2.3.3\",\"md5\":\"" + md5
                + "\",\"downloadUrl\":\"https://live.example/files/nonosdk.apk\"}");
    }

    @Test
    public void liveDownloadsTheOfferedPluginChecksItsMd5InstallsAndStartsIt() throws Exception {
        // The body is 50000 bytes, all set to 7, so the second offer can compute its real MD5 from
        // the same array.
        byte[] apk = new byte[50000];
        Arrays.fill(apk, (byte) 7);
        server.serve("files/nonosdk.apk", apk);
        File downloads = tmp.newFolder("downloads");
        // The trailing slash is kept because the test expects the file at downloads/nonosdk.apk.
        AppPrefs.putString("gPathDonload", downloads.getPath() + "/");
        File downloaded = new File(downloads, "nonosdk.apk");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RepluginNonoUtilHelper helper = RepluginNonoUtilHelper.getInstance();
        PluginManager plugin = PluginManager.getInstance();

        // an apk that does not match the offered MD5 is thrown away
        offer("0123456789abcdef0123456789abcdef");
        helper.startLive(activity);
        // Waits until the apk was fetched and the stored download info was set to an empty string,
        // which is the sign that the mismatched file was dropped.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("/files/nonosdk.apk"))
                && "".equals(PrefsUtils.get("nonolive_download_info", null)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(downloaded.exists());
        assertFalse(plugin.isInstalled());

        // Writes the real digest as 32 zero-padded lowercase hex digits. The signum of 1 keeps a
        // leading high bit from making the number negative.
        offer(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
        helper.startLive(activity);
        waitFor(plugin::isRunning);
        assertFalse(dialog.isShowing());
        // The dialog is closed, but its progress view keeps its last text, which shows the
        // download reached 100%.
        assertEquals("loading....100%", ((TextView) dialog.findViewById(R.id.tv_load)).getText().toString());
        assertEquals(120, plugin.getInstalledVersion());

        // the hint screen asks before it starts the plug-in
        Screens screens = new Screens();
        Activity hint = screens.launch(new Intent(activity, RepluginNonoUtilHelper.NonoliveDialog.class));
        List<String> texts = Screens.visibleTexts(hint);
        assertEquals(Arrays.asList("Hot live", activity.getString(R.string.nonolive_hint), "Later", "Go now"), texts);
        assertTrue(Screens.click(hint, "Go now"));
        assertTrue(hint.isFinishing());
    }
}
