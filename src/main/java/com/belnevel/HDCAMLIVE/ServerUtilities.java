/*
 * Sends form-encoded POST requests and one plain GET to a base URL that is read from the default
 * shared preferences on every call, so a changed preference takes effect on the next request.
 * register and unregister hand their parameters to post, which throws IOException on any status
 * other than 200. They catch that exception and log it, and they record the registration state
 * through GCMRegistrar only when the post succeeded. getServerVersion reads the first line of the
 * /version response and turns every failure into null. Nothing is cached between calls.
 */
package com.belnevel.HDCAMLIVE;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Talks to the app's server: push registration of this phone (and a camera's UID) and the latest
 * app version. The server's address is the "server_url" preference.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	static final String PREF_SERVER_URL = "server_url";
	static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";

	/** Registers the push id (with the camera's UID for type 2) on the server. */
	public static void register(Context context, String regId, int type, String uid) {
		// LinkedHashMap keeps insertion order, so the body lists regId, type and uid in that
		// order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("regId", regId);
		params.put("type", String.valueOf(type));
		params.put("uid", uid);
		try {
			post(getServerUrl(context) + "/register", params);
			// This line is reached only when post returned normally, that is, the server answered
			// 200. A failed post leaves the stored flag as it was.
			GCMRegistrar.setRegisteredOnServer(context, true);
		} catch (IOException e) {
			Log.e(TAG, "Failed to register on server: " + e);
		}
	}

	/** Removes the push id from the server. */
	public static void unregister(Context context, String regId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("regId", regId);
		try {
			post(getServerUrl(context) + "/unregister", params);
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
			Log.e(TAG, "Failed to unregister on server: " + e);
		}
	}

	/** The latest app version the server offers, or null when it cannot be asked. */
	public static String getServerVersion(Context context) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getServerUrl(context) + "/version").openConnection();
			// Any status other than 200 returns null without reading the body, and the finally
			// block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String version = reader.readLine();
			reader.close();
			// Only the first line counts, with surrounding whitespace trimmed. An empty body makes
			// readLine return null, which is passed on as null.
			return version == null ? null : version.trim();
		} catch (IOException e) {
			Log.e(TAG, "Failed to get the server version: " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static String getServerUrl(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SERVER_URL, DEFAULT_SERVER_URL);
	}

	private static void post(String endpoint, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// The ampersand goes only between pairs, so two parameters give regId=...&type=...
			// with no leading or trailing separator. Each value is URL-encoded, so a value such as
			// "a b" is sent as a+b.
			if (body.length() > 0)
				body.append('&');
			body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		// The length is counted in UTF-8 bytes after encoding, because setFixedLengthStreamingMode
		// needs the exact number of bytes written below.
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// getResponseCode completes the exchange. Any status other than 200 is turned into an
			// IOException, so callers' catch blocks treat it like a network failure.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new IOException("Post failed with error code " + status);
		} finally {
			conn.disconnect();
		}
	}
}
