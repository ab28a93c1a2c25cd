/*
 * Shows a web page whose address comes from the launching intent's extras under FORCE_UPDATE_KEY.
 * A progress bar is swapped for the web view once loading reaches half, and an error view is shown
 * instead when the address is null or empty.
 */
package com.lorlemex.widgets.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import mint.lib.R;

public class ForceUpdateScreen extends Activity {

	public static final String FORCE_UPDATE_KEY = "force_update_url_key";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.force_update_screen);
		
		Bundle extras = getIntent().getExtras();
		// With no extras, initWebView is never called, so the layout stays as inflated.
		if (extras != null) {
			String url = extras.getString(FORCE_UPDATE_KEY);
			initWebView(url);
		}
	}

	private void initWebView(String url) {
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.force_update_progress_bar);
		if (url != null && !url.isEmpty()) {
			final WebView webView = (WebView) findViewById(R.id.force_update_webview);

			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);

					// The page is revealed at 50 percent rather than 100. Later progress calls
					// repeat the same visibility settings.
					if (newProgress >= 50) {
						progressBar.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					}

				}
			});

			webView.loadUrl(url);
		} else {
			findViewById(R.id.force_update_err).setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

	}

}
