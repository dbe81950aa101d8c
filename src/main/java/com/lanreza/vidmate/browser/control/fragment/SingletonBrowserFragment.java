package com.lanreza.vidmate.browser.control.fragment;

/**
 * A browser of a single page: each new address replaces the current one instead of opening a tab.
 */
public class SingletonBrowserFragment extends BrowserFragment {

    @Override
    protected void openUrl(String url, String from) {
        if (controller.getBrowserView() == null) {
            super.openUrl(url, from);
        } else {
            controller.getBrowserView().loadUrl(url, from);
        }
    }
}
