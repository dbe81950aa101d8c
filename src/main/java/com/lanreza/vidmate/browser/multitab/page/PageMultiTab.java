package com.lanreza.vidmate.browser.multitab.page;

import com.lanreza.vidmate.browser.WebViewE;

/**
 * The page of a browser tab: the WebView that shows it.
 */
public class PageMultiTab {
    private WebViewE webView;

    public PageMultiTab(WebViewE webView) {
        this.webView = webView;
    }

    public WebViewE getWebView() {
        return webView;
    }

    /**
     * Releases the WebView; afterwards the page has none.
     */
    public void release() {
        if (webView != null) {
            webView.release();
            webView = null;
        }
    }
}
