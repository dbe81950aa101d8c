/*
 * A WebView that reads the current page's URL, title and favicon from a snapshot of its
 * back-forward history and can tear itself down. getCurUrl returns null for an empty history, an
 * inline data:text/html page or any exception. The three getWebsite getters return a fallback
 * unless the current entry is the newest one: placeholder text for title and URL, null for the
 * icon. setOverScrollMode logs any Throwable from the platform call and does not rethrow it.
 * release empties, stops, detaches and destroys the view, in that order.
 */
package com.lanreza.vidmate.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.lanreza.vidmate.media.player.util.PlayerLog;

public class WebViewE extends WebView {

    public WebViewE(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebViewE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewE(Context context) {
        super(context);
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            // If this throws, the mode may stay unchanged and the caller is not told.
            super.setOverScrollMode(mode);
        } catch (Throwable t) {
            PlayerLog.logError("", t);
        }
    }

    public String getCurUrl() {
        try {
            // copyBackForwardList returns a snapshot, and its current index is -1 when nothing has
            // been loaded.
            WebBackForwardList history = this.copyBackForwardList();
            int index = history.getCurrentIndex();
            if (index < 0) {
                return null;
            }
            WebHistoryItem item = history.getItemAtIndex(index);
            String curUrl = item.getUrl();
            if (curUrl != null) {
                // inline HTML data pages have no real address
                if (curUrl.startsWith("data:text/html")) {

                    return null;
                }
            }
            // Any other scheme or a null URL is returned as is. Exceptions fall through to the
            // null return below.
            return curUrl;
        } catch (Exception e) {

        }
        return null;
    }

    public String getWebsiteTitle() {

        String title = "Unknown Title";

        WebBackForwardList history = this.copyBackForwardList();
        int index = history.getCurrentIndex();
        if (index < 0) {
            return title;
        }
        // Only the newest entry counts. With 4 entries and the user gone back to index 2, this
        // returns "Unknown Title".
        if (index != history.getSize() - 1)
            return title;

        WebHistoryItem item = history.getItemAtIndex(index);

        if (item.getTitle() != null)
            title = item.getTitle();

        return title;
    }

    public String getWebsiteUrl() {

        String url = "Unknown Url";

        WebBackForwardList history = this.copyBackForwardList();
        int index = history.getCurrentIndex();
        if (index < 0) {
            return url;
        }
        // Same newest-entry rule as getWebsiteTitle. A back-navigated page yields "Unknown Url".
        if (index != history.getSize() - 1)
            return url;

        WebHistoryItem item = history.getItemAtIndex(index);

        if (item.getUrl() != null)
            url = item.getUrl();

        return url;
    }

    public Bitmap getWebsiteFavicon() {

        WebBackForwardList history = this.copyBackForwardList();
        int index = history.getCurrentIndex();
        if (index < 0) {
            return null;
        }
        // Returns null when the user has navigated back, even if that entry has a favicon.
        if (index != history.getSize() - 1)
            return null;

        WebHistoryItem item = history.getItemAtIndex(index);

        Bitmap icon = null;

        if (item.getFavicon() != null)
            icon = item.getFavicon();

        return icon;
    }

    public void release() {
        // Loading an empty HTML document first replaces the current page before loading is
        // stopped.
        this.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        this.stopLoading();

        ViewParent parent = this.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        this.removeAllViews();
        this.freeMemory();
        // destroy comes last, because a WebView must not be used after it is destroyed.
        this.destroy();
    }
}
