/*
 * Keeps the browser's tabs in a BrowserController and shows the current tab's page inside
 * pageContainer. The single BrowserCallback given to every page hides the video button when a page
 * starts and shows it when a video is found. It records each finished page in the history and
 * starts the file chooser through the activity. The hosting activity passes new intents, back
 * presses and activity results to the handle methods. showCurrentTab follows each change of tab so
 * that the container, the tab count and the video button match the controller's current tab.
 */
package com.lanreza.vidmate.browser.control.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.WebViewE;
import com.lanreza.vidmate.browser.callback.BrowserCallback;
import com.lanreza.vidmate.browser.control.BrowserController;
import com.lanreza.vidmate.favhis.FavHisHelper;
import com.lanreza.vidmate.favhis.History;
import com.lanreza.vidmate.model.browser.BrowserTab;

/**
 * The browser: the page of the current tab with back, forward, bookmark, tabs and, when the page
 * has one, video buttons. It opens the "url" of its arguments ("from" names who asked), records
 * each loaded page in the history, and hands a found video to a video player.
 */
public class BrowserFragment extends Fragment implements View.OnClickListener {
    /**
     * The request code of the file chooser started through the activity; handleActivityResult
     * ignores results with any other code.
     */
    public static final int REQUEST_CHOOSE_FILE = 4001;
    /**
     * Set in onCreateView; onResume and onPause use it without a null check, while onDestroy and
     * handleBackPressed check it.
     */
    protected BrowserController controller;
    private FrameLayout pageContainer;
    private Button tabsButton;
    private View videoButton;
    /**
     * The address of the last video found on the shown page, or null; btn_video opens it.
     */
    private String videoUrl;
    /**
     * The page's pending upload request, kept from onShowFileChooser until handleActivityResult
     * answers it and then cleared so that it is answered only once.
     */
    private ValueCallback<Uri[]> fileCallback;

