/*
 * Checks the progress rules that RarakuUtils keeps in MoaiCity game props: level passes and their
 * perfect grade, map and level unlocking, when the puzzle is due, the special gem unlock, the
 * billing flag, and the moai stop with its analytics action names, plus the hexagon edge geometry.
 * Each test starts from the Robolectric application set up in init, writes state through
 * RarakuUtils and reads it back through the level, map and SDK getters.
 */
package com.selrelin.raraku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selrelin.common.utils.BillingUtils;
import com.selrelin.moaicitysdk.MoaiCitySDK;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.KeyLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.config.map.GameMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Pass, unlock, the moai stop and the special gem unlock, kept in MoaiCity game props. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RarakuUtilsTest {

	private Context mContext;

	/**
	 * Runs before each test, initialising the SDK and then Setting on the application; the tests
	 * assume nothing is passed or unlocked at this point.
	 */
	@Before
	public void init() {
		mContext = RuntimeEnvironment.getApplication();
		MoaiCitySDK.init(mContext);
		Setting.init(mContext);
	}

	/**
	 * Passes every level the map counts, in index order, each without a perfect grade.
	 */
	private void passAll(GameMap map) {
		for (int i = 0; i < map.getLevelCount(); i++) {
			RarakuUtils.setLevelPass(mContext, map.getLevel(i), false);
		}
	}

	@Test
	public void passIsKeptAndPerfectNeverDowngraded() {
		NormalLevel level = Setting.MAPS[1].getLevel(3);
		assertFalse(level.isPassed(mContext));
		RarakuUtils.setLevelPass(mContext, level, false);
		assertTrue(level.isPassed(mContext));
		assertFalse(level.isPerfectPass(mContext));
		// A perfect pass followed by a plain one keeps the perfect grade, so a later plain pass
		// never lowers the stored value.
		RarakuUtils.setLevelPass(mContext, level, true);
		assertTrue(level.isPerfectPass(mContext));
		RarakuUtils.setLevelPass(mContext, level, false);
		assertTrue(level.isPerfectPass(mContext));
		// The prop name carries the map index and the level index: map 1, level 3 gives pass_1_3.
		assertEquals("Pass_Perfect", MoaiCitySDK.getGamePropValue("pass_1_3"));
		assertTrue(level.isPassed(mContext));

		// A map's last level counts as passed only once the next map is open; the last map's on its own.
		NormalLevel last = Setting.MAPS[1].getLastLevel();
		// Even a perfect pass of the last level leaves isPassed false until the next map is
		// unlocked.
		RarakuUtils.setLevelPass(mContext, last, true);
		assertFalse(last.isPassed(mContext));
		assertFalse(RarakuUtils.isMapUnlock(mContext, Setting.MAPS[2]));
		RarakuUtils.setMapUnlock(mContext, Setting.MAPS[2]);
		assertTrue(Setting.MAPS[2].isUnlock(mContext));
		assertTrue(last.isPassed(mContext));
		// Map 7's last level counts as passed from the pass alone, with no further map to unlock.
		RarakuUtils.setLevelPass(mContext, Setting.MAPS[7].getLastLevel(), false);
		assertTrue(Setting.MAPS[7].getLastLevel().isPassed(mContext));
		KeyLevel key = Setting.MAPS[1].getKeyLevel();
		RarakuUtils.setLevelPass(mContext, key, false);
		assertTrue(key.isPassed(mContext));
		// The key level's prop uses key in place of a level index.
		assertEquals("Pass", MoaiCitySDK.getGamePropValue("pass_1_key"));
	}

	@Test
	public void puzzleIsDueOnceTheMapIsPassedAndTheNextStillLocked() {
		GameMap map = Setting.MAPS[1];
		NormalLevel last = map.getLastLevel();
		RarakuUtils.setLevelPass(mContext, last, false);
		// The last level's pass alone is not enough: the puzzle is due only once every level of
		// the map is passed, only for the last level, and no longer once map 2 is unlocked.
		assertFalse(RarakuUtils.isNeedCompletePuzzle(mContext, last));
		passAll(map);
		assertFalse(RarakuUtils.isNeedCompletePuzzle(mContext, map.getLevel(0)));
		assertTrue(RarakuUtils.isNeedCompletePuzzle(mContext, last));
		RarakuUtils.setMapUnlock(mContext, Setting.MAPS[2]);
		assertFalse(RarakuUtils.isNeedCompletePuzzle(mContext, last));
	}

	@Test
	public void levelsKeysAndMapsUnlockInTurn() {
		GameMap map = Setting.MAPS[0];
		assertTrue(map.getLevel(0).isUnlock(mContext));
		assertFalse(map.getLevel(1).isUnlock(mContext));
		RarakuUtils.setLevelPass(mContext, map.getLevel(0), false);
		assertTrue(map.getLevel(1).isUnlock(mContext));
		assertFalse(map.getLevel(2).isUnlock(mContext));

		// The next map's first level and the key level open when the map's last level counts as
		// passed, which takes the next map unlocked (the puzzle's reward).
		passAll(map);
		NormalLevel next = Setting.MAPS[1].getLevel(0);
		assertFalse(next.isUnlock(mContext));
		assertFalse(map.getKeyLevel().isUnlock(mContext));
		// After every level of map 0 is passed, key 0 reports eight collected debris, before any
		// map unlock.
		assertEquals(8, Setting.KEYS[0].getCollectedDebrisCount(mContext));
		RarakuUtils.setMapUnlock(mContext, Setting.MAPS[1]);
		assertTrue(next.isUnlock(mContext));
		assertTrue(map.getKeyLevel().isUnlock(mContext));
		assertFalse(Setting.MAPS[1].getKeyLevel().isUnlock(mContext));

		// The special gem of a key is for use once its key level is passed, or if it is the one
		// MoaiCity unlocked.
		assertNull(RarakuUtils.hasUnlockSpecialGem());
		assertFalse(Setting.KEYS[0].getBonusGem().isAvailable(mContext));
		RarakuUtils.setLevelPass(mContext, map.getKeyLevel(), false);
		assertTrue(Setting.KEYS[0].getBonusGem().isAvailable(mContext));
		RarakuUtils.unlockSpecialGem(mContext, Setting.GEM_SPECIAL_SNOWBALL);
		assertSame(Setting.GEM_SPECIAL_SNOWBALL, RarakuUtils.hasUnlockSpecialGem());
		assertTrue(Setting.GEM_SPECIAL_SNOWBALL.isAvailable(mContext));
		// Only one special gem is held as the MoaiCity unlock: unlocking lightning replaces
		// snowball, which is then unavailable again.
		RarakuUtils.unlockSpecialGem(mContext, Setting.GEM_SPECIAL_LIGHTNING);
		assertSame(Setting.GEM_SPECIAL_LIGHTNING, RarakuUtils.hasUnlockSpecialGem());
		assertFalse(Setting.GEM_SPECIAL_SNOWBALL.isAvailable(mContext));

		// Paid levels stay locked while the billing stand-in answers unpaid.
		BaseGameLevel paid = null;
		// Scans the maps in order for the first whose first level needs a purchase; the loop
		// condition stops as soon as one is found.
		for (int m = 0; paid == null && m < Setting.MAP_COUNT; m++) {
			paid = Setting.MAPS[m].getLevel(0).isNeedPurchase(mContext) ? Setting.MAPS[m].getLevel(0) : null;
		}
		assertFalse(map.getLevel(0).isNeedPurchase(mContext));
		assertTrue(paid.isNeedPurchase(mContext));
		assertFalse(BillingUtils.isUnlock(mContext));
		// Setting the boolean key in the twm_billing preferences is enough for BillingUtils to
		// report the purchase as made.
		mContext.getSharedPreferences("twm_billing", 0).edit().putBoolean("key", true).commit();
		assertTrue(BillingUtils.isUnlock(mContext));
	}

	@Test
	public void moaiStopAndAnalyticsActionNameTheLevel() {
		// With no stop stored, both getters give 0, the first map's first level.
		assertEquals(0, RarakuUtils.getMoaiStopMap());
		assertEquals(0, RarakuUtils.getMoaiStopLevel());
		NormalLevel level = Setting.MAPS[2].getLevel(5);
		RarakuUtils.setMoaiStop(mContext, level);
		assertEquals(2, RarakuUtils.getMoaiStopMap());
		assertEquals(5, RarakuUtils.getMoaiStopLevel());
		RarakuUtils.setMoaiStop(mContext, Setting.MAPS[3].getKeyLevel());
		assertEquals(3, RarakuUtils.getMoaiStopMap());
		// A key level stores -1 as its level index, and its analytics action ends in Level_Hidden
		// instead of a number.
		assertEquals(-1, RarakuUtils.getMoaiStopLevel());
		assertEquals("Map_2_Level_5", RarakuUtils.getAnalyticsLevelAction(level));
		assertEquals("Map_3_Level_Hidden", RarakuUtils.getAnalyticsLevelAction(Setting.MAPS[3].getKeyLevel()));
	}

	/** Each of the six edge midpoints of a hexagon lies at the given distance from its centre. */
	@Test
	public void hexagonEdgeMidpointsLieAtTheGivenDistance() {
		for (RarakuUtils.Direction d : RarakuUtils.Direction.values()) {
			// With the centre at (100, 100) and a distance of 40, each midpoint must lie 40 from
			// the centre within 0.01, whatever its direction.
			float[] border = RarakuUtils.getHexagenBorderCenter(100, 100, d, 40);
			assertEquals(d.name(), 40, Math.hypot(border[0] - 100, border[1] - 100), 0.01);
		}
	}
}
