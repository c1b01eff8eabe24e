// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a splash activity handing off to a follow-up activity.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.Intent;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;

/**
 * Shows a plain scene for getSplashDuration() seconds of engine time, then starts
 * getFollowUpActivity() and finishes.
 */
public abstract class BaseSplashActivity extends BaseGameActivity {

	protected abstract EngineOptions.ScreenOrientation getScreenOrientation();

	protected abstract Class<? extends Activity> getFollowUpActivity();

	protected abstract float getSplashDuration();

	@Override
	public void onLoadResources() {
	}

	@Override
	public Scene onLoadScene() {
		mEngine.registerUpdateHandler(new TimerHandler(getSplashDuration(), new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				startActivity(new Intent(BaseSplashActivity.this, getFollowUpActivity()));
				finish();
			}
		}));
		return new Scene();
	}

	@Override
	public void onLoadComplete() {
	}
}
