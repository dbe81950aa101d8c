/*
 * Wraps a WebView that is added at one by one pixel to the activity's content view. The wrapper
 * forwards page, resource, error, progress and title events to the one WebViewCallback that is
 * set. load opens YouTube's sign-out address, resolved by ApiClient, only for the tag
 * "ytb_account_info". resume, pause and destroy follow the activity's lifecycle.
 */
package com.lanreza.vidmate.browser.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanreza.vidmate.browser.callback.WebViewCallback;
import com.lanreza.vidmate.host.net.ApiClient;

/**
 * Loads the page of a tag in a WebView put over the activity's content, shown or hidden, and tells
 * its callback what the page does. The tag "ytb_account_info" is YouTube's sign-out page.
 */
public class WebLoader {
    private final WebView webView;
    private final String tag;
    /**
     * This implementation overrides nothing, so events that come before setWebViewCallback reach
     * the interface's own methods and no null check is needed.
     */
    private WebViewCallback callback = new WebViewCallback() {
    };

    public WebLoader(Activity activity, String tag) {
        this.tag = tag;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The flag is true only when the loaded resource is the page's current address.
                callback.onUrlLoaded(view, url, url.equals(view.getUrl()));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                callback.onReceivedError(view, request, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                callback.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                callback.onReceivedTitle(view, title);
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(webView, 1, 1);
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public void setVisible(boolean visible) {
        // INVISIBLE hides the view while it keeps its place in the layout and goes on loading.
        webView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void load() {
        // Any other tag loads nothing.
        if ("ytb_account_info".equals(tag)) {
            webView.loadUrl(ApiClient.resolve("https://m.youtube.com/logout"));
        }
    }

    public void resume() {
        webView.onResume();
    }

    public void pause() {
        webView.onPause();
    }

    /**
     * Takes the view out of the content view before destroying it, so the layout holds no
     * destroyed WebView; call this once, as the last call.
     */
    public void destroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }
}
