/*
 * Takes a username and password, checks them with the server on a background task, and on success
 * records the login and closes with result 1. onClick requires both trimmed fields to be non-empty
 * and the network to be available before it starts AuthenticUser. The task reads the uname, pass
 * and guid fields that onClick stored. It shows a progress dialog before the request and
 * afterwards handles three cases: a null response (connection error), the literal "invalid"
 * (credentials alert), and any other text, which ResponseParser judges. The static error strings
 * are also used by other screens.
 */
package com.rennenor.tp24.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rennenor.tp24.AppDelegate;
import com.rennenor.tp24.R;
import com.rennenor.tp24.util.OneComAppPrefs;
import com.rennenor.tp24.util.PdfServerRequest;
import com.rennenor.tp24.util.ResponseParser;

public class LoginScreen extends Activity implements android.view.View.OnClickListener {

	private EditText userName;
	private EditText password;
	private Button login;
	private Button back;
	/**
	 * uname, pass and guid are copied in onClick, so the background task reads fixed values rather
	 * than the live views.
	 */
	private String uname;
	private String pass;
	private OneComAppPrefs appPrefs;
	private String guid;
	/**
	 * Created in onPreExecute and dismissed once the request ends.
	 */
	private ProgressDialog authenticating;
	private boolean isTablet;
	/**
	 * Screen size in pixels; only width is used, to size the input fields.
	 */
	int width;
	int height;

	/**
	 * Public so that other screens, such as DataCaptureScreen, show the same connection error
	 * text.
	 */
	public final static String CONNECTION_ERROR_TITLE = "Connection error";
	public final static String CONNECTION_ERROR_MESSAGE = "Error occured while connecting to server. \nPlease try again.";
	public final static String MSG_OK_TEXT = "OK";
	public static final String SERVER_ERROR_TITLE = "Server error";
	public static final String SERVER_ERROR_MESSAGE = "Fault error at server.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		setContentView(R.layout.loginscreen);

		isTablet =getResources().getBoolean(R.bool.isTablet);
		appPrefs = OneComAppPrefs.getSingleInstance();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		CustomPDFViewerActivity.LOG.debug("\nEntered in login screen");
		initUI();
	}

	private void initUI() {
		login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(this);
		back = (Button) findViewById(R.id.btn_cancel);
		back.setOnClickListener(this);
		userName = (EditText) findViewById(R.id.edit_username);
		password = (EditText) findViewById(R.id.edit_password);
		if (isTablet) {
			userName.getLayoutParams().width = (int) (width*0.5);
			password.getLayoutParams().width = (int) (width*0.5);
		} else {
			userName.getLayoutParams().width = (int) (width*0.8);
			password.getLayoutParams().width = (int) (width*0.8);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == login) {
			Log.d("In Login", "");
			uname = userName.getText().toString().trim();
			pass = password.getText().toString().trim();
			// Read from the app preferences, with an empty string when none is stored.
			guid = appPrefs.getAppPrefs().getString("guid", "");
			// The credentials are checked before the network, so a blank form never reaches the
			// network test.
			if(uname.length() > 0 && pass.length() > 0) {
				if(((AppDelegate)getApplication()).isNetworkAvailable(getApplicationContext())) {
					CustomPDFViewerActivity.LOG.debug("\nAfter entering username and password webservice call is made to server to authenticateuser");
					new AuthenticUser().execute();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(LoginScreen.this);
					builder.setMessage("Network connection not available.").setTitle(LoginScreen.CONNECTION_ERROR_TITLE).setCancelable(false).setPositiveButton(LoginScreen.MSG_OK_TEXT, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}else {
				Toast.makeText(LoginScreen.this, "Please provide valid credentials.", Toast.LENGTH_LONG).show();
			}
		} else if (v == back) {
			finish();
		}
	}


	/**
	 * Only builds the alert; the caller has to call show on it.
	 */
	private AlertDialog displayErrorAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Invalid Credentials")
		.setMessage("Please provide correct username and password.");
		builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		return builder.create();

	}

	private class AuthenticUser extends AsyncTask<Void, Integer, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes that write visible
		 * on the UI thread.
		 */
		String response;
		@Override
		protected void onPreExecute() {
			authenticating = new ProgressDialog(LoginScreen.this);
			authenticating.requestWindowFeature(Window.FEATURE_NO_TITLE);
			authenticating.setMessage("Authenticating......");
			authenticating.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// On any exception response stays null, and onPostExecute then closes the dialog
				// and shows the connection error.
				response = PdfServerRequest.authenticateUser(uname,pass,guid);
			} catch (Exception e) {
				if(authenticating!=null){
					authenticating.dismiss();
				}
				e.printStackTrace();
				CustomPDFViewerActivity.LOG.debug(e.getMessage());
				CustomPDFViewerActivity.LOG.debug("Exception occured while getting the response of authenticateUser in Login Screen ");
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(authenticating!=null) {
				authenticating.dismiss();
			}
			if(response!=null) {
				// This is an exact, case-sensitive match against the server's text.
				if(response.equals("invalid")){
					displayErrorAlert().show();
				} else {
					// If the parser returns false, the dialog is already gone and the screen stays
					// open with no message.
					boolean status = ResponseParser.parseAuthenticateUserResponse(response);
					if(status) {
						// Result 1 is what the activity that started this screen for a result
						// receives.
						setResult(1);
						((AppDelegate)getApplication()).setRefresh(true);
						SharedPreferences prefs = getSharedPreferences("com.apazine.apazine", Context.MODE_PRIVATE);
						// commit writes synchronously, so "isLogin" is stored as 1 before the
						// screen finishes.
						prefs.edit().putInt("isLogin", 1).commit();
						finish();
					}
				}
			} else {
				new AlertDialog.Builder(LoginScreen.this).setTitle(CONNECTION_ERROR_TITLE).setMessage(CONNECTION_ERROR_MESSAGE).setPositiveButton(MSG_OK_TEXT, null).show();
			}
		}
	}

}
