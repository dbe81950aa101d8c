/*
 * Runs the movie and TV show screens end to end under Robolectric against a local stub server. The
 * tests cover filtered and paged lists, empty or failed answers, and detail screens that play,
 * download, favorite, share and go home, including the share guide shown when shareStatus is 1.
 * Each test serves canned JSON by path, launches an activity through Screens, then sleeps and
 * idles the main looper until enough requests have arrived. It then checks query strings, started
 * intents, dialogs, toasts or download tasks. The request list grows across a test, so await(n)
 * counts, and get(i) indexes, from the test's first request.
 */
package com.lanreza.vidmate.moviestv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.favhis.FavoriteManager;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;
import com.lanreza.vidmate.recommend.fullmovie.FullMovieDetailActivity;
import com.lanreza.vidmate.recommend.fullmovie.FullMovieFilterNewActivity;
import com.lanreza.vidmate.recommend.fullmovie.MovieDetailOnlineActivity;
import com.lanreza.vidmate.recommend.tvshow.SeriesStore;
import com.lanreza.vidmate.recommend.tvshow.TvShowActivity;
import com.lanreza.vidmate.recommend.tvshow.TvShowDetailActivity;
import com.lanreza.vidmate.recommend.tvshow.TvShowFilterActivity;
import com.lanreza.vidmate.recommend.tvshow.TvshowDetailOnlineActivity;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoviesTvTest {
    /**
     * As used here, serve binds a response body to a path, and requests lists what the server has
     * received so far, each entry with its path and query.
     */
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();
    /**
     * The served page holds a video tag with the relative src /clip1.mp4. The tests expect that
     * source to be resolved against PAGE into CLIP, which is what a play or download should end up
     * with.
     */
    private static final String PAGE = "http://movies.example/page1.html";
    private static final String CLIP = "http://movies.example/clip1.mp4";

    /**
     * Builds a list answer whose ids run 1..count as strings, with names "Item i". For example,
     * ("listMovie", "imdb_id", "title", 2, 5) gives
     * {"total":5,"listMovie":[{"imdb_id":"1","title":"Item 1"},{"imdb_id":"2","title":"Item 2"}]}.
     * A total larger than count leaves more pages to ask for.
     */
    private static String list(String kind, String idKey, String nameKey, int count, int total) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            items.append(i > 1 ? "," : "").append("{\"").append(idKey).append("\":\"").append(i)
                    .append("\",\"").append(nameKey).append("\":\"Item ").append(i).append("\"}");
        }
        return "{\"total\":" + total + ",\"" + kind + "\":[" + items + "]}";
    }

    /** Lets the answers of n requests arrive. */
    private List<StubServer.Request> await(int n) throws InterruptedException {
        // Polls at most 150 times at 20 ms, about 3 s, until n requests are recorded. Each round
        // idles the main looper so that callbacks posted from the answers run.
        for (int i = 0; i < 150 && server.requests().size() < n; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Even after the nth request is counted, its answer still has to be parsed and shown, so
        // five more idle rounds follow. The full list is returned even if fewer than n arrived,
        // and then a get(n - 1) by the caller fails the test.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper();
        }
        return server.requests();
    }

    private static AlertDialog dialog() {
        // Assumes the newest dialog is an AlertDialog; any other kind makes the cast throw.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Intent started() {
        // Idling first records a start that was posted to the main looper. getNextStartedActivity
        // consumes the intent it returns, so each call yields the next start, or null if there is
        // none.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    private void serveMovie(int shareStatus) throws Exception {
        // One resource, r1, points at PAGE. The share status is passed through: 0 lets a download
        // start at once, and 1 makes it wait behind the share guide, as the tests below show.
        server.serve("api/movie_info_and_source", "{\"imdb_id\":\"tt1\",\"title\":\"Movie One\",\"genres\":\"Action\","
                + "\"shareStatus\":" + shareStatus + ",\"resources\":[{\"resourceId\":\"r1\",\"title\":\"Site A\",\"pageUrl\":\"" + PAGE + "\"}]}");
        server.serve("page1.html", "<html><video src=\"/clip1.mp4\"></video></html>");
    }

    /** Opens the online TV show with that share status and taps its episode row's Download. */
    private void downloadOnlineEpisode(int shareStatus) throws Exception {
        server.serve("api/tvshow_info_v3", "{\"series_id\":\"s1\",\"series_name\":\"Show One\",\"genres\":\"Drama\",\"shareStatus\":" + shareStatus + "}");
        server.serve("api/tvshow_episode_list_v3", "{\"total\":1,\"episodes\":[{\"id\":\"e1\",\"name\":\"Episode 1\","
                + "\"seq_no\":\"1\",\"enable\":\"1\",\"pageurl\":\"" + PAGE + "\"}]}");
        server.serve("page1.html", "<html><video src=\"/clip1.mp4\"></video></html>");
        // The episode's Download button lives in row 0 of this list. That row only exists once the
        // answers have been laid out, hence the wait before getChildAt.
        Activity show = screens.launch(new Intent(app, TvshowDetailOnlineActivity.class).putExtra("id", "s1"));
        await(5);
        ListView rows = show.findViewById(R.id.lv_tvshow_extra);
        rows.getChildAt(0).findViewById(R.id.btn_download).performClick();
    }

    @Test
    public void movieListFiltersByTheOfferedOptions() throws Exception {
        // The filter answer comes first. The list is then asked for with the first option, Action,
        // as the genre.
        server.serve("api/fullmovie_filt", "[{\"key\":\"genre\",\"default\":\"Genre\",\"options\":[\"Action\",\"Drama\"]}]");
        server.serve("api/fullmovie_list", list("listMovie", "imdb_id", "title", 3, 3));
        Activity list = screens.launch(new Intent(app, FullMovieFilterNewActivity.class)
                .putExtra("title", "Movies").putExtra("Filter", "Filter").putExtra("from", "view_all"));
        // Request 0 is the filter answer and request 1 the first page, 27 items at a time.
        assertEquals("genre=Action&page_size=27&page_num=1", await(2).get(1).query);
        assertTrue(Screens.visibleTexts(list).containsAll(List.of("Genre", "Action", "Drama", "Item 1", "Item 3")));
        // Choosing Drama asks again from page 1 with the new genre.
        Screens.click(list, "Drama");
        assertEquals("genre=Drama&page_size=27&page_num=1", await(3).get(2).query);
        Screens.click(list, "Item 2");
        Intent detail = started();
        assertEquals(MovieDetailOnlineActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets "2", the imdb_id of the tapped item, as its id.
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void movieListPagesOnUntilItsTotalIsShown() throws Exception {
        server.serve("api/fullmovie_filt", "[{\"key\":\"genre\",\"default\":\"Genre\",\"options\":[\"Action\"]}]");
        // 27 items arrive out of a total of 28, so one more page is owed.
        server.serve("api/fullmovie_list", list("listMovie", "imdb_id", "title", 27, 28));
        Activity list = screens.launch(new Intent(app, FullMovieFilterNewActivity.class).putExtra("Filter", "Filter"));
        await(2);
        RecyclerView grid = list.findViewById(R.id.rv_recycler);
        // Waits up to about 2 s for the adapter to reach 28 entries, that is, one more than the 27
        // items on the page.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() < 28; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Scrolling to the last entry is what makes the screen ask for page 2. The twenty idle
        // steps of 100 ms let the smooth scroll finish.
        grid.smoothScrollToPosition(grid.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("genre=Action&page_size=27&page_num=2", await(3).get(2).query);
    }

    @Test
    public void tvShowsListPageAndFilterInTheirPopup() throws Exception {
        // 20 items out of 45, with a page size of 20, leave two more pages.
        server.serve("api/tvshow3_list", list("listSeries", "series_id", "series_name", 20, 45));
        server.serve("api/tvshow3_filt", "[{\"key\":\"genre\",\"default\":\"Genre\",\"options\":[\"Action\",\"Drama\"]}]");
        Activity home = screens.launch(new Intent(app, TvShowActivity.class));
        // The TV show home makes one request, whose list items appear under the "TV Shows"
        // heading.
        await(1);
        assertTrue(Screens.visibleTexts(home).containsAll(List.of("TV Shows", "Item 1", "Item 2")));
        Activity shows = screens.launch(new Intent(app, TvShowFilterActivity.class)
                .putExtra("title", "TV").putExtra("Filter", "genre=Comedy"));
        assertEquals("genre=Comedy&page_size=20&page_num=1", await(2).get(1).query);
        GridView grid = shows.findViewById(R.id.gvTvshowList);
        // The grid holds one more entry than the items loaded: 21 for 20 items here, and 41 for 40
        // items after page 2.
        assertEquals(21, grid.getCount());
        grid.setSelection(20);
        ShadowLooper.idleMainLooper();
        // Selecting the last position and firing the idle scroll state triggers loading page 2.
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("genre=Comedy&page_size=20&page_num=2", await(3).get(2).query);
        assertEquals(41, grid.getCount());
        // Opening the filter popup makes a fourth request. Submitting Drama restarts the list from
        // page 1.
        shows.findViewById(R.id.btn_filter).performClick();
        await(4);
        Screens.click(shows, "Drama");
        shows.findViewById(R.id.btnFilterSubmit).performClick();
        assertEquals("genre=Drama&page_size=20&page_num=1", await(5).get(4).query);
    }

    @Test
    public void emptyOrFailedAnswersShowNoResultOrTheDataError() throws Exception {
        // An empty filter array must lead to the no-result text.
        server.serve("api/fullmovie_filt", "[]");
        Activity list = screens.launch(new Intent(app, FullMovieFilterNewActivity.class).putExtra("Filter", "Filter"));
        await(1);
        assertTrue(Screens.visibleTexts(list).contains(app.getString(R.string.g_no_result_to_select)));
        // Nothing is served for this show, so the detail screen must show the data error toast.
        screens.launch(new Intent(app, TvShowDetailActivity.class).putExtra("id", "none"));
        await(2);
        assertEquals(app.getString(R.string.g_data_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void movieDetailPlaysDownloadsFavoritesSharesAndGoesHome() throws Exception {
        serveMovie(0);
        Activity movie = screens.launch(new Intent(app, FullMovieDetailActivity.class).putExtra("id", "tt1"));
        await(5);
        // Playing makes one more request for the resource page. The player gets a VideoTask whose
        // item url is CLIP.
        Screens.click(movie, "Play");
        await(6);
        Intent player = started();
        assertEquals(NewPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(CLIP, ((VideoTask) player.getParcelableExtra("videoEntity")).videoItem.getUrl());
        Screens.click(movie, "Download");
        await(7);
        // The download task is found under the resource id r1, not under the movie id.
        assertEquals(CLIP, DownloadManager.getInstance().getTasks("r1").get(0).videoItem.getUrl());
        movie.findViewById(R.id.btn_favorite).performClick();
        assertTrue(FavoriteManager.isFavorite("tt1"));
        movie.findViewById(R.id.btn_share).performClick();
        // Share item 1 opens the system chooser.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        movie.findViewById(R.id.btn_home).performClick();
        Intent home = started();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home starts MainActivity with exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void aDownloadThatAsksForAShareShowsTheGuideFirst() throws Exception {
        serveMovie(1);
        Activity movie = screens.launch(new Intent(app, FullMovieDetailActivity.class).putExtra("id", "tt1"));
        await(5);
        // With shareStatus 1, Download shows the share guide instead of starting a task.
        Screens.click(movie, "Download");
        AlertDialog guide = dialog();
        assertEquals(app.getString(R.string.share_guide_message), shadowOf(guide).getMessage().toString());
        // The positive button opens the share choice. Item 1 shares, and Download is then tapped
        // again after a short pause.
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(dialog()).clickOnItem(1);
        Thread.sleep(200);
        Screens.click(movie, "Download");
        await(6);
        assertEquals(CLIP, DownloadManager.getInstance().getTasks("r1").get(0).videoItem.getUrl());
    }

    @Test
    public void theDownloadThatWaitedForTheShareStartsOnceShared() throws Exception {
        serveMovie(1);
        Activity movie = screens.launch(new Intent(app, FullMovieDetailActivity.class).putExtra("id", "tt1"));
        await(5);
        // Same path as the test above, but with no second Download tap: the waiting download must
        // start by itself once shared.
        Screens.click(movie, "Download");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(dialog()).clickOnItem(1);
        await(6);
        assertEquals(CLIP, DownloadManager.getInstance().getTasks("r1").get(0).videoItem.getUrl());
    }

    @Test
    public void tvShowDetailPlaysOrDownloadsAnEpisodeAndSubscribes() throws Exception {
        server.serve("api/tvshow_info_v3", "{\"series_id\":\"s1\",\"series_name\":\"Show One\",\"shareStatus\":0}");
        server.serve("api/tvshow_episode_list_v3", "{\"total\":1,\"title\":\"Episodes\",\"episodes\":[{\"id\":\"e1\","
                + "\"name\":\"Episode 1\",\"seq_no\":\"1\",\"enable\":\"1\",\"pageurl\":\"" + PAGE + "\"}]}");
        server.serve("page1.html", "<html><video src=\"/clip1.mp4\"></video></html>");
        Activity show = screens.launch(new Intent(app, TvShowDetailActivity.class).putExtra("id", "s1"));
        await(5);
        // Play and Download each open a choice dialog. Item 0 plays and item 1 downloads, and the
        // task is kept under the episode id e1.
        Screens.click(show, "Play");
        shadowOf(dialog()).clickOnItem(0);
        await(6);
        assertEquals(CLIP, ((VideoTask) started().getParcelableExtra("videoEntity")).videoItem.getUrl());
        Screens.click(show, "Download");
        shadowOf(dialog()).clickOnItem(1);
        await(7);
        assertEquals(CLIP, DownloadManager.getInstance().getTasks("e1").get(0).videoItem.getUrl());
        show.findViewById(R.id.btn_favorite).performClick();
        // The favorite button on a show subscribes the series by its series id.
        assertTrue(SeriesStore.isSubscribed("s1"));
    }

    @Test
    public void anOnlineEpisodesDownloadAddsItsTaskWithoutAsking() throws Exception {
        downloadOnlineEpisode(0);
        await(6);
        // With shareStatus 0, no dialog at all may appear before the task is added.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(CLIP, DownloadManager.getInstance().getTasks("e1").get(0).videoItem.getUrl());
    }

    @Test
    public void anOnlineEpisodesDownloadThatAsksForAShareStartsOnceShared() throws Exception {
        downloadOnlineEpisode(1);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(dialog()).clickOnItem(1);
        await(6);
        assertEquals(CLIP, DownloadManager.getInstance().getTasks("e1").get(0).videoItem.getUrl());
    }

    @Test
    public void subscribingBeforeTheShowLoadsLeavesItUnsubscribed() throws Exception {
        // Nothing is served, so the show info never loads. Tapping favorite then must not
        // subscribe.
        Activity show = screens.launch(new Intent(app, TvShowDetailActivity.class).putExtra("id", "s1"));
        await(1);
        show.findViewById(R.id.btn_favorite).performClick();
        assertTrue(!SeriesStore.isSubscribed("s1"));
    }

    @Test
    public void onlineDetailsPlayTheResourceOrEpisodeInThePage() throws Exception {
        serveMovie(0);
        server.serve("api/tvshow_info_v3", "{\"series_id\":\"s1\",\"series_name\":\"Show One\",\"genres\":\"Drama\",\"resStatus\":1}");
        server.serve("api/tvshow_episode_list_v3", "{\"total\":1,\"episodes\":[{\"id\":\"e1\",\"seq_no\":\"1\","
                + "\"enable\":\"1\",\"pageurl\":\"" + PAGE + "\"}]}");
        // The shadow player can only handle a source registered like this, here with 60000 ms of
        // media and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(CLIP)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer[] device = new ShadowMediaPlayer[1];
        // The lambda cannot assign a local variable, so the shadow of each new player goes into a
        // one-element array. The last player created wins.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> device[0] = shadow);
        Activity movie = screens.launch(new Intent(app, MovieDetailOnlineActivity.class).putExtra("id", "tt1"));
        await(5);
        Screens.click(movie, "Play");
        await(6);
        assertEquals(ShadowMediaPlayer.State.STARTED, device[0].getState());
        Activity show = screens.launch(new Intent(app, TvshowDetailOnlineActivity.class).putExtra("id", "s1"));
        // Earlier requests from the movie part are counted, so the waits for the show are relative
        // to them.
        int asked = server.requests().size();
        await(asked + 5);
        AdapterView<?> episodes = show.findViewById(R.id.gv_tvshow_all);
        // Tapping episode 0 must switch the same player to CLIP and leave it started.
        episodes.performItemClick(episodes.getChildAt(0), 0, 0);
        await(asked + 6);
        assertEquals(ShadowMediaPlayer.State.STARTED, device[0].getState());
        assertEquals(DataSource.toDataSource(app, Uri.parse(CLIP)), device[0].getDataSource());
    }
}
