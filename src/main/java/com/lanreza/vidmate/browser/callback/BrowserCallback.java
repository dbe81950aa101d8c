package com.lanreza.vidmate.browser.callback;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * What a BrowserView tells its screen about its page; each does nothing unless the screen
 * overrides it.
 */
public abstract class BrowserCallback {

    public void onLoadStarted() {
    }

    public void onLoadFinished() {
    }

    public void onPageStarted(String url, Bitmap favicon) {
    }

    public void onPageFinished(String url) {
    }

    public void onProgressChanged(int progress) {
    }

    public void onReceivedTitle(String title) {
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    /**
     * True when the screen handles the address itself and the page must not load it.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public void onRequestFocus() {
    }

    public void onCloseWindow() {
    }

    /**
     * A video found on the page: a resource or a download of a video type.
     */
    public void onExtractVideo(String url) {
    }

    /**
     * The page asks for files to upload; true when the screen will give them to the callback.
     */
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        return false;
    }
}
