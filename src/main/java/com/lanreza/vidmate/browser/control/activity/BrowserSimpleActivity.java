/*
 * A single-page browser screen. start and startForResult pack url, from, an optional title and a
 * type into an Intent. onCreate reads them, builds a BrowserView inside fl_root, loads the URL,
 * and wires the back, share and refresh buttons, which send reporter events. browserCallback
 * drives the UI from page events: progress flips the refresh button between reload and stop
 * through its tag, and an error shows retry tips, a site ad or the page, and a failure report.
 * Lifecycle calls are forwarded to the BrowserView, and a WebviewRecommendEvent hands it to
 * AdManager.
 */
package com.lanreza.vidmate.browser.control.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnobex.library.base.util.LogUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ad.recommend.AdManager;
import com.lanreza.vidmate.ad.recommend.WebviewRecommendEvent;
import com.lanreza.vidmate.browser.callback.BrowserCallback;
import com.lanreza.vidmate.browser.control.ad.AdDisplayHelper;
import com.lanreza.vidmate.browser.core.view.BrowserView;
import com.lanreza.vidmate.common.eventbus.EventBusSkinFragmentActivity;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.ui.ad.ShareHelper;
import com.lanreza.vidmate.utils.DensityUtils;

import org.greenrobot.eventbus.Subscribe;

public class BrowserSimpleActivity extends EventBusSkinFragmentActivity implements View.OnClickListener {

