/*
 * Robolectric tests of the browser screens. Each test builds an activity with intent extras that
 * choose the page, its origin or a command. It then finds the WebViewE inside and drives it
 * through its ShadowWebView by calling the web and chrome clients' callbacks directly, because no
 * real page loads. The checks read the last loaded URL, which views are shown, the intents
 * started, the reload count and the saved history.
 */
package com.lanreza.vidmate.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.control.BrowserCommand;
import com.lanreza.vidmate.browser.control.BrowserController;
import com.lanreza.vidmate.browser.control.activity.BrowserSimpleActivity;
import com.lanreza.vidmate.browser.control.activity.BrowserStandardActivity;
import com.lanreza.vidmate.browser.control.fragment.BrowserFragment;
import com.lanreza.vidmate.browser.control.fragment.SingletonBrowserFragment;
import com.lanreza.vidmate.favhis.FavHisHelper;
import com.lanreza.vidmate.favhis.History;
import com.lanreza.vidmate.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A depth-first search that returns the first WebViewE under the view, or null if there is
     * none. The loop condition rechecks instanceof, so a leaf view ends the search at once.
     */
    private static WebViewE webView(View view) {
        if (view instanceof WebViewE) {
            return (WebViewE) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebViewE found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void simpleBrowserLoadsTheGivenPageAndOffersARetryOnAnError() throws Exception {
        String url = server.url() + "/policy.html";
        server.serve("policy.html", "<html><title>Policy</title></html>");
        Activity simple = Robolectric.buildActivity(BrowserSimpleActivity.class, new Intent(app, BrowserSimpleActivity.class)
                .putExtra("url", url).putExtra("from", "about").putExtra("title", "Privacy")).setup().get();
        WebViewE web = webView(simple.findViewById(R.id.fl_root));
        ShadowWebView page = shadowOf(web);
        assertEquals(url, page.getLastLoadedUrl());
        // The result code is set as soon as the activity is set up, before any page event.
        assertEquals(10001, shadowOf(simple).getResultCode());

        // Simulates a failed load by calling the client's error callback directly.
        page.getWebViewClient().onReceivedError(web, -2, "no route", url);
        View retry = simple.findViewById(R.id.retryTips);
        assertTrue(retry.isShown());
        // no site ad takes the page's place
        assertTrue(simple.findViewById(R.id.fl_root).isShown());
        // A finished progress leaves the refresh icon tagged "refresh".
        page.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("refresh", simple.findViewById(R.id.ivReFresh).getTag());
        // Retry hides its tips and asks the WebView to reload exactly once.
        retry.performClick();
        assertFalse(retry.isShown());
        assertEquals(1, page.getReloadInvocations());

        // without "from" the browser loads nothing
        Activity empty = Robolectric.buildActivity(BrowserSimpleActivity.class, new Intent(app, BrowserSimpleActivity.class)
                .putExtra("url", url)).setup().get();
        assertNull(shadowOf(webView(empty.findViewById(R.id.fl_root))).getLastLoadedUrl());
    }

    @Test
    public void standardBrowserOpensTabsGoesBackRecordsHistoryAndHandsOnAFoundVideo() {
        String first = server.url() + "/a.html";
        String next = server.url() + "/b.html";
        ActivityController<BrowserStandardActivity> screen = Robolectric.buildActivity(BrowserStandardActivity.class,
                new Intent(app, BrowserStandardActivity.class).putExtra("url", first).putExtra("from", "search")).setup();
        BrowserStandardActivity browser = screen.get();
        // The fragment is found by its tag; its controller owns the tabs and the current browser
        // view.
        BrowserController tabs = ((BrowserFragment) browser.getSupportFragmentManager().findFragmentByTag("BrowserFragment")).getController();
        WebViewE web = tabs.getBrowserView().getWebView();
        ShadowWebView page = shadowOf(web);
        assertEquals(first, page.getLastLoadedUrl());

        // the page loads, then a link on it
        page.pushEntryToHistory(first);
        page.getWebViewClient().onPageFinished(web, first);
        page.pushEntryToHistory(next);
        List<History> history = FavHisHelper.load(FavHisHelper.HISTORY);
        assertEquals(first, history.get(0).getUrl());

        // An upper-case extension with a query string, which the test still expects to be taken as
        // a video.
        String video = server.url() + "/clip.MP4?s=1";
        page.getWebViewClient().onLoadResource(web, video);
        browser.findViewById(R.id.btn_video).performClick();
        Intent play = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(video, play.getDataString());
        assertEquals("video/*", play.getType());
        // A new page starting hides the button for the previous page's video.
        page.getWebViewClient().onPageStarted(web, next, null);
        assertFalse(browser.findViewById(R.id.btn_video).isShown());

        // The shadow history holds two entries, so back goes to the first page instead of closing
        // the screen.
        browser.onBackPressed();
        assertEquals(first, web.getUrl());
        assertFalse(browser.isFinishing());

        // A new intent without a command opens a second tab. That tab has no history, so back
        // finishes the activity.
        screen.newIntent(new Intent(app, BrowserStandardActivity.class).putExtra("url", next));
        assertEquals(2, tabs.getTabs().size());
        assertEquals(next, shadowOf(tabs.getBrowserView().getWebView()).getLastLoadedUrl());
        // the new tab has nothing to go back to
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void singletonCommandLoadsEachAddressInTheSamePage() {
        String first = server.url() + "/a.html";
        String next = server.url() + "/b.html";
        ActivityController<BrowserStandardActivity> screen = Robolectric.buildActivity(BrowserStandardActivity.class,
                new Intent(app, BrowserStandardActivity.class).putExtra("url", first).putExtra("BrowserCommand", new BrowserCommand(1))).setup();
        FragmentActivity browser = screen.get();
        BrowserFragment fragment = (BrowserFragment) browser.getSupportFragmentManager().findFragmentByTag("SingletonBrowserFragment");
        assertTrue(fragment instanceof SingletonBrowserFragment);
        screen.newIntent(new Intent(app, BrowserStandardActivity.class).putExtra("url", next));
        assertEquals(1, fragment.getController().getTabs().size());
        assertEquals(next, shadowOf(fragment.getController().getBrowserView().getWebView()).getLastLoadedUrl());
    }
}
