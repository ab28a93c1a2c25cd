/*
 * Shows a web page whose URL comes in the FORCE_UPDATE_KEY extra. A progress bar is shown until
 * the page reports 50 percent loaded, and then the web view appears. A missing or empty URL shows
 * the error text and hides the progress bar instead.
 */
package com.drarozo.WallaVOD.ui.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarozo.WallaVOD.R;

public class ForceUpdateScreen extends Activity {

	/**
	 * Package-private key, so only classes in this package can use the constant to put the URL
	 * extra.
	 */
	static final String FORCE_UPDATE_KEY ="force_update_url_key";

	private WebView mWebView;
	private TextView mErrorView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.force_update_screen);
		findViews();
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		// With no extras at all, neither the load branch nor the error branch runs.
		if (bundle != null) {
			initWebView(bundle.getString(FORCE_UPDATE_KEY));
		}
	}

	private void findViews(){
		mWebView = findViewById(R.id.force_update_webview);
		mErrorView = findViewById(R.id.force_update_err);
		mProgressBar = findViewById(R.id.force_update_progress_bar);
	}

	private void initWebView(String url){
		if(url != null && !url.isEmpty()) {
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// The web view is revealed halfway through loading. Later progress callbacks
					// just set the same visibility again.
					if(newProgress >= 50){
						mProgressBar.setVisibility(View.GONE);
						mWebView.setVisibility(View.VISIBLE);
					}
				}
			});
			mWebView.loadUrl(url);
		} else {
			mErrorView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}
	}
}