    /**
     * Values for EXTRA_TYPE. A missing or empty extra makes currentType fall back to TYPE_NORMAL.
     */
    public static String TYPE_NORMAL = "normal";
    public static String TYPE_GAMES = "vidmate_games";
    public static String TYPE_MANGAYA = "mangaya";
    public static String EXTRA_TYPE = "type";
    protected BrowserView browserController;
    protected String url;
    String from;
    ImageView refreshButton;
    private RelativeLayout siteAdLayout;
    private FrameLayout rootLayout;
    private TextView titleView;
    private View retryTipsView;
    String currentType = TYPE_NORMAL;
    /**
     * Receives page events from the BrowserView once initBrowser has set it. The callbacks with
     * empty bodies do nothing.
     */
    private final BrowserCallback browserCallback = new BrowserCallback() {

        @Override
        public void onPageStarted(String url, Bitmap favicon) {
            if (retryTipsView != null) {
                // A new page load hides retry tips left over from an earlier error.
                retryTipsView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public void onRequestFocus() {

        }

        @Override
        public void onProgressChanged(int progress) {
            updateRefreshButton(progress);
        }

        @Override
        public void onReceivedTitle(String title) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        }

        @Override
        public void onCloseWindow() {

        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            if (retryTipsView != null) {
                retryTipsView.setVisibility(View.VISIBLE);
            }
            showSiteAdOrPage(errorCode, description);
            // Here url is the activity's launch address, not failingUrl.
            ReporterFactory.getReporter().event("browser_show").put("tag", from).put("action", "fail").put("url", url).send();
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            // Returns false for every URL.
            return false;
        }

        @Override
        public void onPageFinished(String url) {

        }
    };

    public static void start(Context context, String url, String from) {
        // Quietly does nothing if context is null or url or from is empty. No title or type extra
        // is added, so the title is set from a null extra and the type falls back to normal.
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(from)) {
            return;
        }
        Intent intent = new Intent(context, BrowserSimpleActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", from);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_simple_activity);
        // initIntent must run before initBrowser, which loads url only when url and from are both
        // non-empty.
        initIntent();
        initBrowser();
        from = getIntent().getStringExtra("from");
        currentType = getIntent().getStringExtra(EXTRA_TYPE);
        if (TextUtils.isEmpty(currentType)) {
            currentType = TYPE_NORMAL;
        }
        ImageView back = (ImageView) findViewById(R.id.btn_hback);
        // This listener replaces the one that initBrowser set on the same view, so back reports
        // browser_return_vidmate before finishing.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReporterFactory.getReporter().put("from", from).put("type", currentType).put("url", getCurrentUrl()).sendEvent("browser_return_vidmate");
                finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        ImageView ivShare = (ImageView) findViewById(R.id.ivShare);
        ivShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ShareHelper.showShareMenu(BrowserSimpleActivity.this, getCurrentTitle(), getCurrentUrl(), from, currentType);
                    ReporterFactory.getReporter().put("from", from).put("type", currentType).put("url", getCurrentUrl()).sendEvent("browser_more_click");
                } catch (Exception e) {
                    LogUtil.logError(e, "", "");
                }
            }
        });
        refreshButton = (ImageView) findViewById(R.id.ivReFresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is unset until the first progress callback. A tap before that goes to
                // the else branch and stops loading.
                String tag = (String) refreshButton.getTag();
                if (tag != null && tag.equals("refresh")) {
                    reloadPage();
                } else {
                    stopPage();
                }
                ReporterFactory.getReporter().put("from", from).put("type", currentType).put("url", getCurrentUrl()).sendEvent("browser_refresh");
            }
        });
        refreshButton.setImageResource(R.drawable.browser_header_refresh_selector);

        // The result is set up front with code 10001 and result "1", so a caller of startForResult
        // receives it whenever the screen finishes.
        Intent intent = new Intent();
        intent.putExtra("result", "1");
        setResult(10001, intent);
        ReporterFactory.getReporter().event("browser_show").put("tag", from).put("action", "show").put("url", url).send();
    }

    public static void startForResult(Activity context, String url, String title, String from, String type) {
        // Uses the same guard as start. The request code matches the 10001 result code set in
        // onCreate.
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(from)) {
            return;
        }
        Intent intent = new Intent(context, BrowserSimpleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("from", from);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivityForResult(intent, 10001);
    }

    @Override
    public void onBackPressed() {
        try {
            // An IllegalStateException from the default back handling is logged, and the screen
            // stays open.
            super.onBackPressed();
        } catch (IllegalStateException e) {
            LogUtil.logError(e, "", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (browserController != null) {
            browserController.onPause();
            // Timers are paused together with the view. onResume only calls onResume on the
            // controller.
            browserController.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (browserController != null) {
            browserController.onResume();
        }
    }

    private void updateRefreshButton(int progress) {
        if (refreshButton == null) {
            return;
        }
        // Only exactly 100 counts as done. Progress 100 sets tag "refresh" (tap reloads); progress
        // 40 sets tag "stop" (tap stops loading).
        if (progress == 100) {
            refreshButton.setTag("refresh");
            refreshButton.setImageResource(R.drawable.browser_header_refresh_selector);
        } else {
            refreshButton.setTag("stop");
            refreshButton.setImageResource(R.drawable.browser_stop_selector);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        url = intent.getStringExtra("url");
        from = intent.getStringExtra("from");
    }

    private void initBrowser() {
        siteAdLayout = (RelativeLayout) findViewById(R.id.site_ad_layout);
        browserController = new BrowserView(this);
        browserController.setBrowserCallback(browserCallback);
        browserController.createWebView();
        browserController.setupWebView();

        findViewById(R.id.btn_hback).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);
        retryTipsView = findViewById(R.id.retryTips);
        retryTipsView.setOnClickListener(this);

        rootLayout = (FrameLayout) findViewById(R.id.fl_root);
        if (browserController.getContentView() != null) {
            // -1 is MATCH_PARENT for width and height. Without a content view, nothing is added
            // and nothing loads.
            rootLayout.addView(browserController.getContentView(), -1, -1);
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(from)) {
                browserController.setShowAddressBar(false);
                browserController.loadUrl(url, from);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (browserController != null) {
            browserController.onDestroy();
            browserController.destroyWebView();
            // After this, getCurrentUrl and getCurrentTitle fall back to the launch url and the
            // string resource.
            browserController = null;
        }
        AdManager.getInstance().clear();
    }

    private void showSiteAdOrPage(int errorCode, String description) {
        if (siteAdLayout == null || rootLayout == null) {
            return;
        }
        // When showSiteAd returns true, the ad layout replaces the browser area. Otherwise the
        // browser stays visible and the ad is hidden.
        if (AdDisplayHelper.showSiteAd(this, errorCode, siteAdLayout, from, description, getCurrentUrl())) {
            siteAdLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
        } else {
            siteAdLayout.setVisibility(View.GONE);
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    protected String getCurrentUrl() {
        if (browserController != null && browserController.getWebView() != null) {
            // May return null if the WebView has no page yet. The launch url is used only when
            // there is no controller or WebView.
            return browserController.getWebView().getUrl();
        }
        return url;
    }

    protected String getCurrentTitle() {
        if (browserController != null && browserController.getWebView() != null) {
            return browserController.getWebView().getTitle();
        }
        return getString(R.string.vidmate_ad_wall_title2);
    }

    protected void reloadPage() {
        // Without a network connection, both reload and stop do nothing and give no feedback.
        if (browserController != null && DensityUtils.isNetworkAvailable(this)) {
            browserController.reload();
        }
    }

    protected void stopPage() {
        if (browserController != null && DensityUtils.isNetworkAvailable(this)) {
            browserController.stopLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hback:
                finish();
                break;
            case R.id.tv_title:
                if (browserController != null) {
                    browserController.onTitleClick();
                }
                break;
            case R.id.retryTips:
                retryTipsView.setVisibility(View.GONE);
                // The tips are hidden even when reloadPage then skips the reload for lack of a
                // network.
                reloadPage();
                break;
        }
    }

    @Subscribe
    public void onEventWebviewRecommand(WebviewRecommendEvent event) {
        if (event != null && browserController != null) {
            // Ignored after onDestroy, because browserController is null then.
            AdManager.getInstance().onWebviewRecommend(browserController);
        }
    }
}
