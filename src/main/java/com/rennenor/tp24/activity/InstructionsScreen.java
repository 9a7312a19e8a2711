/*
 * Shows a bundled instructions page in a WebView and exposes a JavaScript bridge named
 * AndroidFunction. Through that bridge the page can zip the log file and open a mail chooser with
 * the zip attached. The bridge sets isEmail when it launches the chooser, and onResume reads and
 * then clears it so the full-screen ad is skipped on the return from mail. onPause and onResume
 * share static ad flags with CustomPDFViewerActivity. Back returns to that activity with a "flag"
 * extra and clears the activities above it.
 */
package com.rennenor.tp24.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rennenor.tp24.AppDelegate;
import com.rennenor.tp24.R;
import com.rennenor.tp24.util.AppWebViewClient;
import com.rennenor.tp24.util.FullScreenDialog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InstructionsScreen extends Activity {

	/**
	 * True only between launching the mail chooser and the next onResume.
	 */
	private boolean isEmail=false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_info);
		WebView MyWebView = (WebView) findViewById(R.id.webView1);
		// The bridge is registered here, before onStart loads the page, so scripts on the page can
		// call it from the first load.
		MyWebView.addJavascriptInterface(new MyJavaScriptInterface(this), "AndroidFunction");
		MyWebView.getSettings().setJavaScriptEnabled(true);
		isEmail = false;
		MyWebView.setWebViewClient(new AppWebViewClient(this));	
		CustomPDFViewerActivity.LOG.debug("\nEntered in instruction screen");
	}

	@Override
	protected void onStart() {
		super.onStart();
		WebView MyWebView = (WebView) findViewById(R.id.webView1);
		MyWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		MyWebView.setBackgroundColor(Color.TRANSPARENT);
		// The page is reloaded each time the activity becomes visible again.
		MyWebView.loadUrl("file:///android_asset/Instructions.html");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		intent.putExtra("flag", "true");
		intent.setClass(InstructionsScreen.this, CustomPDFViewerActivity.class);
		// If the viewer is already in the back stack, the activities above it are closed rather
		// than a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		CustomPDFViewerActivity.LOG.debug("\nExit from instruction screen");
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
		// Resetting these before leaving lets the next resumed screen show the full ad.
		CustomPDFViewerActivity.isAddDisplayed = false;
		CustomPDFViewerActivity.isFullAdd = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skip the full screen ad when returning from the mail chooser
		if (CustomPDFViewerActivity.isFullAdd && !isEmail && ((AppDelegate) getApplication()).isNetworkAvailable(getApplicationContext())) {
			FullScreenDialog.displayFullScreenAdvertisement(this);
		}
		// Cleared after each resume, so only the single return from the chooser skips the ad.
		isEmail = false;
	}

	public class MyJavaScriptInterface{
		Context mContext;

		/** Instantiate the interface and set the context */
		MyJavaScriptInterface(Context c) {
			mContext = c;
		}

		/** Zip the log file and offer it for sending by mail */
		public void sendLogs() {
			try {
				String PATH = Environment.getExternalStorageDirectory().toString();
				CustomPDFViewerActivity.LOG.debug("In SendLogs");
				// The log is copied into the zip in chunks of 1024 bytes.
				byte[] buffer = new byte[1024];
				try{
					FileOutputStream fos = new FileOutputStream(PATH+"/pdfreader/"+"3a5c3f5dd9ea2df2743914eb16562194"+"/Logs.zip");

					ZipOutputStream zos = new ZipOutputStream(fos);
					try {
						ZipEntry ze= new ZipEntry("Logs.log");
						zos.putNextEntry(ze);
						FileInputStream in = new FileInputStream(PATH+"/pdfreader/"+"3a5c3f5dd9ea2df2743914eb16562194"+"/Logs.log");
						try {

							int len;
							// read returns -1 at end of file, and the loop also stops on a 0-byte
							// read.
							while ((len = in.read(buffer)) > 0) {
								zos.write(buffer, 0, len);
							}

						} finally {
							in.close();
						}
						// The nested finally blocks close the input first, then the zip stream, so
						// the entry is written out before the archive is closed.
						zos.closeEntry();

					} finally {
						zos.close();
					}
					System.out.println("Done");
				}catch(IOException ex){
					ex.printStackTrace(); 
				}


				// "Logs.zip" contains only letters and a dot, so encoding leaves it unchanged.
				String fileName = URLEncoder.encode("Logs.zip","UTF-8");
				String externalStoragetPath = Environment.getExternalStorageDirectory()+"/pdfreader/3a5c3f5dd9ea2df2743914eb16562194/"+fileName.trim();
				Uri fileUri = Uri.parse("file://"+externalStoragetPath);
				Intent i = new Intent(android.content.Intent.ACTION_SEND); 
				i.setType("text/plain"); 
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {" support@mailhost.example"});

				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Logs Attachment");
				i.putExtra(android.content.Intent.EXTRA_TEXT, "");
				// The zip is attached as a file URI built from the external storage path.
				i.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
				// Set before the chooser starts, so the onResume that runs when the user comes
				// back finds it set.
				isEmail=true;
				mContext.startActivity(Intent.createChooser(i, "Send mail..."));


			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 

		}
	}

}
