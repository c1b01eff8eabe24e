/*
 * Does for a ListActivity what SelrelinAnalyticsActivity does for an Activity: after each super
 * call the lifecycle step goes to AnalyticsUtils, with init in onCreate before any start report,
 * and events pass straight through; it has no page-view call.
 */
package com.selrelin.common.activity;

import android.app.ListActivity;
import android.os.Bundle;

import com.selrelin.common.utils.AnalyticsUtils;

/**
 * ListActivity that reports its lifecycle and events through AnalyticsUtils.
 */
public class SelrelinAnalyticsListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
}
