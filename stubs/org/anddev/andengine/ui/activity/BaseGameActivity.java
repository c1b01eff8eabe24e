// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the game activity driving the engine's lifecycle.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

/**
 * onCreate: onLoadEngine, then the content view. First onResume: onLoadResources, onLoadScene,
 * the engine's scene set to it, onLoadComplete; every onResume then starts the engine and calls
 * onResumeGame. onPause stops the engine and calls onPauseGame; onDestroy calls
 * onUnloadResources.
 */
public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGameLoaded;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = onLoadEngine();
		final EngineOptions options = mEngine.getEngineOptions();
		if (options.isFullscreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setRequestedOrientation(options.getScreenOrientation() == EngineOptions.ScreenOrientation.LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		onSetContentView();
	}

	protected void onSetContentView() {
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);
		setContentView(mRenderSurfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mGameLoaded) {
			onLoadResources();
			final Scene scene = onLoadScene();
			mEngine.setScene(scene);
			onLoadComplete();
			mGameLoaded = true;
		}
		mEngine.start();
		onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEngine.stop();
		onPauseGame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEngine.stop();
		onUnloadResources();
	}

	public void onResumeGame() {
	}

	public void onPauseGame() {
	}

	/**
	 * Releases the engine's music and sounds.
	 */
	public void onUnloadResources() {
		if (mEngine.getEngineOptions().needsMusic()) {
			mEngine.getMusicManager().releaseAll();
		}
		if (mEngine.getEngineOptions().needsSound()) {
			mEngine.getSoundManager().releaseAll();
		}
	}

	public Engine getEngine() {
		return mEngine;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}
}
