package com.lanreza.vidmate.browser.control;

import android.app.Activity;
import android.text.TextUtils;

import com.lanreza.vidmate.browser.WebViewE;
import com.lanreza.vidmate.browser.callback.BrowserCallback;
import com.lanreza.vidmate.browser.core.view.BrowserView;
import com.lanreza.vidmate.browser.multitab.page.PageMultiTab;
import com.lanreza.vidmate.model.browser.BrowserTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The browser's tabs: each keeps its page (a BrowserView) while it is open, and one of them is the
 * current tab, which back and forward move in.
 */
public class BrowserController {
    private final Activity activity;
    private final BrowserCallback callback;
    private final List<BrowserTab> tabs = new ArrayList<>();
    private final Map<String, BrowserView> pages = new HashMap<>();
    private BrowserTab currentTab;

    public BrowserController(Activity activity, BrowserCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A new tab, made current, that loads the address unless it is empty.
     */
    public BrowserTab openTab(String url, String from) {
        BrowserView page = new BrowserView(activity);
        page.setBrowserCallback(callback);
        page.createWebView();
        page.setupWebView();
        BrowserTab tab = BrowserTab.build();
        tab.setPageMultiTab(new PageMultiTab(page.getWebView()));
        tabs.add(tab);
        pages.put(tab.getTabId(), page);
        currentTab = tab;
        if (!TextUtils.isEmpty(url)) {
            page.loadUrl(url, from);
        }
        return tab;
    }

    public void switchTo(BrowserTab tab) {
        currentTab = tab;
    }

    /**
     * Releases the tab's page; the tab before it, if any, becomes current.
     */
    public void closeTab(BrowserTab tab) {
        int index = tabs.indexOf(tab);
        tabs.remove(tab);
        pages.remove(tab.getTabId()).onDestroy();
        tab.onDestory();
        if (tab == currentTab) {
            currentTab = tabs.isEmpty() ? null : tabs.get(Math.max(0, index - 1));
        }
    }

    public List<BrowserTab> getTabs() {
        return tabs;
    }

    public BrowserTab getCurrentTab() {
        return currentTab;
    }

    public BrowserView getBrowserView() {
        return currentTab == null ? null : pages.get(currentTab.getTabId());
    }

    private WebViewE currentWebView() {
        BrowserView page = getBrowserView();
        return page == null ? null : page.getWebView();
    }

    /**
     * False when the current page has nothing to go back to.
     */
    public boolean goBack() {
        if (currentTab != null && currentTab.canGoBack(currentWebView())) {
            currentTab.goBack(currentWebView());
            return true;
        }
        return false;
    }

    public void goForward() {
        if (currentTab != null && currentTab.canGoForward(currentWebView())) {
            currentTab.goForward(currentWebView());
        }
    }

    public void destroy() {
        while (!tabs.isEmpty()) {
            closeTab(tabs.get(0));
        }
    }
}
