/*
 * Keeps one browser tab's identity and navigation state, answering title, URL and back/forward
 * questions from a live web view when one is available and otherwise from a saved
 * WebBackForwardList snapshot. setWebBackForwardList stores the snapshot together with its current
 * index. goBack and goForward use the web view's own history first; when that has nothing in the
 * wanted direction, they load the neighbouring snapshot entry's URL and move the stored index.
 * Each instance gets a random UUID as its id, and onDestory releases the attached page so later
 * lookups fall back to the snapshot.
 */
package com.lanreza.vidmate.model.browser;

import android.graphics.Bitmap;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.lanreza.vidmate.browser.WebViewE;
import com.lanreza.vidmate.browser.multitab.page.PageMultiTab;
import com.lanreza.vidmate.favhis.FavHisHelper;

import java.util.UUID;

public class BrowserTab {

    /**
     * Stays null until setWebBackForwardList receives a non-null list, and is kept after the page
     * is released.
     */
    private WebBackForwardList mWebBackForwardList = null;

    /**
     * -1 until a snapshot is stored; after that it changes only through setWebBackForwardList or
     * the snapshot fallback in goBack and goForward.
     */
    private int currentHisIndex = -1;

    private String tabId = "";

    String urlFom; //跳转的源URL

    String referer;

    private PageMultiTab pageMultiTab;

    public BrowserTab() {
        initTabId();
    }

    public BrowserTab(String urlFom, String referer) {
        this.urlFom = urlFom;
        this.referer = referer;

        initTabId();
    }

    public PageMultiTab getPageMultiTab() {
        return pageMultiTab;
    }

    public void setPageMultiTab(PageMultiTab pageMultiTab) {
        this.pageMultiTab = pageMultiTab;
    }

    public String getUrlFom() {
        return urlFom;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Both constructors call this, so every tab, including one made through build(), has a random
     * UUID id that is distinct in practice.
     */
    private void initTabId() {
        tabId = UUID.randomUUID().toString();
    }

    public String getTabId() {
        return tabId;
    }

    public WebBackForwardList getWebBackForwardList() {
        return mWebBackForwardList;
    }

    public void setWebBackForwardList(WebBackForwardList webBackForwardList) {
        // A null list is ignored, so the previous snapshot and index stay in place.
        if (webBackForwardList != null) {
            mWebBackForwardList = webBackForwardList;
            currentHisIndex = webBackForwardList.getCurrentIndex();
        }
    }

    /**
     * Releases the page and then drops the reference, so getWebsiteTitle and getWebsiteUrl fall
     * back to the snapshot afterwards.
     */
    public void onDestory() {
        if(pageMultiTab != null) {
            pageMultiTab.release();
        }

        pageMultiTab = null;
    }

    public static BrowserTab build() {
        return new BrowserTab();
    }

    /**
     * Lookup order is the page's live web view, then the snapshot entry at the stored index, then
     * the fixed "Unknown Title" text; getWebsiteUrl uses the same order.
     */
    public String getWebsiteTitle() {
        if(pageMultiTab != null && pageMultiTab.getWebView() != null) {
            return pageMultiTab.getWebView().getWebsiteTitle();
        }

        if(mWebBackForwardList != null) {
            WebHistoryItem wbhi = mWebBackForwardList.getItemAtIndex(getCurrentHisIndex());
            if(wbhi != null) {
                return wbhi.getTitle();
            }
        }
        return "Unknown Title";
    }

    public String getWebsiteUrl() {
        if(pageMultiTab != null && pageMultiTab.getWebView() != null) {
            return pageMultiTab.getWebView().getCurUrl();
        }

        if(mWebBackForwardList != null) {
            WebHistoryItem wbhi = mWebBackForwardList.getItemAtIndex(getCurrentHisIndex());
            if(wbhi != null) {
                return wbhi.getUrl();
            }
        }
        return "Unknown Url";
    }

    public Bitmap getWebsiteFavicon(WebViewE webViewE) {
        if(webViewE == null) {
            return null;
        }
        return webViewE.getWebsiteFavicon();
    }

    /**
     * The ternary returns index only when it equals currentHisIndex, so the result is
     * currentHisIndex in every case, including the -1 value before any snapshot is stored.
     */
    private int getCurrentHisIndex() {
        if(mWebBackForwardList == null) {
            return currentHisIndex;
        }

        int index = mWebBackForwardList.getCurrentIndex();
        return currentHisIndex == index ? index : currentHisIndex;
    }

    /**
     * Reads only the snapshot and ignores any live web view; it returns "" when there is no
     * snapshot or no entry at the stored index, and the capture and favicon paths are built from
     * this value.
     */
    public String getCurrentUrl() {
        if(mWebBackForwardList != null) {
            WebHistoryItem wbhi = mWebBackForwardList.getItemAtIndex(getCurrentHisIndex());
            if(wbhi != null) {
                return wbhi.getUrl();
            }
        }
        return "";
    }

    public boolean canGoBack(WebViewE webViewE) {
        if(webViewE != null) {
            return webViewE.canGoBack();
        } else if(mWebBackForwardList != null) {
            // With no web view, going back needs a stored index above 0, so -1 and 0 both give
            // false.
            return getCurrentHisIndex() > 0;
        }

        return  false;
    }

    public boolean canGoForward(WebViewE webViewE) {
        if(webViewE != null) {
            return webViewE.canGoForward();
        } else if(mWebBackForwardList != null) {
            // Example: a snapshot of size 3 with index 1 gives 1 < 2, which is true; index 2 gives
            // false.
            return getCurrentHisIndex() < mWebBackForwardList.getSize() - 1;
        }

        return  false;
    }

    public void goBack(WebViewE webViewE) {
        if(webViewE == null) {
            return;
        }

        if(webViewE.canGoBack()) {
            webViewE.goBack();
        } else {
            if(mWebBackForwardList != null) {
                int index = getCurrentHisIndex();
                // Rejects the -1 "no index" value and any index past the end of the snapshot
                // before the entry at index - 1 is read.
                if(index < 0 || index >= mWebBackForwardList.getSize()) {
                    return;
                }

                WebHistoryItem wbhi = mWebBackForwardList.getItemAtIndex(index - 1);
                if(wbhi != null) {
                    webViewE.loadUrl(wbhi.getUrl());
                    // The index moves only after a URL has been loaded from a non-null entry, so a
                    // later canGoBack(null) reflects the new position.
                    currentHisIndex = index - 1;
                }
            }
        }
    }

    public void goForward(WebViewE webViewE) {
        if(webViewE == null) {
            return;
        }

        if(webViewE.canGoForward()) {
            webViewE.goForward();
        } else {
            if(mWebBackForwardList != null) {
                int index = getCurrentHisIndex();
                // Example: with a snapshot of size 3, index 2 is already the last entry, so
                // nothing is loaded.
                if(index >= mWebBackForwardList.getSize() - 1) {
                    return;
                }
                WebHistoryItem wbhi = mWebBackForwardList.getItemAtIndex(index + 1);
                if(wbhi != null) {
                    webViewE.loadUrl(wbhi.getUrl());
                    currentHisIndex = index + 1;
                }
            }
        }
    }

    public String getWebViewCapture(String saveDir) {
        return FavHisHelper.getCapturePath(getCurrentUrl(), saveDir);
    }

    public String getFavicon() {
        return FavHisHelper.getFaviconPath(getCurrentUrl());
    }

}
