/*
 * Builds a URL-encoded form from name and value pairs, posts it to SERVER_URL plus an endpoint
 * name, and returns the whole reply body decoded as UTF-8. Each call blocks until the reply has
 * been read.
 */
package com.rennenor.tp24.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls the app's server: form posts whose reply body is returned as text.
 */
public class PdfServerRequest {

	/** The server's base address: the stand-in in stubs/ on this machine. */
	public static String SERVER_URL = "http://127.0.0.1:8024/";

	public static String authenticateUser(String username, String password, String guid) throws IOException {
		return post("authenticate", "username", username, "password", password, "guid", guid);
	}

	public static String sendCaptureData(String firstName, String lastName, String email, String postcode) throws IOException {
		return post("datacapture", "firstName", firstName, "lastName", lastName, "email", email, "postcode", postcode);
	}

	/** Posts the name and value pairs to the address below SERVER_URL; throws when the call fails. */
	private static String post(String address, String... pairs) throws IOException {
		StringBuilder body = new StringBuilder();
		// Pairs are read as name, value, name, value: ("username", "reader", "password", "a b")
		// gives username=reader&password=a+b, because URLEncoder turns a space into a plus.
		for (int i = 0; i < pairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + address).openConnection();
		try {
			connection.setRequestMethod("POST");
			// Without doOutput the connection gives no output stream for the body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws IOException on a refused connection or an error status, so a
			// failed call never returns text.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				reply.write(buffer, 0, len);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
