/* Stand-in for the push client library (com.google.android.gcm), which no registry serves. SKELETON. */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String... senderIds) {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return false;
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
	}
}
