/*
 * Drives VideoDetailActivity and MessageActivity end to end under Robolectric. ServerRule answers
 * the app's HTTP calls from files that each test writes, ShadowMediaPlayer records what the
 * screen's player is given, and Screens starts, finishes and resumes activities as the app asks.
 * Most tests serve a config, reload ConfigManager and launch the screen before anything else. They
 * then step the clock with follow, and poll with await because server answers arrive on other
 * threads. Assertions read views, toasts, dialogs, recorded requests, and stored state such as
 * play history, likes and download tasks.
 */
package com.lanreza.vidmate.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnobex.feature.comment.publish.CommentAdapter;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AccountManager;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.favhis.FavHisHelper;
import com.lanreza.vidmate.favhis.PlayHistory;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.model.user.UserInfo;
import com.lanreza.vidmate.model.youtube.YoutubeAccount;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.message.MessageActivity;
import com.lanreza.vidmate.ui.user.LoginEvent;
import com.lanreza.vidmate.ui.user.SendSmsActivity;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();
    /**
     * Holds the shadow of the last MediaPlayer the app created, set by the create listener. It
     * stays null until the screen makes a player, which is why the awaits check it first.
     */
    private ShadowMediaPlayer device;

    /**
     * The fixed duration "60" is paired with the 60000 ms that the first test registers for its
     * stream.
     */
    private Video video(String id, String title, String url) {
        Video v = new Video();
        v.setId(id);
        v.setTitle(title);
        v.setUrl(url);
        v.setDuration("60");
        return v;
    }

    /**
     * The order matters. The config is served and reload().get() waits for it before launch, so
     * the screen reads that config. The create listener is set before launch, so a player made
     * during setup is caught. follow(1500) then runs 15 steps of 100 ms for the work posted at
     * start.
     */
    private Activity open(Video video, String config) throws Exception {
        server.serve("api/dev/config", config);
        ConfigManager.reload().get();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> device = shadow);
        Activity a = screens.launch(new Intent(app, VideoDetailActivity.class).putExtra("video", video).putExtra("referer", "test"));
        screens.follow(1500);
        return a;
    }

    /**
     * Registers a duration in ms for the URL and a preparation delay of 0 with ShadowMediaPlayer,
     * so preparing that source completes at once.
     */
    private void media(String url, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** Follows the screens until the condition holds (the stand-in server answers on other threads). */
    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds. Each advances the screens 100 ms and sleeps 20 ms for server
        // threads, so about 10 s of clock pass before the assertion fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            screens.follow(100);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The view must exist in the activity and be a TextView; otherwise the cast or the call
     * throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheVideoListsRelatedOnesAndPlaysTheNextWhenItEnds() throws Exception {
        String first = server.url() + "/first.mp4";
        String second = server.url() + "/second.mp4";
        server.serve("first.mp4", new byte[64]);
        // v2 is listed first, so it is the one the up-next panel counts down to. v3 has no
        // duration.
        server.serve("api/video_recommend", "[{\"item_id\":\"v2\",\"title\":\"Second\",\"url\":\"" + second
                + "\",\"st\":1,\"duration\":30},{\"item_id\":\"v3\",\"title\":\"Third\",\"url\":\"" + server.url() + "/third.mp4\"}]");
        media(first, 60000);
        media(second, 30000);
        Activity a = open(video("v1", "First", first), "{}");

        // the page's analysis found the stream, which plays in the screen's player
        await(() -> device != null && device.getState() == ShadowMediaPlayer.State.STARTED
                && Screens.visibleTexts(a).contains("Third"));
        assertEquals(DataSource.toDataSource(app, Uri.parse(first)), device.getDataSource());
        assertEquals("First", text(a, R.id.video_desc));
        assertTrue(Screens.visibleTexts(a).contains("Second"));
        // Playing stored the page's URL in the play history.
        ArrayList<PlayHistory> history = FavHisHelper.load(FavHisHelper.PLAY_HISTORY);
        assertEquals(first, history.get(0).getUrl());

        // at its end the up-next panel counts down to the first related video, which then plays
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // The 61 s of clock pass the 60000 ms registered for first.mp4, so playback completes and
        // the panel shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_complete_layout).getVisibility());
        assertEquals("Second", text(a, R.id.tv_complete_title));
        // 6000 ms lets the panel's countdown run out, so Second loads into the same player.
        screens.follow(6000);
        assertEquals("Second", text(a, R.id.video_desc));
        assertEquals(ShadowMediaPlayer.State.STARTED, device.getState());
        assertEquals(DataSource.toDataSource(app, Uri.parse(second)), device.getDataSource());

        // with the countdown canceled at its end, the switch bar goes back to the first
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // The 31 s before this click pass second.mp4's 30000 ms, so the player has reached its end
        // again before cancel is pressed.
        a.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_switch_layout).getVisibility());
        a.findViewById(R.id.iv_pre).performClick();
        screens.follow(1500);
        assertEquals("First", text(a, R.id.video_desc));
    }

    @Test
    public void likeIsSentAndKeptAndTheShareSendsThePage() throws Exception {
        // Set before open, because the screen reads it when it starts.
        AppPrefs.putBoolean("video_detail_auto_play", false);
        Video video = video("v1", "First", server.url() + "/first.mp4");
        video.setLike("3");
        Activity a = open(video, "{}");
        a.findViewById(R.id.vlike_num).performClick();
        // The count goes from "3" to "4" right away, before any server reply.
        assertEquals("4", text(a, R.id.vlike_num));
        // The like request is recorded on a server thread, so await keeps following screens until
        // /like with id=v1&action=like shows up.
        await(() -> server.requests().stream().anyMatch(r -> r.path.equals("/like") && r.query.equals("id=v1&action=like")));

        // the like is kept: the screen opened again shows it
        a.finish();
        // The Video is reset to 3 likes, so a "4" after reopening can only come from what the app
        // stored, not from the extra.
        video.setLike("3");
        Activity again = open(video, "{}");
        assertEquals("4", text(again, R.id.vlike_num));

        again.findViewById(R.id.vshare_num).performClick();
        // The share goes through a chooser. The intent it wraps in EXTRA_INTENT carries the title,
        // a space and the page URL.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("First " + video.getUrl(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aDislikeAfterALikeTakesTheLikeBackAndIsKept() throws Exception {
        AppPrefs.putBoolean("video_detail_auto_play", false);
        Video video = video("v1", "First", server.url() + "/first.mp4");
        video.setLike("3");
        video.setDislike("1");
        Activity a = open(video, "{}");
        a.findViewById(R.id.vlike_num).performClick();
        a.findViewById(R.id.vdislike_num).performClick();
        // The like went 3→4 and the dislike took it back to 3, while the dislikes went 1→2.
        assertEquals("3", text(a, R.id.vlike_num));
        assertEquals("2", text(a, R.id.vdislike_num));

        // opened again, the screen shows the dislike and no like
        a.finish();
        // Reset again, so the counts shown on reopening come from stored state.
        video.setLike("3");
        video.setDislike("1");
        Activity again = open(video, "{}");
        assertEquals("3", text(again, R.id.vlike_num));
        assertEquals("2", text(again, R.id.vdislike_num));
    }

    @Test
    public void viewsJustUnderAMillionReadAsOneMillion() throws Exception {
        AppPrefs.putBoolean("video_detail_auto_play", false);
        Video video = video("v1", "First", server.url() + "/first.mp4");
        video.setView_count("999999");
        Activity a = open(video, "{}");
        // 999999 must read as "1M views", so the count is rounded up to one million rather than
        // shown below it.
        assertEquals("1M views", text(a, R.id.view_num));
    }

    @Test
    public void aSignedOutLikeOpensTheSignInByPhoneAndIsDroppedWhenThatIsGivenUp() throws Exception {
        AppPrefs.putBoolean("video_detail_auto_play", false);
        Activity a = open(video("v1", "First", server.url() + "/first.mp4"), "{\"open_login\":1}");
        String likes = text(a, R.id.vlike_num);
        a.findViewById(R.id.vlike_num).performClick();
        // The like started exactly one activity within 500 ms, and get(0) is that activity.
        Activity signIn = screens.follow(500).get(0);
        assertEquals(SendSmsActivity.class, signIn.getClass());
        signIn.finish();
        // follow destroys the finished sign-in screen and resumes the detail screen before the
        // login event is posted.
        screens.follow(300);
        EventBus.getDefault().post(new LoginEvent(true));
        // The count is unchanged: the pending like is not sent even though a successful login
        // follows.
        assertEquals(likes, text(a, R.id.vlike_num));
    }

    @Test
    public void aYoutubePlayTypeVideoPlaysTheStreamParsedFromItsInfoAndShowsARefusal() throws Exception {
        // The first info answer is a failure, so the screen toasts play_error and leaves the play
        // button showing.
        server.serve("get_video_info", "status=fail&reason=private+video");
        Video video = video("yt7", "Clip", "https://m.youtube.com/watch?v=yt7");
        video.setCheck_type("youtube");
        video.setPlay_type("youtube");
        Activity a = open(video, "{}");
        await(() -> app.getString(R.string.play_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_play).getVisibility());

        String stream = server.url() + "/18.mp4";
        String player = "{\"streamingData\":{\"formats\":[{\"itag\":18,\"url\":\"" + stream
                + "\",\"mimeType\":\"video/mp4\",\"qualityLabel\":\"360p\"}]}}";
        // The info body is form-encoded, so the JSON player_response is URL-encoded inside it.
        server.serve("get_video_info", "status=ok&player_response=" + URLEncoder.encode(player, "UTF-8"));
        media(stream, 60000);
        a.findViewById(R.id.btn_play).performClick();
        await(() -> device != null && device.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(app, Uri.parse(stream)), device.getDataSource());
        // video_id=yt7 must be the first query parameter of the info request.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/get_video_info") && r.query.startsWith("video_id=yt7&")));
    }

    @Test
    public void youtubeVideoGoesToWatchLaterAndDownloadsInTheChosenResolution() throws Exception {
        AppPrefs.putBoolean("video_detail_auto_play", false);
        AccountManager.getInstance().setAccount(new YoutubeAccount("a@b.c", "Ann", null));
        server.serve("watch", "{\"info\":{\"like\":\"7\",\"dislike\":\"1\",\"like_toggle\":\"false\","
                + "\"dislike_toggle\":\"false\",\"playability_status\":\"OK\",\"csn\":\"c1\",\"xsrf_token\":\"t1\","
                + "\"playlist_endpoint\":\"playlist/state\"},\"recommend\":[{\"id\":\"yt2\",\"title\":\"Other\"}]}");
        server.serve("playlist/state", "{\"info\":{\"containsSelectedVideos\":\"NONE\",\"addEndpoint\":\"playlist/add\"}}");
        server.serve("playlist/add", "{\"success\":true}");
        String player = "{\"streamingData\":{\"formats\":[{\"itag\":22,\"url\":\"http://v/22.mp4\","
                + "\"mimeType\":\"video/mp4\",\"qualityLabel\":\"720p\"},{\"itag\":18,\"url\":\"http://v/18.mp4\","
                + "\"mimeType\":\"video/mp4\",\"qualityLabel\":\"360p\"}]}}";
        server.serve("get_video_info", "status=ok&player_response=" + URLEncoder.encode(player, "UTF-8"));
        Video video = video("yt1", "Clip", "https://m.youtube.com/watch?v=yt1");
        video.setCheck_type("youtube");
        ShadowMediaPlayer.setCreateListener((p, shadow) -> device = shadow);
        server.serve("api/dev/config", "{\"open_ytb_login\":1}");
        ConfigManager.reload().get();
        // Launched directly rather than through open, because this screen needs the newYouTube
        // extra and the account set first.
        Activity a = screens.launch(new Intent(app, VideoDetailActivity.class).putExtra("video", video).putExtra("newYouTube", true));
        // Waits for the watch response's like count of 7 and its recommended title to show.
        await(() -> text(a, R.id.vlike_num).equals("7") && Screens.visibleTexts(a).contains("Other"));

        a.findViewById(R.id.iv_watch_later).performClick();
        await(() -> "Added to Watch later".equals(ShadowToast.getTextOfLatestToast()));
        // The add call carries the csn value c1 taken from the watch response.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/playlist/add") && r.query.contains("csn=c1")));

        a.findViewById(R.id.v_download).performClick();
        // ProgressDialog is an AlertDialog subclass, so it is skipped and the await holds out for
        // the list of resolutions itself.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Items follow the order of the formats in player_response, so index 1 is 360p (itag 18).
        assertEquals("360p", dialog.getItems()[1].toString());
        dialog.clickOnItem(1);
        // The click queued a download task keyed by the video id, using the chosen format's URL.
        VideoTask task = DownloadManager.getInstance().getTasks("yt1").get(0);
        assertEquals("http://v/18.mp4", task.videoItem.getUrl());
        assertEquals("Clip", task.videoItem.getTitle());
    }

    /**
     * Finds a support DialogFragment by its tag and returns null until it is added, so awaits can
     * poll it.
     */
    private static android.view.View dialogView(Activity a, String tag) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void commentsLoadAfterAFailureAndArePostedRepliedToAndDeleted() throws Exception {
        AppPrefs.putBoolean("video_detail_auto_play", false);
        UserInfo me = new UserInfo();
        me.setId("u1");
        UserManager.getInstance().saveUserInfo(me);
        server.serve("api/comment_count", "{\"v1\":\"2\"}");
        Activity a = open(video("v1", "First", server.url() + "/first.mp4"), "{\"open_login\":1}");
        // The count "2" comes from comment_count's entry for v1.
        await(() -> text(a, R.id.tv_comment).equals("2"));

        // scrolled to the comments, whose list can't be had: the retry shows, and loads them
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Scrolls down 2000 px to reach the comment section. api/comment/list is not served yet,
        // so its load fails and the retry shows.
        list.scrollBy(0, 2000);
        await(() -> a.findViewById(R.id.comment_retry).getVisibility() == View.VISIBLE);
        String reply = "{\"cid\":\"r1\",\"cid_root\":\"c1\",\"content\":\"Thanks\",\"userinfo\":{\"uid\":\"u1\",\"nickname\":\"Me\"}}";
        server.serve("api/comment/list", "{\"data\":[{\"cid\":\"c1\",\"content\":\"Nice\",\"reply_num\":1,"
                + "\"userinfo\":{\"uid\":\"u2\",\"nickname\":\"Ann\"},\"replies\":[" + reply + "]}]}");
        a.findViewById(R.id.comment_retry).performClick();
        // The adapter's items are read directly, so the assertions below do not depend on the rows
        // that are laid out.
        CommentAdapter comments = (CommentAdapter) list.getAdapter();
        await(() -> comments.getItems().size() == 1);
        assertEquals("Nice", comments.getItems().get(0).getContent());
        // From here on, list requests get an empty data array.
        server.serve("api/comment/list", "{\"data\":[]}");

        // a comment of the signed-in user goes to the API and first in the list
        server.serve("api/comment/add", "{\"data\":{\"cid\":\"c2\",\"content\":\"Hello\",\"userinfo\":{\"uid\":\"u1\"}}}");
        a.findViewById(R.id.input_layout).performClick();
        screens.follow(300);
        // The input dialog is a DialogFragment tagged SendCommentFragment, opened by the click and
        // shown after 300 ms of follow.
        View input = dialogView(a, "SendCommentFragment");
        ((EditText) input.findViewById(R.id.comment_input)).setText("Hello");
        input.findViewById(R.id.comment_send).performClick();
        await(() -> comments.getItems().size() == 2);
        // The new comment goes first in the items, and the count rises from 2 to 3.
        assertEquals("Hello", comments.getItems().get(0).getContent());
        assertEquals("3", text(a, R.id.tv_comment));
        // The request body must match exactly, including the field order.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/comment/add")
                && r.body.equals("vid=v1&vuid=&uid=u1&content=Hello&ctype=video")));

        // the replies' dialog deletes the user's reply from the comment
        server.serve("api/comment/replies", "{\"data\":[" + reply + "]}");
        server.serve("api/comment/delete", "{\"code\":0}");
        // "1 replies" is built from reply_num 1. Screens.click finds the text and clicks it or its
        // nearest clickable parent.
        assertTrue(Screens.click(a, "1 replies"));
        await(() -> dialogView(a, "commentListDialog") != null
                && dialogView(a, "commentListDialog").findViewById(R.id.reply_delete) != null);
        dialogView(a, "commentListDialog").findViewById(R.id.reply_delete).performClick();
        // Hello is now first, so the replied comment sits at index 1, and its reply count drops to
        // 0.
        await(() -> comments.getItems().get(1).getReply_num() == 0);

        // and the user's own comment is deleted from the list
        assertTrue(Screens.click(a, "Delete"));
        // Deleting Hello leaves one comment, and the count goes back to 2.
        await(() -> comments.getItems().size() == 1);
        assertEquals("2", text(a, R.id.tv_comment));
    }

    @Test
    public void messagesOpenTheVideoAndTheRepliesTheyAreAbout() throws Exception {
        server.serve("api/message/list", "{\"data\":[{\"type\":100022,\"content\":\"commented\",\"ctype\":\"video\",\"vid\":\"v9\","
                + "\"userEntity\":{\"nickname\":\"Ann\"}},{\"type\":100024,\"content\":\"replied\",\"vid\":\"v9\","
                + "\"cid\":\"r1\",\"cidRoot\":\"c1\",\"userEntity\":{\"nickname\":\"Bob\"}}]}");
        server.serve("api/comment/replies", "{\"data\":[{\"cid\":\"r1\",\"content\":\"Thanks\",\"userinfo\":{\"nickname\":\"Bob\"}}]}");
        Activity messages = screens.launch(new Intent(app, MessageActivity.class));
        ListView list = messages.findViewById(R.id.message_list);
        await(() -> list.getChildCount() == 2);
        // The row shows the sender's nickname and the content joined by ": ".
        assertEquals("Bob: replied", ((TextView) list.getChildAt(1)).getText().toString());
        shadowOf(list).performItemClick(1);
        // Clicking the reply message starts exactly one activity, which should show the reply's
        // content.
        Activity replies = screens.follow(1500).get(0);
        await(() -> Screens.visibleTexts(replies).toString().contains("Thanks"));

        // a message screen opened again opens nothing until a message is chosen
        messages = screens.launch(new Intent(app, MessageActivity.class));
        // The reopened list starts no activity by itself within 1000 ms.
        assertTrue(screens.follow(1000).isEmpty());
        shadowOf((ListView) messages.findViewById(R.id.message_list)).performItemClick(0);
        // The comment message opens a screen whose "id" extra is its vid, v9.
        assertEquals("v9", screens.follow(500).get(0).getIntent().getStringExtra("id"));
    }
}
