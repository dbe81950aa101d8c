/*
 * Hooks called as a WebLoader's page starts, makes progress, gets its title, finishes, loads an
 * address or fails. Each hook does nothing unless a subclass overrides it, so a subclass overrides
 * only the events it needs.
 */
package com.lanreza.vidmate.browser.callback;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Told what the page of a WebLoader does.
 */
public abstract class WebViewCallback {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onProgressChanged(WebView view, int progress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onUrlLoaded(WebView view, String url, boolean isMainFrame) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
