package com.tendcloud.tenddata;

import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData game analytics SDK: takes the calls, sends nothing (logs events).
 */
public class TalkingDataGA {
	private static final String TAG = TalkingDataGA.class.getSimpleName();

	public static void init(Context context, String appId, String channelId) {
		Log.d(TAG, "init, channel " + channelId);
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(String eventId, Map<String, Object> eventData) {
		Log.d(TAG, "onEvent " + eventId + " " + eventData);
	}
}
