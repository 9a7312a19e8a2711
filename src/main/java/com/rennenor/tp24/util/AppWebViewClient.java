/*
 * Given to web views so that each clicked link is either loaded in place or sent out as an
 * ACTION_VIEW intent through the activity passed in.
 */
package com.rennenor.tp24.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the bundled pages in the WebView and hands any other link (http, mailto) to the system.
 */
public class AppWebViewClient extends WebViewClient {

	private Activity activity;

	public AppWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("file:///android_asset/")) {
			// Returning false lets the WebView load the bundled page itself.
			return false;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
