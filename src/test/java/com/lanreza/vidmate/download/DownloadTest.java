/*
 * Robolectric tests of the download manager against a ServerRule server. Each test serves bytes or
 * playlists, adds VideoItem tasks, and polls with await, which runs the main looper between short
 * real sleeps because the transfers run on other threads. A DownloadService is created before each
 * test and destroyed after it. The checks cover the Range headers the server logged, file
 * contents, task states and errors, the foreground notification, the downloads list, and
 * ffmpeg-made media that is merged or combined through VidmateCodec.
 */
package com.lanreza.vidmate.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.VidmateCodec;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.download.advance.AdvanceDownloadException;
import com.lanreza.vidmate.download.core.DownloadException;
import com.lanreza.vidmate.download.service.DownloadService;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.download.MyFilesActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;


@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DownloadService> service;

    @Before
    public void start() {
        service = Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void stop() {
        service.destroy();
    }

    /** The download list as a new process finds it: read again from its file. */
    private static void forgetTheDownloadList() throws Exception {
        // Clears the static singleton of the service package's DownloadManager by reflection. The
        // next getInstance then reads tasks.json again.
        java.lang.reflect.Field instance = com.lanreza.vidmate.download.service.DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private byte[] serve(String path, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the bytes repeatable for a given size.
        new Random(size).nextBytes(data);
        server.serve(path, data);
        return data;
    }

    /**
     * The title equals the id, so the downloads list shows texts such as "done" and "list".
     */
    private static VideoItem item(String id, String url) {
        VideoItem item = new VideoItem();
        item.put("#id", id);
        item.put("#title", id);
        item.put("@url", url);
        return item;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 20 ms of real time. The final assertion fails the test if the
        // condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Robolectric gives a receiver one pending result at a time: when the merge service's receiver
     * gets the player's answer (a plain broadcast) while the ordered play query, which the player's
     * side aborted, still waits for it, the query's end finishes the answer's result again.
     */
    private static void idle() {
        try {
            ShadowLooper.idleMainLooper();
        } catch (IllegalStateException e) {
            // Only this one message is tolerated; any other IllegalStateException fails the
            // assertion.
            assertEquals("Broadcast already finished", e.getMessage());
        }
    }

    /**
     * ffmpeg must be on the PATH. -y overwrites outputs, and a non-zero exit fails the test.
     */
    private void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    private List<String> ranges() {
        // One entry per logged request, in arrival order; a request without a Range header adds
        // null.
        List<String> ranges = new ArrayList<>();
        for (stubserver.StubServer.Request r : server.requests()) {
            ranges.add(r.range);
        }
        return ranges;
    }

    @Test
    public void aTaskIsFetchedInPartsUnderTheServicesNotificationWhichOpensTheDownloads() throws Exception {
        byte[] data = serve("v/clip.mp4", 300000);
        VideoTask task = DownloadManager.getInstance().addTask(item("v1", "http://cdn.example/v/clip.mp4"));
        await(() -> task.getState() == VideoTask.State.DONE);
        assertArrayEquals(data, Files.readAllBytes(new File(task.mFilePath).toPath()));
        assertEquals(100f, task.getDownLoadProgress(), 0f);
        // A first open-ended request, then three parts whose last ends at size-1, 299999. The
        // parts run concurrently, so the first four are sorted before comparing.
        assertEquals(List.of("bytes=0-", "bytes=0-100000", "bytes=100000-200000", "bytes=200000-299999"),
                ranges().subList(0, 4).stream().sorted().toList());
        assertEquals(List.of(task), DownloadManager.getInstance().getTasks("v1"));

        Intent foreground = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so the list is drained until the foreground
        // request is reached.
        while (!"ACTION_START_FOREGROUND".equals(foreground.getAction())) {
            foreground = shadowOf(app).getNextStartedService();
        }
        assertEquals(DownloadService.class.getName(), foreground.getComponent().getClassName());
        // Delivering the intent to the controller is what makes the service post its foreground
        // notification.
        service.withIntent(foreground).startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("videos.Download", open.getStringExtra("fource"));
        Screens screens = new Screens();
        screens.launch(open);
        assertEquals(MyFilesActivity.class, screens.follow(200).get(0).getClass());
    }

    @Test
    public void theDownloadsShowEachTasksStateAndProgressAndATapPausesResumesOrPlaysIt() throws Exception {
        serve("v/done.mp4", 1000);
        // Only 0.ts is served. The playlist stops at 50%, and 1.ts later answers with an error,
        // which gives "The download failed".
        server.serve("list.m3u8", "#EXTM3U\n#EXTINF:1,\n0.ts\n#EXTINF:1,\n1.ts\n#EXT-X-ENDLIST\n");
        serve("0.ts", 1000);
        Activity files = new Screens().launch(new Intent(app, MyFilesActivity.class));
        ListView list = (ListView) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        CountDownLatch halfway = new CountDownLatch(1);
        // holds the playlist's download thread after its first segment of two
        DownloadManager.getInstance().addListener(task -> {
            try {
                if (task.isVM3U8() && task.getDownLoadProgress() == 50 && Looper.myLooper() != Looper.getMainLooper()) {
                    halfway.await();
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        DownloadManager.getInstance().addTask(item("done", server.url() + "/v/done.mp4"));
        DownloadManager.getInstance().addTask(item("list", server.url() + "/list.m3u8"));
        await(() -> Screens.visibleTexts(files).containsAll(List.of("done", "Done", "list", "Downloading 50%")));

        shadowOf(list).performItemClick(1);
        halfway.countDown();
        await(() -> Screens.visibleTexts(files).contains("Paused"));
        shadowOf(list).performItemClick(1);
        await(() -> Screens.visibleTexts(files).contains("The download failed"));
        shadowOf(list).performItemClick(1);
        // A third tap retries the failed task, so 1.ts is requested a second time.
        await(() -> server.requests().stream().filter(r -> r.path.equals("/1.ts")).count() == 2);
        // Position 0 is the finished "done" task, which opens the app's own player.
        shadowOf(list).performItemClick(0);
        assertEquals(NewPlayerActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        // another app chosen as the video player
        AppPrefs.putInt("@ppt", 1);
        shadowOf(list).performItemClick(0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(files).getNextStartedActivity().getAction());
    }

    @Test
    public void aPausedTaskWaitsOutOfTurnUntilResumed() throws Exception {
        // With "@dtc" at 1 the second task is expected to wait behind the first.
        AppPrefs.putInt("@dtc", 1);
        byte[] second = serve("v/b.mp4", 50000);
        serve("v/a.mp4", 50000);
        VideoTask first = DownloadManager.getInstance().addTask(item("a", server.url() + "/v/a.mp4"));
        VideoTask paused = DownloadManager.getInstance().addTask(item("b", server.url() + "/v/b.mp4"));
        assertEquals(VideoTask.State.WAITING, paused.getState());
        com.lanreza.vidmate.download.service.DownloadManager.getInstance().pause(paused);
        await(() -> first.getState() == VideoTask.State.DONE);
        // Gives the queue time to start the paused task wrongly after the first one finishes.
        Thread.sleep(300);
        assertEquals(VideoTask.State.PAUSED, paused.getState());

        com.lanreza.vidmate.download.service.DownloadManager.getInstance().resume(paused);
        await(() -> paused.getState() == VideoTask.State.DONE);
        assertArrayEquals(second, Files.readAllBytes(new File(paused.mFilePath).toPath()));
    }

    @Test
    public void aSavedTaskResumesAfterARestartWithTheBytesItLacks() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_download_resume_mode", 40000).commit();
        byte[] data = serve("v/long.mp4", 300000);
        File file = new File(tmp.getRoot(), "long.mp4");
        // The file holds bytes 0 to 999 and 200000 to 249999. The rest is left for the resume to
        // fetch.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(data, 0, 1000);
            out.seek(200000);
            out.write(data, 200000, 50000);
        }
        // Each "parts" triple matches the bytes already written. With [0,1000,100000], the first
        // part resumes at 1000, which gives bytes=1000-100000. The untouched middle part is
        // fetched whole, and the last resumes at 250000.
        String saved = new JSONObject().put("id", 7).put("state", "DOWNLOADING").put("path", file.getPath())
                .put("combin", "NONE").put("video", 300000).put("audio", 0).put("size", 300000).put("progress", 17)
                .put("parts", "[0,1000,100000][100000,100000,200000][200000,250000,299999]")
                .put("item", new JSONObject().put("#id", "long").put("@url", server.url() + "/v/long.mp4")).toString();
        Files.write(new File(app.getExternalFilesDir(null), "tasks.json").toPath(), ("[" + saved + "]").getBytes());
        forgetTheDownloadList();

        // The saved DOWNLOADING state comes back as PAUSED and waits for an explicit resume.
        VideoTask task = DownloadManager.getInstance().getTasks("long").get(0);
        assertEquals(VideoTask.State.PAUSED, task.getState());
        com.lanreza.vidmate.download.service.DownloadManager.getInstance().resume(task);
        await(() -> task.getState() == VideoTask.State.DONE);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertEquals(List.of("bytes=1000-100000", "bytes=100000-200000", "bytes=250000-299999"),
                ranges().stream().sorted().toList());
    }

    @Test
    public void failuresAreReportedWithTheServersAnswer() throws Exception {
        // gone.mp4 is never served, so the server answers 404. The malformed addresses, null among
        // them, must fail with a DownloadException.
        VideoTask missing = DownloadManager.getInstance().addTask(item("gone", server.url() + "/v/gone.mp4"));
        server.serve("list.m3u8", "#EXTM3U\n#EXTINF:1,\nnone.ts\n#EXT-X-ENDLIST\n");
        VideoTask playlist = DownloadManager.getInstance().addTask(item("list", server.url() + "/list.m3u8"));
        List<VideoTask> malformed = new ArrayList<>();
        for (String url : new String[]{"not a url", "htp:/broken/v.m3u8", null}) {
            malformed.add(DownloadManager.getInstance().addTask(item("bad" + malformed.size(), url)));
        }
        await(() -> missing.getState() == VideoTask.State.FAILED && playlist.getState() == VideoTask.State.FAILED
                && malformed.stream().allMatch(t -> t.getState() == VideoTask.State.FAILED));
        assertEquals(404, ((DownloadException) missing.error).getHttpResponseCode());
        assertEquals(404, ((AdvanceDownloadException) playlist.error).getHttpResponseCode());
        assertTrue(malformed.stream().allMatch(t -> t.error instanceof DownloadException));
    }

    @Test
    public void aPlaylistsSegmentsAreFetchedAndMergedIntoOneFileThenTheirFolderGoes() throws Exception {
        // Serving ".keep" creates the folder, and its parent is where ffmpeg writes the playlist.
        File hls = server.serve("hls/.keep", "").getParentFile();
        // A 2 s source cut into 1 s segments, with a keyframe every 10 frames at 10 fps so that
        // each cut can fall on a keyframe.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=64x48:rate=10", "-c:v", "libx264", "-g", "10",
                "-hls_time", "1", "-hls_list_size", "0", "-f", "hls", new File(hls, "index.m3u8").getPath());
        DownloadManager.getInstance().addTask(item("hls", server.url() + "/hls/index.m3u8"));
        await(() -> {
            List<VideoTask> tasks = DownloadManager.getInstance().getTasks("hls");
            // Merged means the task is no longer a playlist and its "_m3u8" segment folder is
            // gone.
            return !tasks.get(0).isVM3U8() && !new File(tasks.get(0).mFilePath + "_m3u8").exists();
        });
        VideoTask merged = DownloadManager.getInstance().getTasks("hls").get(0);
        assertEquals(VideoTask.State.DONE, merged.getState());
        JSONObject format = new JSONObject(VidmateCodec.getInstance().getMediaInfo(merged.mFilePath)).getJSONObject("format");
        assertEquals(2.0, format.getDouble("duration"), 0.3);
    }

    @Test
    public void aPlaylistWhoseSegmentsTheCodecCantMergeFails() throws Exception {
        server.serve("bad/index.m3u8", "#EXTM3U\n#EXTINF:1,\n0.ts\n#EXT-X-ENDLIST\n");
        // Random bytes rather than a transport stream, so the codec cannot merge the segment.
        serve("bad/0.ts", 1000);
        VideoTask task = DownloadManager.getInstance().addTask(item("bad", server.url() + "/bad/index.m3u8"));
        await(() -> task.getState() == VideoTask.State.FAILED);
    }

    @Test
    public void aVideoWithASeparateAudioStreamIsCombinedThroughTheCodec() throws Exception {
        File root = server.serve(".keep", "").getParentFile();
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10", "-c:v", "mpeg4", new File(root, "v.mp4").getPath());
        ffmpeg("-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac", new File(root, "a.m4a").getPath());
        VideoItem item = item("av", server.url() + "/v.mp4");
        item.put("@audio_url", server.url() + "/a.m4a");
        VideoTask task = DownloadManager.getInstance().addTask(item);
        // Waiting for either end state lets a failure show up as the combin-state assertion below
        // rather than as a timeout.
        await(() -> task.getState() == VideoTask.State.DONE || task.getState() == VideoTask.State.FAILED);
        assertEquals(VideoTask.CombinState.COMBINED, task.mCombinState);
        JSONObject format = new JSONObject(VidmateCodec.getInstance().getMediaInfo(task.mFilePath)).getJSONObject("format");
        assertEquals(2, format.getInt("nb_streams"));
        // The separately fetched audio file is removed once the combination is done.
        assertFalse(new File(task.mFilePath + ".audio").exists());
    }
}
