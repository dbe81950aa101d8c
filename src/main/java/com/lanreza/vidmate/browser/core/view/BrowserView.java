/*
 * createWebView builds a vertical layout with an address bar above a WebViewE. setupWebView then
 * wires the WebView's client, chrome client and download listener so that page events go to the
 * current BrowserCallback. createWebView must run before setupWebView and before any method that
 * touches webView or addressBar. A loaded resource counts as a video when the end of its
 * lowercased URL path matches a video extension. A download also counts when its MIME type starts
 * with "video/". The from given to loadUrl is also used for addresses typed in the bar.
 */
package com.lanreza.vidmate.browser.core.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmate.browser.WebViewE;
import com.lanreza.vidmate.browser.callback.BrowserCallback;

/**
 * A web page in a WebViewE under its address bar, which loads what is typed in it. It tells its
 * BrowserCallback what the page does, and of each video found on it: a resource or a download of
 * a video type.
 */
public class BrowserView {
    /**
     * Only the end of the URL's path is compared, so a query does not hide the match: a path
     * "/a/CLIP.MP4" followed by "?t=1" is lowercased to "/a/clip.mp4" and matches ".mp4".
     */
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".m3u8", ".webm", ".3gp", ".mkv", ".flv", ".mov"};
    private final Activity activity;
    /**
     * An empty callback until setBrowserCallback is called, so events that arrive earlier go
     * nowhere instead of failing on null.
     */
    private BrowserCallback callback = new BrowserCallback() {
    };
    private WebViewE webView;
    private LinearLayout contentView;
    private EditText addressBar;
    private String from;
    /**
     * When false, neither loaded resources nor downloads are reported as videos.
     */
    private boolean extractEnabled = true;

    public BrowserView(Activity activity) {
        this.activity = activity;
    }

    public void setBrowserCallback(BrowserCallback callback) {
        this.callback = callback;
    }

    public void createWebView() {
        webView = new WebViewE(activity);
        addressBar = new EditText(activity);
        addressBar.setSingleLine();
        addressBar.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        addressBar.setImeOptions(EditorInfo.IME_ACTION_GO);
        addressBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // guessUrl completes typed text without a scheme into a full address. Returning
                // true consumes the Go action, and the page keeps the from of the last loadUrl.
                loadUrl(URLUtil.guessUrl(v.getText().toString().trim()), from);
                return true;
            }
        });
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(addressBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A weight of 1 with zero height lets the page fill whatever height the address bar
        // leaves.
        contentView.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback decides; the default BrowserCallback returns false, so the WebView
                // loads the address itself.
                return callback.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar follows the page's actual address, including redirects and links
                // followed on the page.
                addressBar.setText(url);
                // onLoadStarted runs before onPageStarted, and on finish onPageFinished runs
                // before onLoadFinished.
                callback.onLoadStarted();
                callback.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.onPageFinished(url);
                callback.onLoadFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                callback.onReceivedError(errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Every resource the page loads is checked, so one page can report several videos,
                // each passed on as it is found.
                if (extractEnabled && isVideo(url)) {
                    callback.onExtractVideo(url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callback.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                callback.onReceivedTitle(title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                callback.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                callback.onHideCustomView();
            }

            @Override
            public void onRequestFocus(WebView view) {
                callback.onRequestFocus();
            }

            @Override
            public void onCloseWindow(WebView window) {
                callback.onCloseWindow();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                return callback.onShowFileChooser(filePathCallback, params);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download counts as a video when its MIME type starts with "video/" or its
                // address ends in a video extension. For example, an address ending in ".bin" that
                // is served as "video/mp4" still counts.
                if (extractEnabled && ((mimetype != null && mimetype.startsWith("video/")) || isVideo(url))) {
                    callback.onExtractVideo(url);
                }
            }
        });
    }

    private static boolean isVideo(String url) {
        String path = Uri.parse(url).getPath();
        // An address with no path gives null and is never a video.
        if (path != null) {
            // Lowercased so that ".MP4" or ".Mkv" match the lowercase extensions.
            path = path.toLowerCase();
            for (String extension : VIDEO_EXTENSIONS) {
                if (path.endsWith(extension)) {
                    return true;
                }
            }
        }
        return false;
    }

    public View getContentView() {
        return contentView;
    }

    public WebViewE getWebView() {
        return webView;
    }

    public void setShowAddressBar(boolean show) {
        addressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The title bar shows or hides the address bar.
     */
    public void onTitleClick() {
        // Toggles the bar: a visible bar is hidden, and a hidden one is shown.
        setShowAddressBar(addressBar.getVisibility() != View.VISIBLE);
    }

    /**
     * from names who opened the page; the addresses typed in the bar are opened as from it too.
     */
    public void loadUrl(String url, String from) {
        // Stored before loading, so addresses typed in the bar later reuse it.
        this.from = from;
        // Shows the requested address at once; onPageStarted then replaces it with the address the
        // page really loads.
        addressBar.setText(url);
        webView.loadUrl(url);
    }

    /** Whether the videos of the page are told to the callback. */
    public void setExtractEnabled(boolean enabled) {
        extractEnabled = enabled;
    }

    /** Goes back in the page's history; false when there is nothing to go back to. */
    public boolean goBack() {
        // The null check lets goBack be called after destroyWebView; other methods that use
        // webView have no such check.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void reload() {
        webView.reload();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void onPause() {
        webView.onPause();
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    /**
     * Also starts again the timers that pauseTimers stopped for all the app's pages.
     */
    public void onResume() {
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * The page tells no one of what it does any more.
     */
    public void onDestroy() {
        // Replacing the callback instead of nulling it keeps the WebView's clients, which still
        // call it, from failing. The WebView itself stays until destroyWebView.
        callback = new BrowserCallback() {
        };
    }

    public void destroyWebView() {
        webView.release();
        // After this, only goBack accepts the missing WebView.
        webView = null;
    }
}