    /**
     * The same instance is given to every tab's page through openTab, so these hooks run for
     * whichever page raises the event.
     */
    private final BrowserCallback callback = new BrowserCallback() {
        @Override
        public void onPageStarted(String url, android.graphics.Bitmap favicon) {
            // Each new page load hides the video button until a video of that page is reported.
            showVideo(null);
        }

        @Override
        public void onPageFinished(String url) {
            WebViewE web = controller.getBrowserView().getWebView();
            // An empty title falls back to the address, so a page with no title is recorded in the
            // history under its URL.
            String title = web.getTitle();
            FavHisHelper.addPage(FavHisHelper.HISTORY, new History(System.currentTimeMillis(), TextUtils.isEmpty(title) ? url : title, url));
        }

        @Override
        public void onExtractVideo(String url) {
            showVideo(url);
        }

        @Override
        public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
            fileCallback = filePathCallback;
            // Returning true tells the WebView that fileCallback will be answered later, from
            // handleActivityResult.
            getActivity().startActivityForResult(params.createIntent(), REQUEST_CHOOSE_FILE);
            return true;
        }
    };

    /**
     * The arguments that the fragment already has.
     */
    public Bundle getExtras() {
        return getArguments();
    }

    public BrowserController getController() {
        return controller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.browser_fragment, container, false);
        pageContainer = (FrameLayout) root.findViewById(R.id.fl_page);
        tabsButton = (Button) root.findViewById(R.id.btn_tabs);
        videoButton = root.findViewById(R.id.btn_video);
        for (int id : new int[]{R.id.btn_back, R.id.btn_forward, R.id.btn_bookmark, R.id.btn_tabs, R.id.btn_video}) {
            root.findViewById(id).setOnClickListener(this);
        }
        controller = new BrowserController(getActivity(), callback);
        // Missing arguments count as an empty bundle, so with no "url" the fragment opens a single
        // blank tab.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (TextUtils.isEmpty(args.getString("url"))) {
            controller.openTab(null, args.getString("from"));
            showCurrentTab();
        } else {
            // Goes through openUrl so that a subclass's override applies to the first address too;
            // no page exists yet, so SingletonBrowserFragment also opens a tab here.
            openUrl(args.getString("url"), args.getString("from"));
        }
        return root;
    }

    /**
     * A new address opens in a new tab.
     */
    protected void openUrl(String url, String from) {
        controller.openTab(url, from);
        showCurrentTab();
    }

    protected void showCurrentTab() {
        View page = controller.getBrowserView().getContentView();
        pageContainer.removeAllViews();
        // A view can have only one parent, and addView throws if it still has one, so the page is
        // detached from any earlier container first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        pageContainer.addView(page);
        // The button shows the tab count through the browser_tabs format string, for example 3
        // open tabs fill in 3.
        tabsButton.setText(getString(R.string.browser_tabs, controller.getTabs().size()));
        // A video found on the previously shown tab is not carried over; the button stays hidden
        // until the shown page reports one.
        showVideo(null);
    }

    private void showVideo(String url) {
        videoUrl = url;
        videoButton.setVisibility(url == null ? View.GONE : View.VISIBLE);
    }

    public void handleNewIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        // An intent without a "url" opens nothing.
        if (!TextUtils.isEmpty(url)) {
            openUrl(url, intent.getStringExtra("from"));
        }
    }

    /**
     * True when the current page went back.
     */
    public boolean handleBackPressed() {
        // Also false when the view was never created, so the caller handles the back press itself.
        return controller != null && controller.goBack();
    }

    /**
     * Gives the page the files chosen for its upload.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHOOSE_FILE && fileCallback != null) {
            // parseResult turns the activity's result into the chosen URIs; clearing the field
            // afterwards ignores any later result with the same code.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Captured before the dialog opens, so "close tab" closes the tab that was current when
        // the dialog appeared.
        final BrowserTab current = controller.getCurrentTab();
        switch (v.getId()) {
            case R.id.btn_back:
                controller.goBack();
                break;
            case R.id.btn_forward:
                controller.goForward();
                break;
            case R.id.btn_bookmark:
                WebViewE web = controller.getBrowserView().getWebView();
                // A page with no address yet, such as a blank new tab, is not bookmarked.
                if (!TextUtils.isEmpty(web.getUrl())) {
                    FavHisHelper.addPage(FavHisHelper.BOOKMARKS, new History(System.currentTimeMillis(), web.getTitle(), web.getUrl()));
                    Toast.makeText(getActivity(), R.string.browser_bookmarked, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_video:
                // through the activity, which tells the ad SDK of each start
                Intent play = new Intent(Intent.ACTION_VIEW);
                // videoUrl is never null while the button is visible, because showVideo always
                // sets the two together.
                play.setDataAndType(Uri.parse(videoUrl), "video/*");
                getActivity().startActivity(play);
                break;
            case R.id.btn_tabs:
                // The items follow the controller's tab order, so the index of the tapped item
                // selects the same tab in switchTo.
                String[] titles = new String[controller.getTabs().size()];
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = controller.getTabs().get(i).getWebsiteTitle();
                }
                new AlertDialog.Builder(getActivity())
                        .setItems(titles, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                controller.switchTo(controller.getTabs().get(which));
                                showCurrentTab();
                            }
                        })
                        .setPositiveButton(R.string.browser_new_tab, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                controller.openTab(null, null);
                                showCurrentTab();
                            }
                        })
                        .setNegativeButton(R.string.browser_close_tab, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                controller.closeTab(current);
                                // Closing the last tab leaves no current tab, and the screen then
                                // finishes.
                                if (controller.getCurrentTab() == null) {
                                    getActivity().finish();
                                } else {
                                    showCurrentTab();
                                }
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the current tab's page is resumed; the other tabs' pages are left as they were.
        if (controller.getBrowserView() != null) {
            controller.getBrowserView().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current tab's page is paused.
        if (controller.getBrowserView() != null) {
            controller.getBrowserView().onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            // Closes every tab, which destroys each page through closeTab.
            controller.destroy();
        }
    }
}
