/*
 * Checks, under Robolectric in a landscape configuration, that the maps, levels and keys
 * Setting.init builds fit together. Indices match positions, and every map unlock and level pass
 * prop name is distinct. Each map's normal levels have distinct map pieces, each key piece opens a
 * different normal level, and every level can lay out its backgrounds and make a gem. A second
 * test checks that map pieces compare by map and index.
 */
package com.selrelin.raraku.config.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.BaseGameDebris;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.config.key.GameKey;
import com.selrelin.raraku.config.key.GameKeyDebris;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.config.map.GameMap;
import com.selrelin.raraku.config.map.GameMapDebris;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The level sizes below are compared with the cell counts RarakuUtils reads from this landscape
 * context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SettingTest {

	/** The maps, levels and keys Setting builds from GameData meet the rules the game rests on. */
	@Test
	public void buildsMapsLevelsAndKeysByTheRules() {
		Context context = RuntimeEnvironment.getApplication();
		Setting.init(context);
		// Shared by all maps and levels, so a name repeated anywhere, even between a map unlock
		// and a level pass, makes add return false.
		Set<String> propNames = new HashSet<String>();
		Set<BaseGameLevel> keyDebrisLevels = new HashSet<BaseGameLevel>();
		for (int m = 0; m < Setting.MAP_COUNT; m++) {
			GameMap map = Setting.MAPS[m];
			assertEquals(m, map.getMapIndex());
			assertEquals(Setting.LEVEL_COUNT, map.getLevelCount());
			assertNotNull("branch of map " + m, map.findBranchLevel());
			assertSame(map, map.getKeyLevel().getGameMap());
			assertTrue(propNames.add(map.getMapUnlockPropName()));
			// The key level of map m opens with key m, whose bonus is its special gem.
			assertSame(map.getKeyLevel(), Setting.KEYS[m].getBelongLevel());
			Set<Integer> mapDebris = new HashSet<Integer>();
			List<BaseGameLevel> levels = new ArrayList<BaseGameLevel>();
			for (int l = 0; l < map.getLevelCount(); l++) {
				NormalLevel level = map.getLevel(l);
				assertEquals(l, level.getLevelIndex());
				assertSame(map, level.getGameMap());
				// Kept per map: two levels of one map with the same piece index fail here, while
				// levels of different maps may share an index.
				assertTrue("map piece of " + level, mapDebris.add(level.getMapDebris().getIndex()));
				assertSame(level, level.getKeyDebris().getAvailableLevel());
				levels.add(level);
			}
			// The key level is not among the indexed levels, so it is added here to be checked
			// with them.
			levels.add(map.getKeyLevel());
			for (BaseGameLevel level : levels) {
				assertTrue(propNames.add(level.getLevelPassPropName()));
				assertTrue(level.getTimeLimit() > 0);
				assertEquals(RarakuUtils.getCellXCount(context), level.getXCount());
				assertEquals(RarakuUtils.getCellYCount(context), level.getYCount());
				assertTrue(level.getStraightXIndex().length > 0);
				// A level with a collect bar needs at least three usable gem attributes; one
				// without a bar passes whatever its count.
				assertTrue(level + " collect bar", !level.hasGemCollectBar() || level.getUsableGemAttrs().length >= 3);
				BaseGemBg[][] bgs = new BaseGemBg[level.getXCount()][level.getYCount()];
				level.genAllGemBg(bgs);
				assertNotNull(bgs[0][0]);
				assertNotNull(level.genGem(null));
			}
		}
		for (GameKey key : Setting.KEYS) {
			for (GameKeyDebris debris : key.getDebris()) {
				assertTrue(debris.getAvailableLevel() instanceof NormalLevel);
				assertTrue(keyDebrisLevels.add(debris.getAvailableLevel()));
			}
		}
		// With no level repeated in the set, the count must equal all normal levels, e.g. 3 maps
		// of 12 levels need 36 key pieces, one per level.
		assertEquals(Setting.MAP_COUNT * Setting.LEVEL_COUNT, keyDebrisLevels.size());
		Set<BaseSpecialGem> bonusGems = new HashSet<BaseSpecialGem>();
		for (GameKey key : Setting.KEYS) {
			assertTrue(bonusGems.add(key.getBonusGem()));
		}
		// Keys never share a bonus gem, and there are exactly as many distinct bonus gems as
		// special gems.
		assertEquals(Setting.SPECIAL_GEMS.length, bonusGems.size());
	}

	/** A debris piece equal to a map's own, of the same map and index, finds it in a hash set. */
	@Test
	public void equalDebrisAreOneInAHashSet() {
		Setting.init(RuntimeEnvironment.getApplication());
		GameMap map = Setting.MAPS[1];
		Set<BaseGameDebris> pieces = new HashSet<BaseGameDebris>(Arrays.asList(map.getDebris()));
		// The piece is a fresh object, so finding it and the refused add both rest on equals and
		// hashCode using map and index; map 1 must have a piece with index 3.
		assertTrue(pieces.contains(new GameMapDebris(map, 3)));
		assertFalse(pieces.add(new GameMapDebris(map, 3)));
	}
}
