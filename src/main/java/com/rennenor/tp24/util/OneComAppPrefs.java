/*
 * Holds one context for the whole process and opens the named preferences file from it on each
 * call.
 */
package com.rennenor.tp24.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; AppDelegate hands it the application context at start.
 */
public class OneComAppPrefs {

	private static final OneComAppPrefs INSTANCE = new OneComAppPrefs();
	private Context context;

	public static OneComAppPrefs getSingleInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public SharedPreferences getAppPrefs() {
		// Until setContext runs, context is null and this call throws NullPointerException.
		return context.getSharedPreferences("com.apazine.apazine", Context.MODE_PRIVATE);
	}
}
