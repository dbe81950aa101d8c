/*
 * Exercises the search screen under Robolectric: hot words, live suggestions, the results and
 * image tabs, the stored history, and how an entered address is routed to the browser. The first
 * test registers four replies up front, then types, clicks and waits, reading server.requests() in
 * the order the screen made them. The second serves nothing and checks only the started browser's
 * url extra.
 */
package com.lanreza.vidmate.otherscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.control.activity.BrowserStandardActivity;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.search.SearchActivity;
import com.lanreza.vidmate.ui.search.SearchNavigator;
import com.lanreza.vidmate.ui.search.image.ImageSearchItem;
import com.lanreza.vidmate.ui.user.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();

    /**
     * Waits up to 50 rounds of follow(100) for a visible text and leaves any failure to the
     * following assertion.
     */
    private void await(Activity a, String text) {
        for (int i = 0; i < 50 && !Screens.visibleTexts(a).contains(text); i++) {
            screens.follow(100);
        }
    }

    /**
     * Each call starts a fresh SearchActivity with from=direct, so the second test can begin again
     * after its first screen has gone to the browser.
     */
    private Activity open() {
        return screens.launch(new Intent(app, SearchActivity.class).putExtra("from", "direct"));
    }

    @Test
    public void hotWordsSuggestionsHistoryAndResults() throws Exception {
        server.serve("api/search_allhotkey", "{\"data\":[{\"title\":\"Trending\",\"words\":[\"cats\",\"dogs\"]}]}");
        server.serve("api/suggestion", "{\"status\":\"1\",\"data\":[\"cat videos\",\"@cats live\"]}");
        server.serve("api/search_all", "{\"data\":[{\"id\":\"1\",\"url\":\"https://v.example/1\",\"title\":\"Cat video\"}]}");
        server.serve("api/search_image", "{\"data\":[{\"id\":\"p1\",\"img_big\":\"https://i.example/p1.jpg\",\"width\":600,\"height\":900}]}");
        Activity search = open();
        await(search, "dogs");
        assertTrue(Screens.visibleTexts(search).contains("Trending"));

        ((EditText) search.findViewById(R.id.searchEt)).setText("ca");
        ListView suggestions = search.findViewById(R.id.lvSearchHistory);
        // Typing "ca" asks for suggestions; the "@cats live" entry is awaited as "cats live", so
        // it is shown without its leading @.
        await(search, "cats live");
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // Request 0 is the hot-word call awaited above, so the suggestion call is the second and
        // carries key=ca.
        assertTrue(server.requests().toString(), server.requests().get(1).query.contains("key=ca"));
        // Clicking row 0, "cat videos", runs the search and stores that phrase as the only history
        // entry.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        await(search, "Cat video");
        assertTrue(Screens.visibleTexts(search).contains("Cat video"));
        assertEquals(Arrays.asList("cat videos"), SearchNavigator.loadHistory());

        // the images tab searches the keyword again, in ImageSearchItem cells sized by the picture
        ViewPager pager = search.findViewById(R.id.vpSearch);
        // Page 6 is the images tab; its RecyclerView is found by type among the pager's children,
        // polling until it has a cell.
        pager.setCurrentItem(6);
        RecyclerView images = null;
        for (int i = 0; i < 50 && (images == null || images.getChildCount() == 0); i++) {
            screens.follow(100);
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c) instanceof RecyclerView) {
                    images = (RecyclerView) pager.getChildAt(c);
                }
            }
        }
        ImageSearchItem cell = (ImageSearchItem) images.getChildAt(0);
        // 600 x 900: the cover is half as high again as the column is wide
        assertEquals(images.getWidth() / 2 * 3 / 2, cell.findViewById(R.id.iv_image_cover).getLayoutParams().height);

        // a like asks a signed-out user to sign in; one given up there isn't applied by a later login
        cell.findViewById(R.id.like_layout).performClick();
        // The like opens another screen, which is closed at once; the login event posted
        // afterwards must not send a /like request.
        screens.follow(300).get(0).finish();
        screens.follow(300);
        EventBus.getDefault().post(new LoginEvent(true));
        screens.follow(300);
        assertFalse(server.requests().toString(), server.requests().stream().anyMatch(r -> r.path.endsWith("/like")));

        // back shows the hot words and the history's tags
        search.onBackPressed();
        screens.follow(100);
        List<String> texts = Screens.visibleTexts(search);
        assertTrue(texts.toString(), texts.contains("cat videos") && texts.contains("Trending"));
    }

    @Test
    public void anAddressOpensTheBrowserAndAVideoPageAsksFirst() {
        Activity search = open();
        ((EditText) search.findViewById(R.id.searchEt)).setText("news.example.com/today");
        // An address with no scheme goes straight to the browser, with the typed text unchanged as
        // its url extra.
        assertTrue(Screens.click(search, app.getString(R.string.search_go)));
        Activity browser = screens.follow(300).get(0);
        assertTrue(browser instanceof BrowserStandardActivity);
        assertEquals("news.example.com/today", browser.getIntent().getStringExtra("url"));

        search = open();
        search.<EditText>findViewById(R.id.searchEt).setText("https://m.youtube.com/watch?v=abc");
        assertTrue(Screens.click(search, app.getString(R.string.search_go)));
        // A video page address first opens a dialog; its left button lets the browser open with
        // the address unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_left_id).performClick();
        browser = screens.follow(300).get(0);
        assertEquals("https://m.youtube.com/watch?v=abc", browser.getIntent().getStringExtra("url"));
    }
}
