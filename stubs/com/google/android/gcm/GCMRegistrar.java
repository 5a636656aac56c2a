/*
 * Stand-in for the push client library's GCMRegistrar (com.google.android.gcm), which no registry
 * serves. It keeps the registration id and the registered-on-server flag in this app's shared
 * preferences; register() sends the registration request to the push service, whose answer comes
 * back to GCMBaseIntentService. Where no push service is installed nobody answers, and the id stays "".
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class GCMRegistrar {

	private static final String PREFERENCES = "GCMRegistrar";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_ON_SERVER = "registered_on_server";

	private GCMRegistrar() {
	}

	/**
	 * The library also drops the stored id once the app's version code differs from the one saved
	 * with it; this stub returns the stored id unchanged.
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	/** Asks the push service for a registration id; it answers with a REGISTRATION intent. */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
