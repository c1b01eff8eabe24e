package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporting service: takes the call, reports nothing.
 */
public class Crashlytics {
	private static final String TAG = Crashlytics.class.getSimpleName();

	public static void start(Context context) {
		Log.d(TAG, "start: crash reporting stand-in, sends nothing");
	}
}
