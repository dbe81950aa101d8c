/*
 * Opens the share address from the "url" extra in a web view with back and refresh buttons and a
 * progress bar. The web view client watches each navigation for two address prefixes. One prefix
 * reloads the share address a single time; the other shows a success toast and closes the screen.
 * Progress reports from the chrome client go to updateProgress, which also runs a timer that
 * nudges the bar forward between reports. onDestroy tears down both the timer and the web view.
 */
package com.lanreza.vidmate.favhis;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ShareWebviewActivity extends BaseSkinFragmentActivity {
	
	private WebView webView;
	private ImageButton backButton;
	private ImageButton refreshButton;
	private ProgressBar progressBar;
	private Timer progressTimer;
	
	/**
	 * Makes the reload on the login prefix happen only once; a later match is loaded normally.
	 */
	private boolean redirected = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_webview);
		
		// Declared final so the web view client can reload this address from inside its callback.
		final String url = getIntent().getStringExtra("url");
		
		backButton = (ImageButton)findViewById(R.id.btnBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		refreshButton = (ImageButton)findViewById(R.id.btnRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		
		webView = (WebView)findViewById(R.id.shareWebview);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(false);
		
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url_new) {
            	// The first navigation to this prefix reloads the original share address instead
            	// of following the link.
            	if(!redirected && url_new != null && url_new.startsWith("https://mobile.twitter.com/home?login")) {
            		redirected = true;
                    view.loadUrl(url);
            	} else if(url_new != null && url_new.startsWith("https://www.facebook.com/dialog/return/close")) {
        			Toast.makeText(ShareWebviewActivity.this, getString(R.string.toast_share_succ), Toast.LENGTH_SHORT).show();
        			finish();
        		} else {
        			view.loadUrl(url_new);
        		}
            	
                // Every branch handles the address itself, so returning true stops the default
                // loading.
                return true;
            }
        });
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				updateProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);
	}
	private void updateProgress(int newProgress) {
		// A report of 100 means loading is done: the timer stops, and the bar resets to 0 and
		// hides, ready for the next load.
		if(newProgress == 100) {
			if(progressTimer  != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			progressBar.setProgress(0);
			progressBar.setVisibility(View.GONE);
			return;
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		// The bar only moves forward; for example, a report of 35 while the timer has it at 40
		// leaves it at 40.
		if(newProgress > progressBar.getProgress()) {
			progressBar.setProgress(newProgress);
		}
		
		if(progressTimer == null) {
			progressTimer = new Timer();
			// Starts after 200 ms and adds 1 every 300 ms while the bar is at 95 or less, so on
			// its own the bar stops at 96; it runs until a report of 100 or onDestroy cancels it.
			progressTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					int progress = progressBar.getProgress();
					if(progress <= 95){
						progressBar.setProgress(progress + 1);
					}
				}
			}, 200, 300);
		}
	}
	// Detaches and destroys the web view.
	private void applyWindowStyle() {
		// Failures during teardown are only logged, and setting the field to null keeps a second
		// call from acting.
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
		// The timer is cancelled before the view is destroyed so its task stops changing the bar.
		if(progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		applyWindowStyle();
	}
}
