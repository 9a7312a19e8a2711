/*
 * At process start, gives OneComAppPrefs the application context and routes everything logged
 * through CustomPDFViewerActivity.LOG into one file on external storage. isNetworkAvailable reads
 * the current connectivity each time it is called.
 */
package com.rennenor.tp24;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.rennenor.tp24.activity.CustomPDFViewerActivity;
import com.rennenor.tp24.util.OneComAppPrefs;

import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;

import java.io.IOException;

/**
 * Application class: hands the preferences their context and points the log at the file that
 * InstructionsScreen sends.
 */
public class AppDelegate extends Application {

	private boolean refresh;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so screens that read
		// preferences find the context already set.
		OneComAppPrefs.getSingleInstance().setContext(this);
		String path = Environment.getExternalStorageDirectory() + "/pdfreader/3a5c3f5dd9ea2df2743914eb16562194/Logs.log";
		try {
			// Removing the existing appenders leaves the file as the only output; if the
			// FileAppender cannot open the file, the logger has no appender at all.
			CustomPDFViewerActivity.LOG.removeAllAppenders();
			CustomPDFViewerActivity.LOG.addAppender(new FileAppender(new PatternLayout("%d %-5p %m%n"), path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** True when the active network is connected. */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, and that counts as
		// offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
