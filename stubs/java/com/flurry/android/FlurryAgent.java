/*
 * Stand-in for the Flurry analytics SDK (an analytics service, not rebuilt): keeps the session state locally.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	private static boolean logEnabled;
	private static String sessionKey;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void onStartSession(Context context, String apiKey) {
		// Only keeps the key; Flurry itself would start an analytics session here.
		sessionKey = apiKey;
	}

	public static void onEndSession(Context context) {
		sessionKey = null;
	}

	/** The API key of the session in progress, or null. */
	public static String getSessionKey() {
		return sessionKey;
	}
}
