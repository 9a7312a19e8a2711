/*
 * Turns the server's reply text into values the screens can test.
 */
package com.rennenor.tp24.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's replies.
 */
public class ResponseParser {

	/** The status of an authenticate reply such as {"status":true}; an unreadable reply gives false. */
	public static boolean parseAuthenticateUserResponse(String response) {
		try {
			// A reply that is not JSON, or that lacks the status key, throws JSONException and
			// ends in the false branch.
			return new JSONObject(response).getBoolean("status");
		} catch (JSONException e) {
			return false;
		}
	}
}
