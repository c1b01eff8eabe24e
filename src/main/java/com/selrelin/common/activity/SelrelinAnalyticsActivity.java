/*
 * Reports each lifecycle step of the activity to AnalyticsUtils right after the platform's own
 * handling, starting with init in onCreate, and passes events and page views straight through for
 * subclasses to call.
 */
package com.selrelin.common.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selrelin.common.utils.AnalyticsUtils;

/**
 * Activity that reports its lifecycle, events and page views through AnalyticsUtils.
 */
public class SelrelinAnalyticsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate precedes onStart for every instance, re-creations included, so init always
		// reaches AnalyticsUtils before this instance's first start report.
		AnalyticsUtils.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsUtils.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtils.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsUtils.onStop(this);
	}

	public void trackEvent(String category, String action, String label, int value) {
		AnalyticsUtils.trackEvent(category, action, label, value);
	}

	public void trackPageView(String pageUrl) {
		AnalyticsUtils.trackPageView(pageUrl);
	}
}
