/*
 * Tests that the preload manager fetches and parses a get_video_info reply ahead of playback, and
 * that YouTubeSourceParser then uses that cache or reports failures. The parser's callbacks put
 * their arguments on a blocking queue. A success adds the url and the VideoInfoParser, and a
 * failure adds the url, the error text and the result code, so tests poll the queue with a
 * timeout. Preloading depends on a served config that is reloaded before any task is added.
 */
package com.lanreza.vidmate.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.media.player.manager.PlayerParams;
import com.lanreza.vidmate.media.player.preload.VideoSourcePreLoadManager;
import com.lanreza.vidmate.media.player.preload.YouTubeSourceParser;
import com.lanreza.vidmate.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreloadTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Holds at most 4 outcomes; add throws IllegalStateException once the queue is full.
     */
    private final BlockingQueue<Object[]> outcomes = new ArrayBlockingQueue<>(4);
    private final YouTubeSourceParser parser = new YouTubeSourceParser() {
        @Override
        public void onParseSuccess(String url, VideoInfoParser p) {
            outcomes.add(new Object[]{url, p});
        }

        @Override
        public void onParseFailed(String url, String errLog, PlayerParams.SOURCE_PARSE_RESULT result) {
            outcomes.add(new Object[]{url, errLog, result});
        }
    };

    @Test
    public void preloadCachesTheVideoInfosStreamsForPlayback() throws Exception {
        // The enable_pre_analysis flag of the served config switches preloading on. get() blocks
        // until the reload has finished.
        server.serve("api/dev/config", "{\"enable_pre_analysis\":1}");
        ConfigManager.reload().get();
        // The player response holds one progressive format (itag 22) and one adaptive audio format
        // (itag 140). It is URL-encoded into the form-style body that get_video_info returns.
        String player = "{\"streamingData\":{\"formats\":[{\"itag\":22,\"url\":\"http://v/22.mp4\","
                + "\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"qualityLabel\":\"720p\"}],"
                + "\"adaptiveFormats\":[{\"itag\":140,\"url\":\"http://v/140\",\"mimeType\":\"audio/mp4\"}]}}";
        server.serve("get_video_info", "status=ok&player_response=" + URLEncoder.encode(player, "UTF-8"));

        VideoSourcePreLoadManager manager = VideoSourcePreLoadManager.getInstance();
        // Only youtube tasks are accepted. The same id with another source is refused.
        assertFalse(manager.add(new VideoSourcePreLoadManager.VideoPreloadTask("v1", "vimeo")));
        assertTrue(manager.add(new VideoSourcePreLoadManager.VideoPreloadTask("v1", "youtube")));
        // Waits up to 5 s for the background preload to store its result.
        for (int i = 0; i < 250 && manager.getVideoInfo("v1") == null; i++) {
            Thread.sleep(20);
        }
        VideoInfoParser info = manager.getVideoInfo("v1");
        // Both formats become entries, in order: the 720p mp4 first, then the audio stream,
        // recognised as m4a.
        assertEquals(2, info.size());
        VideoItem hd = info.getEntry(0).toVideoItem();
        assertEquals("http://v/22.mp4", hd.get("@url"));
        assertEquals("720p", hd.getTag().getQuality());
        assertTrue(info.getEntry(1).toVideoItem().isM4a());
        // The most recent request names the video as the first query parameter.
        assertTrue(server.requests().get(server.requests().size() - 1).query.startsWith("video_id=v1&"));

        // playback finds the preloaded streams without asking again
        int asked = server.requests().size();
        parser.parse("v1");
        assertEquals(2, ((VideoInfoParser) outcomes.poll(5, TimeUnit.SECONDS)[1]).size());
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void refusedOrMissingInfoFailsTheParse() throws Exception {
        // A status=fail reply produces error code 20003 with the reason in brackets, reported as
        // RESULT_PARSE_EXCEPTION.
        server.serve("get_video_info", "status=fail&reason=private+video");
        parser.parse("v2");
        Object[] failed = outcomes.poll(5, TimeUnit.SECONDS);
        assertEquals("v2", failed[0]);
        assertEquals("20003 资源解析失败[private video]", failed[1]);
        assertEquals(PlayerParams.SOURCE_PARSE_RESULT.RESULT_PARSE_EXCEPTION, failed[2]);

        // With the route deleted there is no info to read. The failure text starts with 20002 and
        // nothing is cached for v3.
        server.serve("get_video_info", "").delete();
        parser.parse("v3");
        assertTrue(((String) outcomes.poll(5, TimeUnit.SECONDS)[1]).startsWith("20002"));
        assertNull(VideoSourcePreLoadManager.getInstance().getVideoInfo("v3"));
    }
}
