/*
 * Passes app lifecycle callbacks and tracking calls on to three analytics back ends held as static
 * instances, so callers make one call instead of three. init must run first: it stores the context
 * that trackEvent, trackPageView, trackException and dispatch hand on, and before it that field is
 * still null. Not every back end gets every call: resume and pause reach only TalkingData, while
 * start, stop, retain, page views and dispatch reach only GoogleV3 and Flurry.
 */
package com.selrelin.common.utils;

import android.app.Activity;
import android.content.Context;

import com.selrelin.common.utils.analytics.AnalyticsFlurry;
import com.selrelin.common.utils.analytics.AnalyticsGoogleV3;
import com.selrelin.common.utils.analytics.AnalyticsTalkingData;

public class AnalyticsUtils {

	static private Context context;

	static private final AnalyticsGoogleV3 GoogleV3 = new AnalyticsGoogleV3();
	static private final AnalyticsFlurry Flurry = new AnalyticsFlurry();
	static private final AnalyticsTalkingData TalkingData = new AnalyticsTalkingData();

	static public void init(Context ctx){
		// Keeps the application context rather than the caller's, so this static field does not
		// hold on to an Activity.
		context = ctx.getApplicationContext();

		GoogleV3.init(context);
		Flurry.init(context);
		TalkingData.init(context);
	}

	public static void onStart(Activity activity) {
		GoogleV3.onStart(activity);
		Flurry.onStart(activity);
	}

	public static void onResume(Activity activity) {
		TalkingData.onResume(activity);
	}

	public static void onPause(Activity activity) {
		TalkingData.onPause(activity);
	}

	public static void onRetainNonConfigurationInstance() {
		GoogleV3.onRetainNonConfigurationInstance();
		Flurry.onRetainNonConfigurationInstance();
	}

	public static void onStop(Activity activity) {
		GoogleV3.onStop(activity);
		Flurry.onStop(activity);
	}

	public static void trackEvent(String category, String action, String label, int value) {
		GoogleV3.trackEvent(context, category, action, label, value);
		Flurry.trackEvent(context, category, action, label, value);
		TalkingData.trackEvent(category, action, label, value);
	}

	public static void trackPageView(String pageUrl){
		GoogleV3.trackPageView(context, pageUrl);
		Flurry.trackPageView(context, pageUrl);
	}

	/**
	 * GoogleV3 gets the message and the throwable, TalkingData only the throwable, and Flurry gets
	 * nothing.
	 */
	public static void trackException(String errorMsg, Throwable e) {
		GoogleV3.trackException(context, errorMsg, e);
		TalkingData.onError(e);
	}

	public static void dispatch() {
		GoogleV3.dispatch(context);
		Flurry.dispatch(context);
	}

}
