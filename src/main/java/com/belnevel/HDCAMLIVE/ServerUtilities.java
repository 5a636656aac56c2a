package com.belnevel.HDCAMLIVE;

/* SKELETON: to be completed. */
public class ServerUtilities  {
	public static void register(android.content.Context context, String regId, int type, String uid) {
	}

	public static void unregister(android.content.Context context, String regId) {
	}
}
