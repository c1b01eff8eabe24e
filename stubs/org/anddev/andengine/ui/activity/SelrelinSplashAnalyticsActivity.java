// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the fork's splash activity with analytics.
package org.anddev.andengine.ui.activity;

import android.os.Bundle;

import com.selrelin.common.utils.AnalyticsUtils;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.MoaibotEngine;
import org.anddev.andengine.engine.camera.SelrelinCamera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.MoaibotFillResolutionPolicy;

/**
 * The engine comes from onGetEngineOptions(), whose camera is a SelrelinCamera; the splash shows
 * for 1.5 s of engine time.
 */
public abstract class SelrelinSplashAnalyticsActivity extends BaseSplashActivity {
	private static final float SPLASH_DURATION = 1.5f;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		AnalyticsUtils.init(this);
		super.onCreate(pSavedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsUtils.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsUtils.onStop(this);
	}

	protected EngineOptions onGetEngineOptions() {
		return new EngineOptions(true, getScreenOrientation(), new MoaibotFillResolutionPolicy(this),
				new SelrelinCamera(0, 0, this));
	}

	@Override
	public Engine onLoadEngine() {
		return new MoaibotEngine(getApplicationContext(), onGetEngineOptions());
	}

	@Override
	protected float getSplashDuration() {
		return SPLASH_DURATION;
	}
}
