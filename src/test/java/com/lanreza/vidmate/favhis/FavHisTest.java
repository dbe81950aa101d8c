/*
 * Exercises the bookmark, history, favorite, like and share screens under Robolectric. Most tests
 * seed data through FavHisHelper or FavoriteManager, launch an activity, click rows by their
 * visible text, and then check the activity it started or what the store holds afterwards. Each
 * web-page test loads its page from the ServerRule server, calls the WebView's client callbacks
 * directly and checks what the shadow WebView loaded last. The stores are read back after each
 * delete, so the assertions cover the saved state and not only the rows on screen.
 */
package com.lanreza.vidmate.favhis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.control.activity.BrowserStandardActivity;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.recommend.fullmovie.Movie;
import com.lanreza.vidmate.recommend.music.MusicAlbum;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavHisTest {
    /**
     * Gives each test a server whose url() the like and share pages are expected to load from.
     */
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();

    /**
     * Runs every task queued on the main looper after the launch, so rows filled by posted work
     * are on screen before the test reads them.
     */
    private Activity launch(Intent intent) {
        Activity activity = screens.launch(intent);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Keeps the store's order, so a loaded list can be compared directly with a List of expected
     * URLs.
     */
    private static List<String> urls(List<History> pages) {
        List<String> urls = new ArrayList<>();
        for (History page : pages) {
            urls.add(page.getUrl());
        }
        return urls;
    }

    @Test
    public void bookmarksOpenInTheBrowserAndTheSelectedAreDeletedInEditMode() {
        FavHisHelper.addPage(FavHisHelper.BOOKMARKS, new History(1, "Old news", "http://a.test/"));
        FavHisHelper.addPage(FavHisHelper.BOOKMARKS, new History(2, "Cricket", "http://b.test/"));
        FavHisHelper.addPage(FavHisHelper.BOOKMARKS, new History(3, "News", "http://a.test/"));
        Activity bookmarks = launch(new Intent(app, BookmarkActivity.class));
        List<String> texts = Screens.visibleTexts(bookmarks);
        assertTrue(texts.indexOf("News") < texts.indexOf("Cricket"));
        assertFalse(texts.contains("Old news"));

        // Outside edit mode, a click opens the browser and passes the bookmark's URL as the "url"
        // extra.
        assertTrue(Screens.click(bookmarks, "Cricket"));
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(BrowserStandardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://b.test/", open.getStringExtra("url"));

        // In edit mode, a click selects a row instead of opening it, and "Delete" removes the
        // selected rows from the store.
        bookmarks.findViewById(R.id.btnEdit).performClick();
        assertTrue(Screens.click(bookmarks, "News"));
        assertTrue(Screens.click(bookmarks, "Delete"));
        // Only b.test is left, so "Old news" with the same URL was not kept in storage either.
        assertEquals(List.of("http://b.test/"), urls(FavHisHelper.load(FavHisHelper.BOOKMARKS)));
        // Edit mode stays on while rows remain.
        assertTrue(bookmarks.findViewById(R.id.btnCancelEdit).isShown());
        assertTrue(Screens.click(bookmarks, "Cricket"));
        assertTrue(Screens.click(bookmarks, "Delete"));
        assertTrue(FavHisHelper.load(FavHisHelper.BOOKMARKS).isEmpty());
        // the list ended edit mode by itself
        assertFalse(bookmarks.findViewById(R.id.btnCancelEdit).isShown());
        assertTrue(bookmarks.findViewById(R.id.btnEdit).isShown());
    }

    @Test
    public void historyShowsTheVisitedPagesAndThePlayedVideos() {
        FavHisHelper.addPage(FavHisHelper.HISTORY, new History(1, "Songs", "http://s.test/"));
        // The play history is saved as a whole list with save, while web pages go in one at a time
        // through addPage.
        PlayHistory video = new PlayHistory("Trailer", "http://v.test/watch", PlayerHelper.PlayingType.PlayingType_Video, "{}");
        ArrayList<PlayHistory> played = new ArrayList<>(List.of(video));
        FavHisHelper.save(FavHisHelper.PLAY_HISTORY, played);
        Activity history = launch(new Intent(app, HistoryActivity.class));
        // Both tab titles and the entries from both stores are expected to be visible at once.
        assertTrue(Screens.visibleTexts(history).containsAll(List.of("Websites", "Videos", "Songs", "Trailer")));
        // A played video opens with its URL in the "url" extra, the same key the bookmarks use.
        assertTrue(Screens.click(history, "Trailer"));
        assertEquals("http://v.test/watch", shadowOf(history).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void favoritesListEachTypeInItsTabAndOpenTheDetailScreen() {
        // isFavorite looks an item up by the first constructor argument, "a1" for the album and
        // "m1" for the movie.
        FavoriteManager.add(new Movie("m1", "Dune", null, "http://m.test/1", "2021", null, null, null, null, null));
        FavoriteManager.add(new MusicAlbum("a1", "Hits", null, "hi", "http://m.test/a1", "2020", "9", "30", null));
        assertTrue(FavoriteManager.isFavorite("a1"));
        Activity favorites = launch(new Intent(app, FavoriteActivity.class));
        ((ViewPager) favorites.findViewById(R.id.vpFavorite)).setCurrentItem(1);
        // Lets the pager lay out page 1, the page expected to list the album, before "Hits" is
        // clicked.
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.click(favorites, "Hits"));
        Intent open = shadowOf(favorites).getNextStartedActivity();
        // The album's detail screen receives the album's id in the "id" extra.
        assertEquals("com.lanreza.vidmate.recommend.music.MusicDetailActivity", open.getComponent().getClassName());
        assertEquals("a1", open.getStringExtra("id"));

        favorites.findViewById(R.id.btnEdit).performClick();
        assertTrue(Screens.click(favorites, "Hits"));
        // the music tab's delete button: the movie tab is not in edit mode
        assertTrue(Screens.click(favorites, "Delete"));
        // Only the selected album is removed, and the movie on the other tab stays a favorite.
        assertFalse(FavoriteManager.isFavorite("a1"));
        assertTrue(FavoriteManager.isFavorite("m1"));
    }

    @Test
    public void likePageComesFromTheAppServerAndKeepsItsLinksInside() {
        Activity like = launch(new Intent(app, LikeWebviewActivity.class));
        WebView web = like.findViewById(R.id.likeWebview);
        // The like page's address is the test server's url() with "/like" added.
        assertEquals(server.url() + "/like", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client claims the link by returning true and loads it into the same WebView, so the
        // link opens inside the activity.
        assertTrue(client.shouldOverrideUrlLoading(web, server.url() + "/liked"));
        assertEquals(server.url() + "/liked", shadowOf(web).getLastLoadedUrl());
        // The callbacks are called by hand because the shadow WebView loads nothing: page start
        // shows the progress bar and page finish hides it.
        client.onPageStarted(web, server.url() + "/liked", null);
        assertTrue(like.findViewById(R.id.loadingProgressBar).isShown());
        client.onPageFinished(web, server.url() + "/liked");
        assertFalse(like.findViewById(R.id.loadingProgressBar).isShown());
    }

    @Test
    public void sharePageReloadsOnceAfterTheLoginRedirectAndClosesWhenTheShareReturns() {
        String url = server.url() + "/share?u=1";
        // The page to share arrives in the "url" extra and is the first URL loaded.
        Activity share = launch(new Intent(app, ShareWebviewActivity.class).putExtra("url", url));
        WebView web = share.findViewById(R.id.shareWebview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String login = "https://mobile.twitter.com/home?login=1";
        // A link on the test server's own host is claimed too.
        assertTrue(client.shouldOverrideUrlLoading(web, server.url() + "/login"));
        // The first time the login URL is met, the client reloads the share URL instead of
        // following the link.
        assertTrue(client.shouldOverrideUrlLoading(web, login));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // When the login URL comes a second time it is loaded as given, so the reload happens only
        // once.
        client.shouldOverrideUrlLoading(web, login);
        assertEquals(login, shadowOf(web).getLastLoadedUrl());

        // Progress 100 hides the progress bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(share.findViewById(R.id.progressBar).isShown());
        // This dialog-return close URL ends the share: the activity shows a "Shared" toast and
        // finishes.
        client.shouldOverrideUrlLoading(web, "https://www.facebook.com/dialog/return/close#_=_");
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
