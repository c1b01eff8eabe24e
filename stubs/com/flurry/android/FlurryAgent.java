package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK: takes the calls, sends nothing (logs sessions, events
 * and page views).
 */
public class FlurryAgent {
	private static final String TAG = FlurryAgent.class.getSimpleName();

	public static void setUseHttps(boolean useHttps) {
	}

	public static void setLogEnabled(boolean logEnabled) {
	}

	public static void setVersionName(String versionName) {
	}

	public static void setUserId(String userId) {
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "onStartSession");
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "onEndSession");
	}

	public static void logEvent(String eventId) {
		Log.d(TAG, "logEvent " + eventId);
	}

	public static void onPageView() {
	}
}
