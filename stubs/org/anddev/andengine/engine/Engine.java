// Stand-in for the game maker's AndEngine (GLES1 fork) engine: no rendering, only the update loop.
package org.anddev.andengine.engine;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * While started, posts itself on the main Looper every 1/60 s. Each update flips queued texture
 * loads, runs the runnables from runOnUpdateThread (queued touches among them), the engine's
 * update handlers, then the scene.
 */
public class Engine {
	/**
	 * Integer division makes this 16, so a tick is posted every 16 ms; AndEngine's plain Engine
	 * has no fixed step and its update thread updates as fast as it can run.
	 */
	private static final long STEP_MILLIS = 1000 / 60;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private Scene mScene;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager;
	private final MusicManager mMusicManager;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - mLastTick) / 1000f;
			mLastTick = now;
			onUpdate(secondsElapsed);
			if (mRunning) {
				mHandler.postDelayed(this, STEP_MILLIS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
		mCamera = pEngineOptions.getCamera();
		mSoundManager = pEngineOptions.needsSound() ? new SoundManager() : null;
		mMusicManager = pEngineOptions.needsMusic() ? new MusicManager() : null;
	}

	public synchronized void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTick = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, STEP_MILLIS);
		}
	}

	public synchronized void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	/**
	 * One engine step; the tick calls it, tests may too.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		// Queued texture loads are applied here in the update step without GL, whereas AndEngine's
		// Engine applies them in onDrawFrame on the GL thread.
		mTextureManager.updateTextures();

		final ArrayList<Runnable> runnables;
		synchronized (mUpdateThreadRunnables) {
			runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
			mUpdateThreadRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}

		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			if (mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}

		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	public Scene getScene() {
		return mScene;
	}

	/**
	 * Just swaps the scene; attach/detach notifications are the caller's business.
	 */
	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	/**
	 * A touch on the render view: scaled from the view's size to the camera's, then queued for the
	 * next update when the touch options say so, else dispatched at once.
	 */
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		int action = pMotionEvent.getActionMasked();
		int pointerIndex = 0;
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
			pointerIndex = pMotionEvent.getActionIndex();
			action = action == MotionEvent.ACTION_POINTER_DOWN ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
		}
		float x = pMotionEvent.getX(pointerIndex);
		float y = pMotionEvent.getY(pointerIndex);
		if (pView.getWidth() > 0 && pView.getHeight() > 0) {
			x = x * mCamera.getWidth() / pView.getWidth();
			y = y * mCamera.getHeight() / pView.getHeight();
		}
		final float sceneX = mCamera.getMinX() + x;
		final float sceneY = mCamera.getMinY() + y;
		final int pointerID = pMotionEvent.getPointerId(pointerIndex);
		if (mEngineOptions.getTouchOptions().isRunOnUpdateThread()) {
			final int touchAction = action;
			runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					onTouchEvent(TouchEvent.obtain(sceneX, sceneY, touchAction, pointerID));
				}
			});
			return true;
		}
		return onTouchEvent(TouchEvent.obtain(sceneX, sceneY, action, pointerID));
	}

	private boolean onTouchEvent(final TouchEvent pTouchEvent) {
		return mScene != null && mScene.onSceneTouchEvent(pTouchEvent);
	}

	public EngineOptions getEngineOptions() {
		return mEngineOptions;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public SoundManager getSoundManager() {
		// Gives null when the options did not ask for sound, unlike AndEngine, which throws
		// IllegalStateException.
		return mSoundManager;
	}

	public MusicManager getMusicManager() {
		// Gives null when the options did not ask for music, unlike AndEngine, which throws
		// IllegalStateException.
		return mMusicManager;
	}
}
