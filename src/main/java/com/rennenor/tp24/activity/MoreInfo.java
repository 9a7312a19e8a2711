/*
 * Shows a bundled HTML page in a WebView and reloads it each time the screen becomes visible. It
 * follows the same ad cycle as InstructionsScreen. onPause sets the static flags in
 * CustomPDFViewerActivity, and onResume shows the full-screen ad when isFullAdd is set and the
 * network is up. Back returns to CustomPDFViewerActivity with a "flag" extra and clears the
 * activities above it.
 */
package com.rennenor.tp24.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rennenor.tp24.AppDelegate;
import com.rennenor.tp24.R;
import com.rennenor.tp24.util.AppWebViewClient;
import com.rennenor.tp24.util.FullScreenDialog;

public class MoreInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_info);
		WebView MyWebView = (WebView) findViewById(R.id.webView1);
		MyWebView.setWebViewClient(new AppWebViewClient(this));	
		CustomPDFViewerActivity.LOG.debug("In Moreinfo screen");
	}

	@Override
	protected void onStart() {
		super.onStart();
		WebView MyWebView = (WebView) findViewById(R.id.webView1);
		MyWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		MyWebView.setBackgroundColor(Color.TRANSPARENT);
		MyWebView.loadUrl("file:///android_asset/MoreInfo.html");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		 intent.putExtra("flag", "true");
		intent.setClass(MoreInfo.this, CustomPDFViewerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		CustomPDFViewerActivity.LOG.debug("Exit form more info screen");
		startActivity(intent);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFullAdd is set true on every pause, so the next screen to resume finds it set unless
		// other code clears it first.
		CustomPDFViewerActivity.isAddDisplayed = false;
		CustomPDFViewerActivity.isFullAdd = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike InstructionsScreen, there is no mail-return check here; only the flag and the
		// network decide.
		if (CustomPDFViewerActivity.isFullAdd && ((AppDelegate) getApplication()).isNetworkAvailable(getApplicationContext())) {
			FullScreenDialog.displayFullScreenAdvertisement(this);
		}
	}

}
