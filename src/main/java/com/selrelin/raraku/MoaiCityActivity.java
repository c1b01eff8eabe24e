/*
 * Prepares the game and shows it in landscape. On creation it sets up the SDK, the superclass, the
 * settings and crash reporting in that order, timing the first three steps, and then the texture
 * pool. When resources are loaded it fills that pool with the font and the common, home, stage and
 * puzzle textures, logging the time of each step. HomeActivity is named as the activity that
 * follows.
 */
package com.selrelin.raraku;

import android.app.Activity;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.selrelin.common.utils.StopWatchUtils;
import com.selrelin.moaicitysdk.MoaiCitySDK;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.ui.activity.SelrelinSplashAnalyticsActivity;

public class MoaiCityActivity extends SelrelinSplashAnalyticsActivity {

	private static final String TAG = MoaiCityActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		StopWatchUtils watch = StopWatchUtils.init("onCreate");
		
		watch.start("SDK");
	    MoaiCitySDK.init(getApplicationContext());
	    
	    watch.start("Super");
		super.onCreate(savedInstanceState);
		
		watch.start("Setting");
		Setting.init(getApplicationContext());
		
		watch.stopAndPrint(TAG);
		
		Crashlytics.start(this);
		
		// Prepares the pool that onLoadResources then loads the font into and builds textures for.
		TexturePool.init();
	}
	
	@Override
	protected EngineOptions.ScreenOrientation getScreenOrientation() {
		return EngineOptions.ScreenOrientation.LANDSCAPE;
	}
	
	@Override
	protected Class<? extends Activity> getFollowUpActivity() {
		return HomeActivity.class;
	}
	
	//-------------------------------------------------------------------------------------
	// Engine, Resource, Scene
	//-------------------------------------------------------------------------------------
	
	@Override
	protected EngineOptions onGetEngineOptions() {
		// Starts from the superclass options, so only the two audio flags change here.
		EngineOptions options = super.onGetEngineOptions();
		// Both setters return the options object, which lets the calls chain.
		options.setNeedsMusic(true).setNeedsSound(true);
		return options;
	}
	
	@Override
	public void onLoadResources() {
		
		StopWatchUtils watch = StopWatchUtils.init("LoadResources");
		
		watch.start("Super");
		super.onLoadResources();
		
		watch.start("LoadFont");
		TexturePool.loadFont(this);
		
		watch.start("BuildCommon");
		TexturePool.buildCommonTexture(this);
		
		watch.start("BuildHome");
		TexturePool.buildHomeTexture(this);
		
		watch.start("BuildStage");
		TexturePool.buildStageTexture(this);
		
		watch.start("BuildPuzzle");
		TexturePool.buildPuzzleTexture(this);
		
		watch.stopAndPrint(TAG);
	}

}
