/*
 * Shows Google's results for a keyword in a WebView. search may be called before the view exists.
 * In that case the keyword waits in pendingKeyword, and onCreateView loads it once the WebView is
 * built.
 */
package com.lanreza.vidmate.ui.search;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanreza.vidmate.reporter.ReportData;

/**
 * Google's results for the keyword, in a page of its own; leaving the tab stops the page's loading.
 */
public class SearchGoogleFragment extends Fragment {
    private WebView webView;
    private String pendingKeyword;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // Setting a plain WebViewClient keeps followed links loading inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        if (pendingKeyword != null) {
            load(pendingKeyword);
        }
        return webView;
    }

    public void search(ReportData data) {
        String keyword = data.get("key_word");
        // A missing or empty keyword is ignored, and the current page stays.
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        if (webView == null) {
            // Only the latest keyword is kept. A later search before the view exists replaces an
            // earlier one.
            pendingKeyword = keyword;
        } else {
            load(keyword);
        }
    }

    private void load(String keyword) {
        // The pending keyword is cleared so that a view built later does not load it again.
        pendingKeyword = null;
        // Uri.encode escapes the keyword, so "cat video" is sent as "cat%20video".
        webView.loadUrl("https://www.google.com/search?q=" + Uri.encode(keyword));
    }

    public void onTabLeave() {
        if (webView != null) {
            // Before the view exists, leaving the tab does nothing.
            webView.stopLoading();
        }
    }
}
