/*
 * Main menu: finds four buttons in the main layout and routes their clicks to the login, data
 * capture, more info and instructions screens. It also owns the static logger and ad flags that
 * other classes share. Login is the only screen started for a result.
 */
package com.rennenor.tp24.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rennenor.tp24.R;

import org.apache.log4j.Logger;

/**
 * The main screen: opens the login, data capture, more info and instructions screens.
 */
public class CustomPDFViewerActivity extends Activity implements android.view.View.OnClickListener {

	/**
	 * Other classes log through this logger; AppDelegate attaches the Logs.log file appender to it
	 * at start.
	 */
	public static final Logger LOG = Logger.getLogger(CustomPDFViewerActivity.class);
	/** Set while the full screen ad is showing. */
	public static boolean isAddDisplayed;
	/** Set when the full screen ad is due on the next resume. */
	public static boolean isFullAdd;

	private Button login;
	private Button dataCapture;
	private Button moreInfo;
	private Button instructions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The leading newline puts the message on its own line after the date and level prefix.
		LOG.debug("\nEntered in main screen");
		login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(this);
		dataCapture = (Button) findViewById(R.id.btn_datacapture);
		dataCapture.setOnClickListener(this);
		moreInfo = (Button) findViewById(R.id.btn_moreinfo);
		moreInfo.setOnClickListener(this);
		instructions = (Button) findViewById(R.id.btn_instructions);
		instructions.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view's identity with the fields set in onCreate, so a click from
		// any other view does nothing.
		if (v == login) {
			// LoginScreen answers with result 1 on success.
			startActivityForResult(new Intent(this, LoginScreen.class), 1);
		} else if (v == dataCapture) {
			startActivity(new Intent(this, DataCaptureScreen.class));
		} else if (v == moreInfo) {
			startActivity(new Intent(this, MoreInfo.class));
		} else if (v == instructions) {
			startActivity(new Intent(this, InstructionsScreen.class));
		}
	}
}
