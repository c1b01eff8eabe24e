package com.selrelin.raraku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selrelin.moaicitysdk.MoaiCitySDK;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.scene.BaseDialog;

import org.junit.Test;

public class MapTest extends GameTestBase {

	private static BaseGameLevel level(int index) {
		return Setting.MAPS[0].getLevel(index);
	}

	private void pass(int count) {
		for (int i = 0; i < count; i++) {
			RarakuUtils.setLevelPass(mActivity, level(i), false);
		}
	}

	/** Taps a map stone button, then waits for the moai's walk. */
	private void walk(String button) {
		tapStone(button);
		tick(1);
	}

	private String stop() {
		return MoaiCitySDK.getGamePropValue("last_moai_stop_map_index") + "/"
				+ MoaiCitySDK.getGamePropValue("last_moai_stop_level_index");
	}

	/** Job 7: Start goes to the map; next and previous walk the moai; the stop is kept; Back goes home. */
	@Test
	public void moaiWalksAndItsStopIsKeptThenBackGoesHome() {
		startHome();
		pass(2);
		toMap();
		assertEquals(1, home().getCurrentScene());
		assertSame(level(0), home().getCurrentLevel());
		walk("mNext");
		walk("mNext");
		assertSame(level(2), home().getCurrentLevel());
		assertEquals("0/2", stop());
		walk("mPre");
		assertSame(level(1), home().getCurrentLevel());
		assertEquals("0/1", stop());
		back();
		assertEquals(0, home().getCurrentScene());

		mController.pause().stop().destroy();
		startHome();
		toMap();
		assertSame(level(1), home().getCurrentLevel());
	}

	/** The moai walks one spot at a time, only on from a passed level and not back from the first. */
	@Test
	public void moaiWalksOnlyFromAPassedLevelAndOneStepAtATime() {
		startHome();
		pass(2);
		toMap();
		walk("mPre");
		assertSame(level(0), home().getCurrentLevel());
		assertNull(MoaiCitySDK.getGamePropValue("last_moai_stop_level_index"));
		tapStone("mNext");
		tapStone("mNext");
		tick(1);
		assertSame(level(1), home().getCurrentLevel());
		walk("mNext");
		assertSame(level(2), home().getCurrentLevel());
		walk("mNext");
		assertSame(level(2), home().getCurrentLevel());
		assertEquals("0/2", stop());
	}

	/** Job 9: map 0's sixth level asks for a rating until Later or Rate now is chosen. */
	@Test
	public void rateDialogOnMap0Level6UntilAnswered() {
		startHome();
		RarakuUtils.setMoaiStop(mActivity, level(5));
		toMap();
		tapStone("mStart");
		assertEquals(21, home().getCurrentScene());
		BaseDialog rate = (BaseDialog) field(home(), "mRateDialog");
		tap(rate, "mRate");
		assertEquals(1, home().getCurrentScene());
		Intent market = shadowOf(mActivity).getNextStartedActivity();
		assertEquals("market://details?id=" + mActivity.getPackageName(), market.getDataString());
		assertEquals("Rated", MoaiCitySDK.getGamePropValue("Rate"));
		tapStone("mStart");
		assertEquals(2, home().getCurrentScene());
		back();
		assertEquals(1, home().getCurrentScene());

		MoaiCitySDK.setGameProp(mActivity, "Rate", "");
		tapStone("mStart");
		assertEquals(21, home().getCurrentScene());
		tap(rate, "mLater");
		assertEquals(2, home().getCurrentScene());
		assertEquals("Rated", MoaiCitySDK.getGamePropValue("Rate"));
	}
}
