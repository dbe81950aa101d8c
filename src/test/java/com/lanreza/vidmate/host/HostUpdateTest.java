/*
 * Tests the plugin host's update path: the check request, download and verify, installation, the
 * host services, and the parsing rules. UpdateChecker, built with VidmateUpdateFetcher, asks the
 * ServerRule server's update-check path and reports through UpdateCallback; Result records
 * whichever callback arrives. FileDownloadTask fetches a plugin file, resumes from a ".temp" file
 * with a Range request and checks the MD5, reporting to a DownloadListener built by outcomeOf.
 * PluginUpdater.onUpdate takes an UpdateInfo, downloads the file or uses one already on disk, and
 * registers a pending update with RePlugin. The remaining tests cover the P0/P1 services,
 * ContentRange and VidmatePluginSpec.isNewer.
 */
package com.lanreza.vidmate.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.host.download.task.ContentRange;
import com.lanreza.vidmate.host.download.task.DownloadListener;
import com.lanreza.vidmate.host.download.task.FileDownloadTask;
import com.lanreza.vidmate.host.download.task.Md5Checker;
import com.lanreza.vidmate.host.update.PluginSpec;
import com.lanreza.vidmate.host.update.PluginUpdater;
import com.lanreza.vidmate.host.update.UpdateCallback;
import com.lanreza.vidmate.host.update.UpdateChecker;
import com.lanreza.vidmate.host.update.UpdateInfo;
import com.lanreza.vidmate.host.update.VidmatePluginSpec;
import com.lanreza.vidmate.host.update.VidmateUpdateFetcher;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.qihoo360.replugin.RePlugin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class HostUpdateTest {
    /**
     * Gives each test its own folder for download targets.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Is shared by the checks and the updates; update() sets it as the plugin, and getFilePath
     * gives the path where a downloaded version is expected.
     */
    private final VidmatePluginSpec spec = new VidmatePluginSpec();
    @Rule
    public ServerRule server = new ServerRule();

    private void serve(String path, byte[] body) throws Exception {
        server.serve(path, body);
    }

    /**
     * Serves the JSON at the update-check path. The returned File backs that path, and the first
     * test deletes it so the check meets a missing response.
     */
    private File serveCheck(String json) throws Exception {
        return server.serve("api/dev/update/check", json);
    }

    /**
     * Builds a check response with code 1 whose "data" is the Base64 of the inner JSON holding
     * appver, isforce, md5, len, offset 0 and url. Values are spliced in unescaped, so they must
     * not contain quotes; for example, "4.2300" becomes "appver":"4.2300" before encoding.
     */
    private static String payload(String version, boolean force, String md5, long len, String url) {
        String json = "{\"appver\":\"" + version + "\",\"isforce\":" + force + ",\"md5\":\"" + md5
                + "\",\"len\":" + len + ",\"offset\":0,\"url\":\"" + url + "\"}";
        return "{\"code\":1,\"data\":\"" + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) + "\"}";
    }

    /**
     * Builds the hex form that the tasks compare against: lowercase, two digits per byte through
     * %02x, so byte 0x0a becomes "0a" and a digest becomes 32 characters.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Whichever callback does not arrive leaves its fields null, which the tests use to tell an
     * update from an error.
     */
    private static class Result implements UpdateCallback {
        UpdateInfo info;
        String code;
        String err;

        @Override
        public void onUpdate(UpdateInfo updateInfo) {
            info = updateInfo;
        }

        @Override
        public void onError(PluginSpec plugin, String code, String err) {
            this.code = code;
            this.err = err;
        }
    }

    private Result check() {
        Result result = new Result();
        // The result is read as soon as start returns, so these tests rely on the check calling
        // back before start returns.
        new UpdateChecker.Builder().withFetcher(new VidmateUpdateFetcher()).withCallback(result).build().start(spec);
        return result;
    }

    @Test
    public void anUpdateNoUpdateAndServerErrorsReachTheirCallbacks() throws Exception {
        serveCheck(payload("4.2300", true, "ab12", 10, "http://127.0.0.1/p.jar"));
        Result update = check();
        assertEquals("4.2300", update.info.getVersion());
        assertTrue(update.info.isForce());
        assertEquals(spec, update.info.getPlugin());
        // The request carries the supported plugin version as pver=4.2200.
        assertTrue(server.requests().get(0).query.contains("pver=4.2200"));

        // Code 404 counts as "no update": onUpdate still arrives with a null version, and no error
        // code is set.
        serveCheck("{\"code\":404}");
        Result none = check();
        assertNull(none.info.getVersion());
        assertNull(none.code);

        // Any other failing code, here 500, reaches onError with the code as a string.
        serveCheck("{\"code\":500}");
        assertEquals("500", check().code);

        // With no response served at all, the error code is expected to be "404".
        serveCheck("").delete();
        assertEquals("404", check().code);
    }

    @Test
    public void aCutDownloadResumesWithARangeAndItsMd5IsChecked() throws Exception {
        // The fixed seed makes the random 2.5 MB body the same on every run.
        byte[] content = new byte[2_500_000];
        new Random(7).nextBytes(content);
        serve("files/plugin.jar", content);
        File target = new File(tmp.newFolder("out"), "vidmate_4.2300.jar");
        // The first 1000 bytes already sit in "<target>.temp", so the task is expected to ask only
        // for the rest, with "bytes=1000-".
        Files.write(new File(target.getPath() + ".temp").toPath(), Arrays.copyOf(content, 1000));

        final String[] outcome = new String[1];
        DownloadListener listener = outcomeOf(outcome);
        FileDownloadTask task = new FileDownloadTask(server.url() + "/files/plugin.jar", target.getPath(), md5(content), 0, content.length);
        task.setListener(listener);
        task.startDownload();
        assertEquals("complete", outcome[0]);
        assertEquals("bytes=1000-", server.requests().get(0).range);
        // The finished file ends up at the target path and holds the whole body.
        assertTrue(Arrays.equals(content, Files.readAllBytes(target.toPath())));

        File wrong = new File(target.getParentFile(), "vidmate_4.2400.jar");
        // The MD5 "00ff" cannot match, so the task reports error -8001 and leaves no file at the
        // target path.
        FileDownloadTask bad = new FileDownloadTask(server.url() + "/files/plugin.jar", wrong.getPath(), "00ff", 0, content.length);
        bad.setListener(listener);
        bad.startDownload();
        assertEquals("error -8001", outcome[0]);
        assertFalse(wrong.exists());
    }

    @Test
    public void aCutDownloadWhoseServerSendsTheWholeFileIsWrittenAnew() throws Exception {
        byte[] content = new byte[300_000];
        new Random(8).nextBytes(content);
        File target = new File(tmp.newFolder("whole"), "vidmate_4.2300.jar");
        Files.write(new File(target.getPath() + ".temp").toPath(), Arrays.copyOf(content, 1000));
        // a server that ignores the Range header: the whole file with 200, and only once
        com.sun.net.httpserver.HttpServer whole = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        // Counts requests: only the first gets the whole body with 200, and any later one gets
        // 503. A second request would therefore make the download fail.
        java.util.concurrent.atomic.AtomicInteger answers = new java.util.concurrent.atomic.AtomicInteger();
        whole.createContext("/", exchange -> {
            if (answers.getAndIncrement() == 0) {
                // Declaring content.length sends a fixed Content-Length for the body written next.
                exchange.sendResponseHeaders(200, content.length);
                exchange.getResponseBody().write(content);
            } else {
                exchange.sendResponseHeaders(503, -1);
            }
            exchange.close();
        });
        whole.start();
        final String[] outcome = new String[1];
        FileDownloadTask task = new FileDownloadTask("http://127.0.0.1:" + whole.getAddress().getPort() + "/plugin.jar",
                target.getPath(), md5(content), 0, content.length);
        task.setListener(outcomeOf(outcome));
        // The server is stopped even when the download throws, so its port is not left open.
        try {
            task.startDownload();
        } finally {
            whole.stop(0);
        }
        // The task must notice the 200 in place of a partial answer and write from byte 0;
        // appending to the 1000 stale bytes would break both the MD5 and this comparison.
        assertEquals("complete", outcome[0]);
        assertTrue(Arrays.equals(content, Files.readAllBytes(target.toPath())));
    }

    @Test
    public void md5CheckerReadsTheGivenPartOfTheFile() throws Exception {
        byte[] content = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        File f = tmp.newFile();
        Files.write(f.toPath(), content);
        final boolean[] ok = new boolean[1];
        // Offset 4 and length 6 cover the bytes "456789", the same range as copyOfRange(content,
        // 4, 10), so the hashes match.
        new Md5Checker(f, md5(Arrays.copyOfRange(content, 4, 10)), 4, 6, r -> ok[0] = r).verify();
        assertTrue(ok[0]);
        // The whole-file hash differs from the hash of the 6-byte range, so the callback gets
        // false.
        new Md5Checker(f, md5(content), 4, 6, r -> ok[0] = r).verify();
        assertFalse(ok[0]);
    }

    /**
     * Fills an UpdateInfo the way a check response would, for calling PluginUpdater.onUpdate
     * directly.
     */
    private UpdateInfo update(String version, boolean force, String md5, long len, String url) {
        UpdateInfo info = new UpdateInfo();
        info.setPlugin(spec);
        info.setVersion(version);
        info.setForce(force);
        info.setMd5(md5);
        info.setLength(len);
        info.setUrl(url);
        return info;
    }

    @Test
    public void aForcedNewerPluginIsDownloadedInstalledAndARestartIsAsked() throws Exception {
        byte[] jar = "a newer plug-in".getBytes(StandardCharsets.UTF_8);
        serve("files/vidmate.jar", jar);
        new Screens().launch(new Intent(app, MainActivity.class));
        // A forced, newer version is downloaded from the server, and "4.2300" becomes pending
        // version 42300. A dialog is expected to be showing afterwards.
        PluginUpdater.getInstance().onUpdate(update("4.2300", true, md5(jar), jar.length, server.url() + "/files/vidmate.jar"));
        assertEquals(42300, RePlugin.getPluginInfo("vidmate").getPendingUpdate().getVersion());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aPluginAlreadyDownloadedIsInstalledWithoutAPromptUnlessForced() throws Exception {
        byte[] jar = "downloaded before".getBytes(StandardCharsets.UTF_8);
        // The file is placed where the spec expects version 4.2500, so the updater uses it without
        // any request to the "/none" URL.
        File file = new File(spec.getFilePath(app, "4.2500"));
        Files.write(file.toPath(), jar);
        PluginUpdater.getInstance().onUpdate(update("4.2500", false, md5(jar), jar.length, server.url() + "/none"));
        assertEquals(42500, RePlugin.getPluginInfo("vidmate").getPendingUpdate().getVersion());
        // The update is not forced, so no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void aPluginNotNewerThanTheSupportedOneIsLeftAlone() {
        // 4.2100 is not newer than 4.2200, and an empty version is ignored too. Neither registers
        // a pending update or sends a request.
        PluginUpdater.getInstance().onUpdate(update("4.2100", true, "", 1, server.url() + "/files/x.jar"));
        PluginUpdater.getInstance().onUpdate(update("", true, "", 1, server.url() + "/files/x.jar"));
        assertNull(RePlugin.getPluginInfo("vidmate").getPendingUpdate());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void hostServicesStartThePluginsDownloadAndPushServices() {
        // The application's start is expected to have started P0Service and then P1Service, in
        // that order.
        assertEquals(P0Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(P1Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Creating P0Service starts the download service, and creating P1Service starts the
        // push-message service.
        Robolectric.buildService(P0Service.class).create();
        assertEquals("com.lanreza.vidmate.download.service.DownloadService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(P1Service.class).create();
        assertEquals("com.lanreza.vidmate.pushmsg.VidmateService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void contentRangeAndPluginVersionRules() {
        ContentRange range = new ContentRange();
        // In "bytes 100-356575007/356575008", the start is the number after "bytes " (100), and
        // the total length is the number after the slash (356575008).
        assertTrue(range.parse("bytes 100-356575007/356575008"));
        assertEquals(100, range.rangeStart);
        assertEquals(356575008, range.totalLength);
        // A value without the "bytes" unit and a total is rejected.
        assertFalse(new ContentRange().parse("100-200"));

        // Per these cases, isNewer is true only for a "vidmate_" file, either a jar or its
        // ".temp", whose version is older than the given one. A newer file, a higher major version
        // or another prefix gives false.
        assertTrue(spec.isNewer("vidmate_4.2100.jar", "4.2200"));
        assertTrue(spec.isNewer("vidmate_4.2100.jar.temp", "4.2200"));
        assertFalse(spec.isNewer("vidmate_4.2300.jar", "4.2200"));
        assertFalse(spec.isNewer("vidmate_5.1.jar", "4.2200"));
        assertFalse(spec.isNewer("other_4.2100.jar", "4.2200"));
    }

    /** A listener that writes the download's outcome, "complete" or "error <code>", into outcome[0]. */
    private static DownloadListener outcomeOf(final String[] outcome) {
        return new DownloadListener() {
            public void onStart(String source, String save) {
            }

            public void onError(String source, String save, int code, String msg) {
                // Puts the numeric code into the outcome, so tests compare strings such as "error
                // -8001".
                outcome[0] = "error " + code;
            }

            public void onProgress(String source, String save, long done, long total) {
            }

            public void onComplete(String source, String save) {
                outcome[0] = "complete";
            }
        };
    }
}
