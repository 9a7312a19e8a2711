/*
 * Shows a splash layout for five seconds, then starts CustomPDFViewerActivity and finishes itself.
 */
package com.rennenor.tp24.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.rennenor.tp24.R;

public class SplashActivity extends Activity{
	/**
	 * The delay is in milliseconds: 5000 ms is five seconds.
	 */
	private  final int SPLASH_DISPLAY_LENGHT = 5000;
	/**
	 * Kept in a field so onDestroy can remove the same pending runnable.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		CustomPDFViewerActivity.LOG.debug("Enter in splash");
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {

				Intent mainIntent = new Intent(SplashActivity.this,CustomPDFViewerActivity.class);
				CustomPDFViewerActivity.LOG.debug("Exit from splash");
				SplashActivity.this.startActivity(mainIntent);
				// Finishing removes the splash from the back stack, so back from the viewer does
				// not return here.
				SplashActivity.this.finish();


			}

		}, SPLASH_DISPLAY_LENGHT);

	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early cancels the pending start of the viewer.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


}
