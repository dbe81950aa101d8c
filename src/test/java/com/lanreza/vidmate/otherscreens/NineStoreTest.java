/*
 * Drives the game and app store screens under Robolectric against canned JSON from ServerRule,
 * then checks what they render, what they request and what they add to the download list. Each
 * test first registers a reply per path with server.serve, launches or follows into an activity,
 * and waits with await until an expected text is visible. Only then does it assert on views, on
 * server.requests() and on DownloadManager's tasks. The download manager is reached through
 * getInstance, so tasks are looked up by the item's "#id" rather than by position.
 */
package com.lanreza.vidmate.otherscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.download.service.DownloadManager;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.nineapp.NineAppsDetailActivity;
import com.lanreza.vidmate.ui.ninegame.NineGameActivity;
import com.lanreza.vidmate.ui.ninegame.NineGameDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NineStoreTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();

    /**
     * Polls for at most 50 rounds, calling screens.follow(100) between checks, and stops early
     * once the text is among the activity's visible texts; it never fails by itself, so a text
     * that never shows is reported by the caller's next assertion.
     */
    private void await(Activity a, String text) {
        for (int i = 0; i < 50 && !Screens.visibleTexts(a).contains(text); i++) {
            screens.follow(100);
        }
    }

    /**
     * Returns the first download task whose item carries the given "#id" value, or null when no
     * task does.
     */
    private VideoTask taskOf(String id) {
        for (VideoTask t : DownloadManager.getInstance().getTasks()) {
            if (id.equals(t.videoItem.get("#id"))) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void gameListOpensItsDetailWhichDownloadsTheGame() throws Exception {
        server.serve("game/list", "{\"data\":[{\"packageName\":\"com.game.a\",\"name\":\"Game A\"}]}");
        server.serve("game/detail", "{\"data\":{\"packageName\":\"com.game.a\",\"name\":\"Game A\",\"ratingCount\":12,"
                + "\"version\":\"2.0\",\"size\":\"12MB\",\"updateTime\":0,\"description\":\"Short\","
                + "\"screenshots\":\"https://i.example/1.png,https://i.example/2.png\",\"downloadUrl\":\"https://dl.example/a.apk\"}}");
        Activity games = screens.launch(new Intent(app, NineGameActivity.class).putExtra("from", "home"));
        await(games, "Game A");
        android.view.ViewGroup pages = games.findViewById(R.id.vp_ninegame);
        ListView list = null;
        // When more than one page has rows, the last such child seen is the one kept.
        for (int i = 0; i < pages.getChildCount(); i++) {
            // the pager holds the tabs' lists in no set order: take the one that was loaded
            if (((ListView) pages.getChildAt(i)).getCount() > 0) {
                list = (ListView) pages.getChildAt(i);
            }
        }
        // Clicks row 0 of the loaded tab; the detail screen then shows up first among the
        // activities that follow(300) returns.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = screens.follow(300).get(0);
        assertTrue(detail instanceof NineGameDetailActivity);
        assertEquals("com.game.a", detail.getIntent().getStringExtra("package_name"));
        // The detail is only filled once its own request answers; ratingCount 12 is shown as "12
        // Ratings", with two spaces.
        await(detail, "12  Ratings");
        List<String> texts = Screens.visibleTexts(detail);
        // updateTime 0 is the epoch, so the date part is the epoch's first day; version and size
        // come before it, joined with " | ".
        assertTrue(texts.toString(), texts.contains("2.0 | 12MB | 1970-01-01"));
        // The two comma-separated screenshot addresses give one child view each.
        assertEquals(2, detail.<android.widget.LinearLayout>findViewById(R.id.layAppsScreenshots).getChildCount());
        // The detail request carries the list row's package name as gameId.
        assertTrue(server.requests().stream().anyMatch(r -> "/game/detail".equals(r.path) && r.query.contains("gameId=com.game.a")));

        detail.findViewById(R.id.btnAppDownload).performClick();
        assertEquals(app.getString(R.string.download_add), ShadowToast.getTextOfLatestToast());
        assertEquals("https://dl.example/a.apk", taskOf("com.game.a").videoItem.getUrl());
        // the same game again: no toast without the storage permission, else "in the list already"
        ShadowToast.reset();
        detail.findViewById(R.id.btnAppDownload).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.btnAppDownload).performClick();
        assertEquals(app.getString(R.string.toast_task_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGameWithoutScreenshotsShowsNoGallery() throws Exception {
        server.serve("game/detail", "{\"data\":{\"packageName\":\"com.game.a\",\"name\":\"Game A\",\"ratingCount\":12,"
                + "\"version\":\"2.0\",\"size\":\"12MB\",\"downloadUrl\":\"https://dl.example/a.apk\"}}");
        // Launched straight with the package_name extra, so no list screen is involved.
        Activity detail = screens.launch(new Intent(app, NineGameDetailActivity.class).putExtra("package_name", "com.game.a"));
        await(detail, "12  Ratings");
        // With no screenshots key in the reply, the gallery strip is hidden and left empty.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.hlayAppsScreenshots).getVisibility());
        assertEquals(0, detail.<android.widget.LinearLayout>findViewById(R.id.layAppsScreenshots).getChildCount());
    }

    @Test
    public void appDetailShowsTheAppAndDownloadsIt() throws Exception {
        // The app reply is a one-element array; the download address comes from "extra", and
        // screenshots are separated by ";" with a trailing one.
        server.serve("app/info", "{\"data\":[{\"id\":\"com.app.b\",\"name\":\"App B\",\"rating\":80,\"ratingCount\":5,"
                + "\"downloads\":1500,\"size\":\"5MB\",\"version\":\"1.0\",\"about\":\"An app that does a lot of things\","
                + "\"screenshots\":\"https://i.example/s1.png;\",\"extra\":\"https://dl.example/b.apk\"}]}");
        Activity detail = screens.launch(new Intent(app, NineAppsDetailActivity.class).putExtra("package_name", "com.app.b"));
        await(detail, "App B");
        List<String> texts = Screens.visibleTexts(detail);
        // The reply's downloads 1500 is expected as "1.5K+", rating 80 as "4.0", ratingCount 5 as
        // "(5  Ratings)", and the about text in full.
        assertTrue(texts.toString(), texts.contains("1.5K+ downloads | 5MB | 1.0") && texts.contains("4.0")
                && texts.contains("(5  Ratings)") && texts.contains("An app that does a lot of things"));
        // The first recorded request is the info call, keyed by packageNames.
        assertTrue(server.requests().get(0).query.contains("packageNames=com.app.b"));

        detail.findViewById(R.id.apps_detail_tailer_download).performClick();
        assertEquals(app.getString(R.string.download_add), ShadowToast.getTextOfLatestToast());
        VideoTask task = taskOf("com.app.b");
        assertEquals("https://dl.example/b.apk", task.videoItem.getUrl());
        // The task also records the package under "#package", beside the "#id" that taskOf
        // matches.
        assertEquals("com.app.b", task.videoItem.get("#package"));
    }
}
