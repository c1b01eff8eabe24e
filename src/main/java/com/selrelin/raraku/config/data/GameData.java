package com.selrelin.raraku.config.data;

import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.config.gembg.Level1GemBg;
import com.selrelin.raraku.config.gembg.Level2GemBg;
import com.selrelin.raraku.config.gembg.Level3GemBg;

/**
 * Level tables read by Setting. Every array has one entry per flat slot: mapIndex * 9 + levelIndex
 * for the 72 normal levels (0..71), then 72 + mapIndex for the 8 key levels (72..79). The values
 * follow simple rules, filled in below:
 * <ul>
 * <li>Spots step 80 dip along the road, y alternating between -15 and 25 dip around the road's
 * centre; the last level of each map is its branch, and the key spot sits 40 dip after it, 50 dip
 * below the centre.
 * <li>Level L of a map drops map piece L, and map M's level L drops piece L of key M, so a map's
 * nine levels complete the key that opens its own key level.
 * <li>Five normal gem colours throughout; element gems join from map 1 and the colour gem from
 * map 2. The collect bar shows from map 1.
 * <li>Cell backgrounds: map 0 mostly level 1, maps 1-3 half level 2, maps 4-7 add level 3.
 * <li>Maps 4-7 and their key levels need the unlock purchase.
 * </ul>
 */
public class GameData {

	private static final int MAP_COUNT = 8;
	private static final int LEVEL_COUNT = 9;
	private static final int NORMAL_COUNT = MAP_COUNT * LEVEL_COUNT;
	private static final int SLOT_COUNT = NORMAL_COUNT + MAP_COUNT;
	private static final int BRANCH_LEVEL = LEVEL_COUNT - 1;

	public static final float[][] SPOT_POS = new float[SLOT_COUNT][];
	public static final boolean[] MAP_BRANCH = new boolean[SLOT_COUNT];
	public static final int[] MAP_DEBRIS_IDXS = new int[SLOT_COUNT];
	public static final int[][] KEY_DEBRIS_IDXS = new int[SLOT_COUNT][];
	public static final int[][] BOARD_GEM_RATIOS = new int[SLOT_COUNT][];
	public static final int[] TIME_LIMITS = new int[SLOT_COUNT];
	public static final int[] SPECIAL_GEM_RATIOS = new int[SLOT_COUNT];
	public static final int[][] BOARD_BG_RATIOS = new int[SLOT_COUNT][];
	public static final BaseGemBg[][] BOARD_BGS = new BaseGemBg[SLOT_COUNT][];
	public static final boolean[] PURCHASE = new boolean[SLOT_COUNT];
	public static final boolean[] GEM_COLLECT_BAR = new boolean[SLOT_COUNT];

	static {
		for (int idx = 0; idx < SLOT_COUNT; idx++) {
			final boolean isKey = idx >= NORMAL_COUNT;
			final int map = isKey ? idx - NORMAL_COUNT : idx / LEVEL_COUNT;
			final int level = isKey ? BRANCH_LEVEL : idx % LEVEL_COUNT;
			final float x = 80f * (map * LEVEL_COUNT + level) + 40f;

			SPOT_POS[idx] = isKey ? new float[] { x + 40f, 50f } : new float[] { x, level % 2 == 0 ? -15f : 25f };
			MAP_BRANCH[idx] = !isKey && level == BRANCH_LEVEL;
			MAP_DEBRIS_IDXS[idx] = level;
			KEY_DEBRIS_IDXS[idx] = new int[] { map, isKey ? 0 : level };

			// Columns in Setting's GEMS_RATIO order: 8 normal, 8 element, then the colour gem.
			final int[] gems = new int[17];
			for (int i = 0; i < 5; i++) {
				gems[i] = 10;
				gems[8 + i] = map >= 1 ? 1 : 0;
			}
			gems[16] = map >= 2 ? 1 : 0;
			BOARD_GEM_RATIOS[idx] = gems;

			// A key level drops its bonus gem's four debris, each after a whole board of flipped
			// backgrounds, where a normal level drops one: it gets four times the time.
			TIME_LIMITS[idx] = isKey ? 4 * 120 : 120;
			SPECIAL_GEM_RATIOS[idx] = 3;

			if (map == 0) {
				BOARD_BGS[idx] = new BaseGemBg[] { Level1GemBg.get(), Level2GemBg.get() };
				BOARD_BG_RATIOS[idx] = new int[] { 3, 1 };
			} else if (map < 4) {
				BOARD_BGS[idx] = new BaseGemBg[] { Level1GemBg.get(), Level2GemBg.get() };
				BOARD_BG_RATIOS[idx] = new int[] { 1, 1 };
			} else {
				BOARD_BGS[idx] = new BaseGemBg[] { Level1GemBg.get(), Level2GemBg.get(), Level3GemBg.get() };
				BOARD_BG_RATIOS[idx] = new int[] { 2, 2, 1 };
			}

			PURCHASE[idx] = map >= 4;
			GEM_COLLECT_BAR[idx] = map >= 1;
		}
	}

	private GameData() {
	}
}
