package com.lanreza.vidmate.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.favhis.FavHisHelper;
import com.lanreza.vidmate.favhis.PlayHistory;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();
    private ShadowMediaPlayer device;

    private Video video(String id, String title, String url) {
        Video v = new Video();
        v.setId(id);
        v.setTitle(title);
        v.setUrl(url);
        v.setDuration("60");
        return v;
    }

    private Activity open(Video video, String config) throws Exception {
        server.serve("api/dev/config", config);
        ConfigManager.reload().get();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> device = shadow);
        Activity a = screens.launch(new Intent(app, VideoDetailActivity.class).putExtra("video", video).putExtra("referer", "test"));
        screens.follow(1500);
        return a;
    }

    private void media(String url, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheVideoListsRelatedOnesAndPlaysTheNextWhenItEnds() throws Exception {
        String first = server.url() + "/first.mp4";
        String second = server.url() + "/second.mp4";
        server.serve("first.mp4", new byte[64]);
        server.serve("api/video_recommend", "[{\"item_id\":\"v2\",\"title\":\"Second\",\"url\":\"" + second
                + "\",\"st\":1,\"duration\":30},{\"item_id\":\"v3\",\"title\":\"Third\",\"url\":\"" + server.url() + "/third.mp4\"}]");
        media(first, 60000);
        media(second, 30000);
        Activity a = open(video("v1", "First", first), "{}");

        // the page's analysis found the stream, which plays in the screen's player
        assertEquals(ShadowMediaPlayer.State.STARTED, device.getState());
        assertEquals(DataSource.toDataSource(app, Uri.parse(first)), device.getDataSource());
        assertEquals("First", text(a, R.id.video_desc));
        assertTrue(Screens.visibleTexts(a).containsAll(java.util.Arrays.asList("Second", "Third")));
        ArrayList<PlayHistory> history = FavHisHelper.load(FavHisHelper.PLAY_HISTORY);
        assertEquals(first, history.get(0).getUrl());

        // at its end the up-next panel counts down to the first related video, which then plays
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_complete_layout).getVisibility());
        assertEquals("Second", text(a, R.id.tv_complete_title));
        screens.follow(6000);
        assertEquals("Second", text(a, R.id.video_desc));
        assertEquals(ShadowMediaPlayer.State.STARTED, device.getState());
        assertEquals(DataSource.toDataSource(app, Uri.parse(second)), device.getDataSource());

        // with the countdown canceled at its end, the switch bar goes back to the first
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        a.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_switch_layout).getVisibility());
        a.findViewById(R.id.iv_pre).performClick();
        screens.follow(1500);
        assertEquals("First", text(a, R.id.video_desc));
    }
}
