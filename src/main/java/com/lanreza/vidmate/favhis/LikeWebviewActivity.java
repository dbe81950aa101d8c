/*
 * Shows a like page in a full-screen web view with a close button. onCreate sizes the window and
 * configures the web view. It keeps link navigation inside the view and shows a loading indicator
 * between page start and page finish. It then loads the address that DomainManager.resolveUrl
 * builds from likeUrl. The back key steps back through the web history while there is one, and
 * onDestroy detaches and destroys the view.
 */
package com.lanreza.vidmate.favhis;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.DomainManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

public class LikeWebviewActivity extends BaseSkinFragmentActivity implements View.OnClickListener{
	
	private ImageButton closeButton;
	private WebView webView;
	private View loadingView;
	
	private String likeUrl = "http://player.example/like";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_like_webview);
		// Called after setContentView so the window fills the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		closeButton = (ImageButton) findViewById(R.id.btnCancel);
		closeButton.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.likeWebview);
		loadingView = findViewById(R.id.loadingProgressBar);
		
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		// Scripts and DOM storage are turned on for the page, while file access stays off.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(false);

		// setAllowFileAccessFromFileURLs and setAllowUniversalAccessFromFileURLs exist from API
		// 16, and setMixedContentMode from API 21, hence the version checks.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the address here and returning true keeps links inside this view instead
				// of handing them to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(DomainManager.resolveUrl(likeUrl));
	}

	@Override
	public void onClick(View v) {
		if(v == closeButton) {
			finish();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates within the page history first; with no history left it falls through to
		// the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// Detaches and destroys the web view.
	private void applyWindowStyle() {
		// A failure here, such as a view with no parent, is only logged, so onDestroy still
		// completes; setting the field to null makes a second call do nothing.
		try {
			if (webView != null) {
				webView.removeAllViews();
				((ViewGroup) webView.getParent()).removeView(webView);
				webView.setTag(null);
				webView.clearHistory();
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		applyWindowStyle();
	}
}
