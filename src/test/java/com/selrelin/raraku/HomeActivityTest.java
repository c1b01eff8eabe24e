package com.selrelin.raraku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.selrelin.moaicitysdk.AuthActivity;
import com.selrelin.raraku.scene.AudioPool;
import com.selrelin.raraku.scene.home.SunSprite;

import org.anddev.andengine.entity.IEntity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class HomeActivityTest extends GameTestBase {

	/** Job 1: the splash hands over to HomeActivity, which shows the home scene with the menu music. */
	@Test
	public void splashHandsOverToHomeWithMenuMusic() {
		ActivityController<MoaiCityActivity> splash = Robolectric.buildActivity(MoaiCityActivity.class).setup();
		tick(1);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		tick(1);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
		splash.pause().stop().destroy();

		mController = Robolectric.buildActivity(HomeActivity.class, next).setup();
		mActivity = mController.get();
		tick(1);
		assertSame(home(), mActivity.getEngine().getScene());
		assertEquals(0, home().getCurrentScene());
		assertTrue(AudioPool.MUSIC_BG_MENU.isPlaying());
		assertFalse(AudioPool.MUSIC_BG_GAME.isPlaying());
		mController.pause();
		assertFalse(AudioPool.MUSIC_BG_MENU.isPlaying());
		mController.resume();
		assertTrue(AudioPool.MUSIC_BG_MENU.isPlaying());
	}

	/** Job 6: More games (message 19) opens the market, MoaiCity (message 1) the SDK's account screen. */
	@Test
	public void moreGamesAndMoaiCityStartTheirScreens() {
		startHome();
		tap(home(), "mMoreGames");
		Intent market = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:Selrelin", market.getDataString());
		tap(home(), "mMoaiCity");
		ShadowActivity.IntentForResult auth = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(AuthActivity.class.getName(), auth.intent.getComponent().getClassName());
		assertEquals(1, auth.requestCode);
		assertEquals(0, home().getCurrentScene());
	}

	/** Job 15: the ad banner shows on the map, hides at home, and never shows once unlocked. */
	@Test
	public void adShowsOnTheMapOnlyAndNeverOncePaid() {
		startHome();
		View ad = mActivity.findViewById(R.id.ad);
		assertEquals(View.GONE, ad.getVisibility());
		toMap();
		assertEquals(View.VISIBLE, ad.getVisibility());
		// A banner's height at the screen's bottom, not the whole screen.
		assertEquals(Math.round(50 * mActivity.getResources().getDisplayMetrics().density), ad.getHeight());
		back();
		assertEquals(0, home().getCurrentScene());
		assertEquals(View.GONE, ad.getVisibility());
		setPaid();
		toMap();
		assertEquals(1, home().getCurrentScene());
		assertEquals(View.GONE, ad.getVisibility());
	}

	/**
	 * Home buttons act on touch-up only and not through a dialog; Back closes each home view and
	 * exits from the home scene.
	 */
	@Test
	public void homeButtonsActOnTouchUpOnlyAndBackClosesEachView() {
		startHome();
		float[] award = ((IEntity) field(home(), "mAward")).getSceneCenterCoordinates();
		touch(MotionEvent.ACTION_DOWN, award[0], award[1]);
		assertEquals(0, home().getCurrentScene());
		touch(MotionEvent.ACTION_UP, award[0], award[1]);
		assertEquals(4, home().getCurrentScene());
		tap(home(), "mKeyGallery");
		tap(home(), "mUpgrade");
		assertEquals(4, home().getCurrentScene());
		back();
		assertEquals(0, home().getCurrentScene());

		String[] buttons = { "mKeyGallery", "mUpgrade", "mStart" };
		int[] scenes = { 3, 20, 1 };
		for (int i = 0; i < buttons.length; i++) {
			tap(home(), buttons[i]);
			tick(1);
			assertEquals(scenes[i], home().getCurrentScene());
			back();
			assertEquals(0, home().getCurrentScene());
			assertFalse(mActivity.isFinishing());
		}
		back();
		assertTrue(mActivity.isFinishing());
	}

	/** A sun told to roll to the centre and hide while it stands there hides and stops spinning. */
	@Test
	public void sunToldToHideAtTheCentreHidesAndStops() {
		startHome();
		SunSprite sun = (SunSprite) field(home(), "mSun1");
		assertTrue(sun.isVisible());
		sun.rollCenterHide();
		tick(0.1f);
		assertFalse(sun.isVisible());
		float rotation = sun.getRotation();
		tick(0.5f);
		assertEquals(rotation, sun.getRotation(), 0);
	}
}
