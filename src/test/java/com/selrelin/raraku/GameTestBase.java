package com.selrelin.raraku;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.home.HomeScene;

import java.lang.reflect.Field;
import java.time.Duration;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Runs HomeActivity as the program does, with the engine ticking as the main looper's clock
 * advances and taps given as MotionEvents on the render view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public abstract class GameTestBase {

	protected ActivityController<HomeActivity> mController;
	protected HomeActivity mActivity;

	protected HomeActivity startHome() {
		mController = Robolectric.buildActivity(HomeActivity.class).setup();
		mActivity = mController.get();
		tick(1);
		return mActivity;
	}

	@After
	public void finishHome() {
		if (mController != null) {
			mController.pause().stop().destroy();
		}
	}

	protected void tick(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	protected SceneManager sceneManager() {
		return (SceneManager) field(mActivity, "mSceneManager");
	}

	/** A touch at a point of the camera (scene coordinates), given to the render view. */
	protected void touch(int action, float x, float y) {
		View view = mActivity.findViewById(R.id.surfaceview);
		Camera camera = mActivity.getEngine().getCamera();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action,
				x * view.getWidth() / camera.getWidth(), y * view.getHeight() / camera.getHeight(), 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		tick(0.05f);
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void tap(IEntity entity) {
		float[] center = entity.getSceneCenterCoordinates();
		tap(center[0], center[1]);
	}

	/** Reads a private field, for the scene's own parts that the program keeps to itself. */
	protected static Object field(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// Looks in the superclass.
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("No field " + name);
	}

	protected HomeScene home() {
		return sceneManager().getHomeScene();
	}

	/** Sets the billing stand-in's stored state to paid, as only tests may. */
	protected static void setPaid() {
		RuntimeEnvironment.getApplication().getSharedPreferences("twm_billing", 0).edit()
				.putBoolean("key", true).commit();
	}

	/** The BACK key through HomeActivity.onKeyDown, whose work runs on the update thread. */
	protected void back() {
		mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tick(0.1f);
	}

	/** Taps a private part of the given owner, e.g. tap(home(), "mStart"). */
	protected void tap(Object owner, String name) {
		tap((IEntity) field(owner, name));
	}

	/** The home scene's Start, then waits for the map stone to rise. */
	protected void toMap() {
		tap(home(), "mStart");
		tick(1.5f);
	}

	/** Taps a button of the map stone: mStart, mNext, mPre, mNextKey or mPreKey. */
	protected void tapStone(String name) {
		tap(field(home(), "mMapStone"), name);
	}
}
