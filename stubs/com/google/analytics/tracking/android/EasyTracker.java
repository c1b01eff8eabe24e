package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics v3's EasyTracker (analytics service): keeps the fields set on it
 * and logs each hit, sends nothing.
 */
public class EasyTracker {
	private static final String TAG = EasyTracker.class.getSimpleName();
	private static final EasyTracker INSTANCE = new EasyTracker();

	private final Map<String, String> mFields = new HashMap<String, String>();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public synchronized void set(String key, String value) {
		mFields.put(key, value);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(mFields);
		hit.putAll(params);
		Log.d(TAG, "hit (not sent): " + hit);
	}
}
