/*
 * Checks the nav-site editor and the home-tab manager against JSON seeded into preferences and
 * against answers from the stub server. Tests launch screens through Screens and read list rows by
 * building each row view through its adapter. NavStore.load and HomeTabState.load confirm what the
 * screens saved. The last test also checks the query sent for the chosen language and location,
 * and that an empty tab answer leaves the stored tabs as they were.
 */
package com.lanreza.vidmate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.data.NavStore;
import com.lanreza.vidmate.model.Nav;
import com.lanreza.vidmate.testing.Screens;
import com.lanreza.vidmate.testing.ServerRule;
import com.lanreza.vidmate.ui.home.tab.HomeTabManagerActivity;
import com.lanreza.vidmate.ui.home.tab.HomeTabState;
import com.lanreza.vidmate.ui.nav.NavExEditActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavAndHomeTabsTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final Screens screens = new Screens();

    /**
     * Rows come from adapter.getView rather than laid-out children, so every adapter position is
     * read; each row view must contain tv_nav_name.
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_nav_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void navEditorListsSitesAroundTheAddRowAndMovesOneHomeAfterTheLast() {
        // The stored list is b, a, h, x. X is a card with no url and is not shown. The other sites
        // show by order, A (1) then B (2), then the add row, then the home site H (3).
        app.getSharedPreferences("nav_store", 0).edit().putString("navs", "["
                + "{\"code\":\"b\",\"name\":\"B\",\"url\":\"http://b.example\",\"order\":2},"
                + "{\"code\":\"a\",\"name\":\"A\",\"url\":\"http://a.example\",\"order\":1},"
                + "{\"code\":\"h\",\"name\":\"H\",\"url\":\"http://h.example\",\"home\":true,\"order\":3},"
                + "{\"code\":\"x\",\"name\":\"X\",\"type\":\"card\"}]").commit();
        Activity editor = screens.launch(new Intent(app, NavExEditActivity.class));
        ListView list = editor.findViewById(R.id.listview);
        assertEquals(List.of("A", "B", "Add a site", "H"), rows(list));

        // The add control on row A makes A a home site placed after H. A is still stored at index
        // 1 of the list, with order 3.5, after H's 3.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_nav_add).performClick();
        assertEquals(List.of("B", "Add a site", "H", "A"), rows(list));
        Nav a = NavStore.getInstance(app).load().get(1);
        assertTrue(a.isHomeNav());
        assertEquals(3.5f, a.getDorder(), 0f);

        // Position 1 is now the add row; submitting its dialog with no name gives the "Enter a
        // name" toast.
        list.performItemClick(null, 1, 1);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter a name", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Position 0 is now B; clicking it starts an activity whose "url" extra is B's url.
        list.performItemClick(null, 0, 0);
        assertEquals("http://b.example", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void mainOpensTheTabManagerAndReloadsItsTabsWhenTheyChanged() {
        // Only Home and TV are home tabs, so main shows those and not Music.
        prefs.edit().putString("home_tabs", "{\"listHomeTab\":["
                + "{\"tag\":\"home\",\"type\":\"home\",\"name\":\"Home\",\"home\":true,\"order\":1},"
                + "{\"tag\":\"music\",\"type\":\"music\",\"name\":\"Music\",\"order\":2},"
                + "{\"tag\":\"tv\",\"type\":\"tv\",\"name\":\"TV\",\"home\":true,\"order\":3}]}").commit();
        Activity main = screens.launch(new Intent(app, MainActivity.class));
        assertTrue(Screens.visibleTexts(main).containsAll(List.of("Home", "TV")));
        assertTrue(!Screens.visibleTexts(main).contains("Music"));

        assertTrue(Screens.click(main, "+"));
        // The "+" button starts the manager for a result; the test launches that intent itself.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity manager = screens.launch(open);
        assertEquals(HomeTabManagerActivity.class, manager.getClass());
        android.widget.GridView other = manager.findViewById(R.id.otherGridView);
        // The first cell of the other grid is Music; tapping it moves it to the home tabs.
        other.performItemClick(other.getChildAt(0), 0, 0);
        screens.follow(500);
        manager.onBackPressed();
        // Back leaves result code 1. It is handed to main by hand, which then shows Music after
        // TV, and the second stored tab, Music, is now a home tab.
        assertEquals(1, shadowOf(manager).getResultCode());
        shadowOf(main).receiveResult(open, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        List<String> texts = Screens.visibleTexts(main);
        assertTrue(texts.indexOf("Music") > texts.indexOf("TV"));
        assertTrue(HomeTabState.load().getListHomeTab().get(1).isHomeTab());
    }

    @Test
    public void theTabManagerWithNoStoredTabsStillEntersEditMode() {
        // No "home_tabs" are stored here, yet the edit button must still show the done control.
        Activity manager = screens.launch(new Intent(app, HomeTabManagerActivity.class));
        manager.findViewById(R.id.btn_hedit).performClick();
        assertEquals(android.view.View.VISIBLE, manager.findViewById(R.id.tv_hdone).getVisibility());
    }

    @Test
    public void theTabsAndSitesOfTheLanguageAndLocationComeFromTheApiAndAnEmptyAnswerLeavesThem() throws Exception {
        // The tabs arrive with TV (order 2) before Home (order 1); main must show Home before TV.
        server.serve("api/home_tabs", "{\"listHomeTab\":["
                + "{\"tag\":\"tv\",\"type\":\"tvshow\",\"name\":\"TV\",\"home\":true,\"order\":2},"
                + "{\"tag\":\"home\",\"type\":\"home\",\"name\":\"Home\",\"home\":true,\"order\":1}]}");
        server.serve("api/nav_sites", "{\"listNav\":[{\"code\":\"a\",\"name\":\"A\",\"url\":\"http://a.example\"}]}");
        // The stored language and location become the first request's query,
        // "language=hi&location=ID".
        prefs.edit().putString("language", "hi").putString("location", "ID").commit();
        ListView sites = screens.launch(new Intent(app, NavExEditActivity.class)).findViewById(R.id.listview);
        // Rows load once the API answers; the loop waits up to 100 rounds of 100 ms for the site
        // and the add row.
        for (int i = 0; i < 100 && rows(sites).size() < 2; i++) {
            screens.follow(100);
        }
        assertEquals(List.of("A", "Add a site"), rows(sites));
        assertEquals("language=hi&location=ID", server.requests().get(0).query);
        Activity main = screens.launch(new Intent(app, MainActivity.class));
        assertEquals(List.of("VidMate", "Home", "TV", "+"), Screens.visibleTexts(main));

        // a new location asks again; the empty answer leaves the tabs
        server.serve("api/home_tabs", "{\"listHomeTab\":[]}");
        // Resetting "nav_last_update_time" to "0" makes the next main launch ask again. The loop
        // waits until four requests are recorded, the fourth for nav sites.
        prefs.edit().putString("nav_last_update_time", "0").commit();
        screens.launch(new Intent(app, MainActivity.class));
        for (int i = 0; i < 100 && server.requests().size() < 4; i++) {
            screens.follow(100);
        }
        assertEquals("/api/nav_sites", server.requests().get(3).path);
        // The empty tab list did not replace the two stored tabs.
        assertEquals(2, HomeTabState.load().getListHomeTab().size());
    }
}
