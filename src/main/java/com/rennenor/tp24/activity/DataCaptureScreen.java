/*
 * Collects a first name, last name, email and postcode and sends them to the server on a
 * background task. onCreate reads the tablet flag and the screen width, and initUI then sizes the
 * four fields from them and wires both buttons to onClick. Submit starts SendCaptureData only when
 * every trimmed field is non-empty, while "no thanks" just closes the screen. A failed send leaves
 * the form open behind an error dialog, so the user can try again.
 */
package com.rennenor.tp24.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rennenor.tp24.R;
import com.rennenor.tp24.util.PdfServerRequest;

public class DataCaptureScreen extends Activity implements android.view.View.OnClickListener{
	
	@Override
	public void onClick(View v) {
		// Buttons are told apart by reference, so this relies on initUI having stored the same
		// instances it registered this listener on.
		if(v==submit){
			 
		String fName=firstName.getText().toString().trim();
		String lName=lastName.getText().toString().trim();
		String emailId=email.getText().toString().trim();
		String postcode=postCode.getText().toString().trim();
		// Trimming first means a field of only spaces counts as empty: "  " becomes "" with length
		// 0, and the toast is shown instead of a request.
		if(fName.length() > 0 && lName.length() > 0 && emailId.length() > 0 && postcode.length() > 0){
			// The argument order fixes their meaning in doInBackground: index 0 is the first name
			// and index 3 is the postcode.
			new SendCaptureData().execute(fName, lName, emailId, postcode);
		}else{
			Toast.makeText(DataCaptureScreen.this, "All fields are mandatory", Toast.LENGTH_LONG).show();
		}
	}else if(v==noThanks){
		finish();
	}
	
	}

	private Button submit;
	private Button noThanks;
	private EditText firstName;
	private EditText lastName;
	private EditText email;
	private EditText postCode;
	private boolean isTablet;
	/**
	 * Screen width in pixels at creation, from which initUI derives the field widths.
	 */
	private int width;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.datacapturescreen);
		
		// Must be read before initUI runs, because it picks the width factor.
		isTablet = getResources().getBoolean(R.bool.isTablet);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		CustomPDFViewerActivity.LOG.info("In Data Capture Screen");
		initUI();

	}

	private void initUI() {
		firstName = (EditText) findViewById(R.id.firstName);
		lastName = (EditText) findViewById(R.id.lastName);
		email = (EditText) findViewById(R.id.emailid);
		postCode = (EditText) findViewById(R.id.postcode);
          
		// Input fields take half the screen width on tablets, most of it on phones
		if(isTablet) {									
			// For example, a 1200 px wide tablet gets 600 px fields, while a 720 px phone gets 576
			// px fields at the 0.8 factor below.
			firstName.getLayoutParams().width=(int) (width*0.5);
			lastName.getLayoutParams().width=(int) (width*0.5);
			email.getLayoutParams().width=(int) (width*0.5);
			postCode.getLayoutParams().width=(int) (width*0.5);
		} else {
			firstName.getLayoutParams().width=(int) (width*0.8);
			lastName.getLayoutParams().width=(int) (width*0.8);
			email.getLayoutParams().width=(int) (width*0.8);
			postCode.getLayoutParams().width=(int) (width*0.8);
		}
		submit=(Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);
		noThanks=(Button) findViewById(R.id.btn_nothanks);
		noThanks.setOnClickListener(this);


	}

	/**
	 * Sends the four values off the main thread; the screen closes once the server has them.
	 */
	private class SendCaptureData extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... values) {
			try {
				// Any exception, including a network failure, is turned into a false result
				// instead of ending the background thread.
				PdfServerRequest.sendCaptureData(values[0], values[1], values[2], values[3]);
				return true;
			} catch (Exception e) {
				CustomPDFViewerActivity.LOG.debug("Exception occured while sending the data capture form: " + e.getMessage());
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			// This runs on the UI thread, so finishing the activity or showing a dialog is allowed
			// here.
			if (sent) {
				finish();
			} else {
				new AlertDialog.Builder(DataCaptureScreen.this).setTitle(LoginScreen.CONNECTION_ERROR_TITLE).setMessage(LoginScreen.CONNECTION_ERROR_MESSAGE).setPositiveButton(LoginScreen.MSG_OK_TEXT, null).show();
			}
		}
	}

}
