/*
 * Holds the game's static configuration: gem attribute, gem and key constants, plus per-level
 * tables taken from GameData. init converts spot coordinates to pixels once and builds MAPS. Every
 * level is addressed by one flat index into those tables. Normal levels use mapIndex * 9 +
 * levelIndex, giving 0 to 71, and key levels use 72 + mapIndex, giving 72 to 79. Each builder
 * reads the same index from every table, so the tables must stay aligned and hold at least 80
 * rows. The builders read mSpotPos, which stays null until init has run.
 */
package com.selrelin.raraku.config.data;

import android.content.Context;
import android.util.Pair;

import com.selrelin.common.utils.SysUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.gem.BaseElementGem;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.config.gem.BaseNormalGem;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.gem.ColorGem;
import com.selrelin.raraku.config.gem.GemAttribute;
import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.config.gembg.Level2GemBg;
import com.selrelin.raraku.config.key.GameKey;
import com.selrelin.raraku.config.key.GameKeyDebris;
import com.selrelin.raraku.config.level.KeyLevel;
import com.selrelin.raraku.config.level.KeyTestLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.config.level.NormalTestLevel;
import com.selrelin.raraku.config.map.GameMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.anddev.andengine.engine.camera.CameraHelper;
import org.anddev.andengine.engine.camera.Resolution;

public class Setting {
	/**
	 * Pixel copy of SPOT_POS produced by init; it stays null before init, and the level builders
	 * index it directly.
	 */
	private static float[][] mSpotPos;
	/**
	 * Read and written only inside the synchronized init, so the first completed call wins and
	 * later calls do nothing.
	 */
	private static boolean IS_INIT = false;
	
	/**
	 * MAP_COUNT * LEVEL_COUNT = 72 normal levels, which is why key levels begin at flat index 72.
	 */
	public static final int MAP_COUNT = 8;
	public static final int LEVEL_COUNT = 9;
	
	public static final GemAttribute GEM_ATTR_GOLD = new GemAttribute(0);
	public static final GemAttribute GEM_ATTR_WOOD = new GemAttribute(1);
	public static final GemAttribute GEM_ATTR_WATER = new GemAttribute(2);
	public static final GemAttribute GEM_ATTR_FIRE = new GemAttribute(3);
	public static final GemAttribute GEM_ATTR_SOIL = new GemAttribute(4);
	public static final GemAttribute GEM_ATTR_WIND = new GemAttribute(5);
	public static final GemAttribute GEM_ATTR_THUNDER = new GemAttribute(6);
	public static final GemAttribute GEM_ATTR_ICE = new GemAttribute(7);
	/**
	 * Array position matches each attribute's constructor number, 0 to 7.
	 */
	public static final GemAttribute[] GEM_ATTRS = {
		GEM_ATTR_GOLD,
		GEM_ATTR_WOOD,
		GEM_ATTR_WATER,
		GEM_ATTR_FIRE,
		GEM_ATTR_SOIL,
		GEM_ATTR_WIND,
		GEM_ATTR_THUNDER,
		GEM_ATTR_ICE,
	};
	
	/**
	 * The second constructor argument runs 0 to 7 starting from wind, in a different order from
	 * the attribute numbers; GEMS below lists the same eight objects in attribute order.
	 */
	public static final BaseNormalGem GEM_NORMAL_WIND = new BaseNormalGem(GEM_ATTR_WIND, 0);
	public static final BaseNormalGem GEM_NORMAL_THUNDER = new BaseNormalGem(GEM_ATTR_THUNDER, 1);
	public static final BaseNormalGem GEM_NORMAL_ICE = new BaseNormalGem(GEM_ATTR_ICE, 2);
	public static final BaseNormalGem GEM_NORMAL_GOLD = new BaseNormalGem(GEM_ATTR_GOLD, 3);
	public static final BaseNormalGem GEM_NORMAL_WOOD = new BaseNormalGem(GEM_ATTR_WOOD, 4);
	public static final BaseNormalGem GEM_NORMAL_WATER = new BaseNormalGem(GEM_ATTR_WATER, 5);
	public static final BaseNormalGem GEM_NORMAL_FIRE = new BaseNormalGem(GEM_ATTR_FIRE, 6);
	public static final BaseNormalGem GEM_NORMAL_SOIL = new BaseNormalGem(GEM_ATTR_SOIL, 7);
	public static final BaseNormalGem[] GEMS = new BaseNormalGem[] {
		GEM_NORMAL_GOLD,
		GEM_NORMAL_WOOD,
		GEM_NORMAL_WATER,
		GEM_NORMAL_FIRE,
		GEM_NORMAL_SOIL,
		GEM_NORMAL_WIND,
		GEM_NORMAL_THUNDER,
		GEM_NORMAL_ICE,
	};
	
	public static final BaseElementGem GEM_ELEMENT_WIND = new BaseElementGem(GEM_ATTR_WIND, 0);
	public static final BaseElementGem GEM_ELEMENT_THUNDER = new BaseElementGem(GEM_ATTR_THUNDER, 1);
	public static final BaseElementGem GEM_ELEMENT_ICE = new BaseElementGem(GEM_ATTR_ICE, 2);
	public static final BaseElementGem GEM_ELEMENT_GOLD = new BaseElementGem(GEM_ATTR_GOLD, 3);
	public static final BaseElementGem GEM_ELEMENT_WOOD = new BaseElementGem(GEM_ATTR_WOOD, 4);
	public static final BaseElementGem GEM_ELEMENT_WATER = new BaseElementGem(GEM_ATTR_WATER, 5);
	public static final BaseElementGem GEM_ELEMENT_FIRE = new BaseElementGem(GEM_ATTR_FIRE, 6);
	public static final BaseElementGem GEM_ELEMENT_SOIL = new BaseElementGem(GEM_ATTR_SOIL, 7);
	/**
	 * Typed as BaseNormalGem yet filled with BaseElementGem objects, so BaseElementGem must be
	 * assignable to BaseNormalGem.
	 */
	public static final BaseNormalGem[] ELEMENT_GEMS = {
		GEM_ELEMENT_WIND,
		GEM_ELEMENT_THUNDER,
		GEM_ELEMENT_ICE,
		GEM_ELEMENT_GOLD,
		GEM_ELEMENT_WOOD,
		GEM_ELEMENT_WATER,
		GEM_ELEMENT_FIRE,
		GEM_ELEMENT_SOIL,
	};
	
	public static final BaseSpecialGem GEM_SPECIAL_EARTHQUAKE = new BaseSpecialGem("Earthquake", "gem_dock.png", "gem_debris", 0, 3, R.string.gem_name_earthquake, R.string.special_earthquake_gem_desp);
	public static final BaseSpecialGem GEM_SPECIAL_SNOWBALL = new BaseSpecialGem("Snowball", "gem_dock.png", "gem_debris", 1, 3, R.string.gem_name_snowball, R.string.special_snowball_gem_desp);
	public static final BaseSpecialGem GEM_SPECIAL_ROCKFALL = new BaseSpecialGem("RockFall", "gem_dock.png", "gem_debris", 2, 3, R.string.gem_name_rockfall, R.string.special_rockfall_gem_desp);
	public static final BaseSpecialGem GEM_SPECIAL_FIREBALL = new BaseSpecialGem("Fireball", "gem_dock.png", "gem_debris", 3, 3, R.string.gem_name_fireball, R.string.special_fireball_gem_desp);
	public static final BaseSpecialGem GEM_SPECIAL_METEOR = new BaseSpecialGem("Meteor", "gem_dock.png", "gem_debris", 4, 3, R.string.gem_name_meteor, R.string.special_meteor_gem_desp);
	public static final BaseSpecialGem GEM_SPECIAL_TORNADO = new BaseSpecialGem("Tornado", "gem_dock.png", "gem_debris", 5, 3, R.string.gem_name_tornado, R.string.special_tornado_gem_desp);
	public static final BaseSpecialGem GEM_SPECIAL_TSUNAMI = new BaseSpecialGem("Tsunami", "gem_dock.png", "gem_debris", 6, 3, R.string.gem_name_tsunami, R.string.special_tsunami_gem_desp);
	public static final BaseSpecialGem GEM_SPECIAL_LIGHTNING = new BaseSpecialGem("Lighting", "gem_dock.png", "gem_debris", 7, 3, R.string.gem_name_lightning, R.string.special_lightning_gem_desp);
	/**
	 * This order differs from the fourth constructor argument; KEYS pairs key i with the gem in
	 * this same order.
	 */
	public static final BaseSpecialGem[] SPECIAL_GEMS = new BaseSpecialGem[] {
		GEM_SPECIAL_FIREBALL,
		GEM_SPECIAL_ROCKFALL,
		GEM_SPECIAL_EARTHQUAKE,
		GEM_SPECIAL_SNOWBALL,
		GEM_SPECIAL_METEOR,
		GEM_SPECIAL_TORNADO,
		GEM_SPECIAL_TSUNAMI,
		GEM_SPECIAL_LIGHTNING,
	};

	public static final ColorGem GEM_COLOR = ColorGem.get();					// 随机之珠宝属性
	
	/**
	 * Key number i is used both as KEYS[mapIndex] for map i's key level and as the first column of
	 * KEY_DEBRIS_IDXS.
	 */
	public static GameKey[] KEYS = new GameKey[]{
		new GameKey(0, GEM_SPECIAL_FIREBALL),
		new GameKey(1, GEM_SPECIAL_ROCKFALL),
		new GameKey(2, GEM_SPECIAL_EARTHQUAKE),
		new GameKey(3, GEM_SPECIAL_SNOWBALL),
		new GameKey(4, GEM_SPECIAL_METEOR),
		new GameKey(5, GEM_SPECIAL_TORNADO),
		new GameKey(6, GEM_SPECIAL_TSUNAMI),
		new GameKey(7, GEM_SPECIAL_LIGHTNING),
	};
	
	public static final float[][] SPOT_POS = GameData.SPOT_POS; // 每张关卡之座标
	
	/**
	 * Two rows of four offsets for the map bar pieces, followed by a ninth entry for the key.
	 */
	public static final float[][] MAP_DEBRIS_OFFSET = new float[][] { // 长条地图之碎片座标偏移
		{-11.56f, -9.33f},
		{83.11f, -4.89f},
		{181.78f, -14.67f},
		{277.33f, -21.78f},
		
		{-0.44f, 60f},
		{72.44f, 72.44f},
		{171.11f, 72.89f},
		{246.67f, 68.89f},
		
		{291.11f, 64f}, // this is key and not in map bar
	};
	
	private static final boolean[] MAP_BRANCH = GameData.MAP_BRANCH;	// 该关卡是否有通往Key关卡之分支
	private static final int[] MAP_DEBRIS_IDXS = GameData.MAP_DEBRIS_IDXS;	// 每个单元挂掉一块地图碎片
	private static final int[][] KEY_DEBRIS_IDXS = GameData.KEY_DEBRIS_IDXS;	// 每个单元挂掉一块Key碎片, [Key编号][碎片编号]
	private static final String[] MAP_UNLOCK_PROP_NAMES = {
		"map_0_unlock",
		"map_1_unlock",
		"map_2_unlock",
		"map_3_unlock",
		"map_4_unlock",
		"map_5_unlock",
		"map_6_unlock",
		"map_7_unlock",
	}; // 每张地图有自己的解锁名，第几章解锁
	/**
	 * Entry pass_m_l sits at flat index m * 9 + l; for example, map 2 level 3 gives 21, which is
	 * "pass_2_3". Key levels follow at 72 + m, giving "pass_m_key".
	 */
	private static final String[] LEVEL_PASS_PROP_NAMES = {
		"pass_0_0", "pass_0_1", "pass_0_2", "pass_0_3", "pass_0_4", "pass_0_5", "pass_0_6", "pass_0_7", "pass_0_8",
		"pass_1_0", "pass_1_1", "pass_1_2", "pass_1_3", "pass_1_4", "pass_1_5", "pass_1_6", "pass_1_7", "pass_1_8",
		"pass_2_0", "pass_2_1", "pass_2_2", "pass_2_3", "pass_2_4", "pass_2_5", "pass_2_6", "pass_2_7", "pass_2_8",
		"pass_3_0", "pass_3_1", "pass_3_2", "pass_3_3", "pass_3_4", "pass_3_5", "pass_3_6", "pass_3_7", "pass_3_8",
		"pass_4_0", "pass_4_1", "pass_4_2", "pass_4_3", "pass_4_4", "pass_4_5", "pass_4_6", "pass_4_7", "pass_4_8",
		"pass_5_0", "pass_5_1", "pass_5_2", "pass_5_3", "pass_5_4", "pass_5_5", "pass_5_6", "pass_5_7", "pass_5_8",
		"pass_6_0", "pass_6_1", "pass_6_2", "pass_6_3", "pass_6_4", "pass_6_5", "pass_6_6", "pass_6_7", "pass_6_8",
		"pass_7_0", "pass_7_1", "pass_7_2", "pass_7_3", "pass_7_4", "pass_7_5", "pass_7_6", "pass_7_7", "pass_7_8",
		"pass_0_key", "pass_1_key", "pass_2_key", "pass_3_key", "pass_4_key", "pass_5_key", "pass_6_key", "pass_7_key",
		
	};	// 每轮之过关名称，共有72+8轮 (每章9关，共8章；和８个keyLevel)
	private static final int[][] BOARD_GEM_RATIOS = GameData.BOARD_GEM_RATIOS;  /** 每轮盘面珠子之单属性比例  */
	private static final int[] TIME_LIMITS = GameData.TIME_LIMITS; /*每轮之时间限制，共有72+8轮*/
	private static final int[] SPECIAL_GEM_RATIOS = GameData.SPECIAL_GEM_RATIOS;	// 每轮特殊珠之机率
	private static final int[][] BOARD_BG_RATIOS = GameData.BOARD_BG_RATIOS; /** 每轮盘子之背景机率 */
	private static final BaseGemBg[][] BOARD_BGS = GameData.BOARD_BGS; /** 每轮盘子之背景 */
	
	/**
	 * Column order for each BOARD_GEM_RATIOS row: column i weights GEMS_RATIO[i], across 17
	 * columns. A row longer than 17 would index past this array.
	 */
	private static final BaseGem[] GEMS_RATIO = new BaseGem[] {
		// normal 8
		GEM_NORMAL_WIND,
		GEM_NORMAL_THUNDER,
		GEM_NORMAL_ICE,
		GEM_NORMAL_GOLD,
		GEM_NORMAL_WOOD,
		GEM_NORMAL_WATER,
		GEM_NORMAL_FIRE,
		GEM_NORMAL_SOIL,
		
		// element 8
		GEM_ELEMENT_WIND,
		GEM_ELEMENT_THUNDER,
		GEM_ELEMENT_ICE,
		GEM_ELEMENT_GOLD,
		GEM_ELEMENT_WOOD,
		GEM_ELEMENT_WATER,
		GEM_ELEMENT_FIRE,
		GEM_ELEMENT_SOIL,
		
		// color 1
		GEM_COLOR,
	};
	
	/**
	 * Entries are null until init fills all eight.
	 */
	public static final GameMap[] MAPS = new GameMap[MAP_COUNT];
	
	/**
	 * 初始化資料
	 */
	public static synchronized void init(Context context) {
		// The flag plus synchronized make repeated or concurrent calls no-ops after the first
		// successful build.
		if (IS_INIT == false) {
			
			// Converts every spot coordinate from dip to pixels once, so all level builders share
			// the same pixel values.
			mSpotPos = new float[SPOT_POS.length][];
			for (int i = 0; i < mSpotPos.length; i++) {
				mSpotPos[i] = new float[SPOT_POS[i].length];
				for (int j = 0; j < SPOT_POS[i].length; j++) {
					mSpotPos[i][j] = RarakuUtils.dip2Px(context, SPOT_POS[i][j]);
				}
			}
			
			// 初始化所有关卡
			NormalLevel[] levels;
			for (int mapIdx = 0; mapIdx < MAPS.length; mapIdx++) {
				levels = new NormalLevel[LEVEL_COUNT];
				for (int levelIdx = 0; levelIdx < levels.length; levelIdx++) {
					// In debuggable builds only map 0 level 0 is replaced by a NormalTestLevel,
					// and continue skips the normal build for that slot.
					if (mapIdx == 0 && levelIdx == 0 && SysUtils.isDebuggable(context)) {
						levels[levelIdx] = getTestLevel(context, mapIdx, levelIdx);
						continue;
					}
					levels[levelIdx] = getNormalLevel(context, mapIdx, levelIdx);
				}
				
				// Each map gets exactly one key level, built from flat index 72 + mapIdx.
				KeyLevel keyLevel = getKeyLevel(context, mapIdx);
				
				// Every map uses "treasure.png" and takes its unlock property name from the row
				// matching its own index.
				MAPS[mapIdx] = new GameMap("treasure.png", mapIdx, levels, keyLevel, MAP_UNLOCK_PROP_NAMES[mapIdx]);
			}
			
			// Set only after all maps are built. An exception partway through leaves the flag
			// false, so the next call rebuilds everything from the start.
			IS_INIT = true;
		}
	}
	
	/**
	 * 取得可適用目前規格的CellUsage障礙物分布
	 */
	private static boolean[][] getSuitableCellUsable(Context context, int index) {
		// Chooses the obstacle layout table by virtual resolution: XLARGE, HDPI, MDPI and LDPI
		// each have their own table, and any other value falls back to the MDPI table.
		Resolution res = CameraHelper.findVirtualResolution(context);
		return res == Resolution.XLARGE
				? CellUsageXlarge.CELL_USABLE[index]
						: res == Resolution.HDPI
						? CellUsageHdpi.CELL_USABLE[index]
								: res == Resolution.MDPI
								? CellUsageMdpi.CELL_USABLE[index]
										: res == Resolution.LDPI
										? CellUsageLdpi.CELL_USABLE[index]
												: CellUsageMdpi.CELL_USABLE[index];
	}
	
	/**
	 * Public, but it reads mSpotPos, so it needs init to have run first. Unlike getNormalLevel, it
	 * sets no gem collect bar.
	 */
	public static NormalLevel getTestLevel(Context context, int mapIndex, int levelIndex) {
		// Example: map 1, level 4 gives 1 * 9 + 4 = 13.
		int idx = mapIndex * LEVEL_COUNT + levelIndex;
		
		final NormalTestLevel level =  new NormalTestLevel(levelIndex);
		level.setCellUsable(getSuitableCellUsable(context, idx));
		
		// Board 1 ~ N
		BaseGemBg[] gemBgs = BOARD_BGS[idx];
		int[] ratios = BOARD_BG_RATIOS[idx];
		// Keyed by background, so if the same background appears twice in a row, the later ratio
		// overwrites the earlier one. The ratios row must be at least as long as gemBgs.
		Map<BaseGemBg, Integer> usableGemBgs = new HashMap<BaseGemBg, Integer>();
		for(int i = 0; i < gemBgs.length; i++ ) {
			usableGemBgs.put(gemBgs[i], ratios[i]);
		}
		level.setUsableGemBgs(usableGemBgs);
		
		// 一般珠子或特殊珠子
		level.setSpecialGemPercentage(SPECIAL_GEM_RATIOS[idx]); 	// % 出现機率
		
		// 盘面产生之珠子的比例
		BaseGem[] gems = GEMS_RATIO;
		int[] gemRatios = BOARD_GEM_RATIOS[idx];
		ArrayList<Pair<BaseGem, Integer>> usableGems = new ArrayList<Pair<BaseGem,Integer>>();
		// Only positive weights are kept, in GEMS_RATIO order. For example, a row with 5 in column
		// 0, 2 in column 16 and zeros elsewhere yields [(wind gem, 5), (color gem, 2)].
		for (int i = 0; i < gemRatios.length; i++) {
			if (gemRatios[i] > 0) {
				usableGems.add(new Pair<BaseGem, Integer>(gems[i], gemRatios[i]));
			}
		}
		level.setUsableGems(usableGems);
		
		// 拉霸座标
		level.setSpotXY(mSpotPos[idx]);
		
		// 是否有通往Key关卡之分支
		if (MAP_BRANCH[idx]) {
			// Called only when the flag is true; otherwise the call is skipped entirely.
			level.setKeyLevelBranch();
		}
		
		// 时间
		level.setTimeLimit(TIME_LIMITS[idx]);
		
		// 解锁名稱
		level.setLevelPassPropName(LEVEL_PASS_PROP_NAMES[idx]);
		
		// 让此关卡挂一块地图碎片
		level.setFallDownMapDebrisIdx(MAP_DEBRIS_IDXS[idx]);
		
		// 让此关卡挂一块钥匙碎片
		int[] keyDebrisIdx = KEY_DEBRIS_IDXS[idx];
		// Each row is [key number, debris number]; for example, {3, 1} selects the second debris
		// piece of KEYS[3].
		GameKeyDebris keyDebris = KEYS[keyDebrisIdx[0]].getDebris()[keyDebrisIdx[1]];
		level.setAvailableKeyDebris(keyDebris);
		
		// 是否需要購買
		level.setIsNeedPurchase(GameData.PURCHASE[idx]);
		
		return level;
	}
	
	/**
	 * Builds a normal level with the same steps as getTestLevel, but from a NormalLevel and with
	 * an extra gem collect bar setting.
	 */
	private static NormalLevel getNormalLevel(Context context, int mapIndex, int levelIndex) {
		int idx = mapIndex * LEVEL_COUNT + levelIndex;
		
		// The layout is chosen by the current resolution, so the same level gets a different
		// obstacle table on a different screen class.
		boolean[][] usable = getSuitableCellUsable(context, idx);
		
		final NormalLevel level =  new NormalLevel(levelIndex);
		level.setCellUsable(usable);
		
		// Board 1 ~ N
		BaseGemBg[] gemBgs = BOARD_BGS[idx];
		int[] ratios = BOARD_BG_RATIOS[idx];
		Map<BaseGemBg, Integer> usableGemBgs = new HashMap<BaseGemBg, Integer>();
		for(int i = 0; i < gemBgs.length; i++ ) {
			usableGemBgs.put(gemBgs[i], ratios[i]);
		}
		level.setUsableGemBgs(usableGemBgs);
		
		// 一般珠子或特殊珠子
		level.setSpecialGemPercentage(SPECIAL_GEM_RATIOS[idx]); 	// % 出现機率
		
		// 盘面产生之珠子的比例
		BaseGem[] gems = GEMS_RATIO;
		int[] gemRatios = BOARD_GEM_RATIOS[idx];
		ArrayList<Pair<BaseGem, Integer>> usableGems = new ArrayList<Pair<BaseGem,Integer>>();
		for (int i = 0; i < gemRatios.length; i++) {
			if (gemRatios[i] > 0) {
				usableGems.add(new Pair<BaseGem, Integer>(gems[i], gemRatios[i]));
			}
		}
		level.setUsableGems(usableGems);
		
		// 拉霸座标
		level.setSpotXY(mSpotPos[idx]);
		
		// 是否有通往Key关卡之分支
		if (MAP_BRANCH[idx]) {
			level.setKeyLevelBranch();
		}
		
		// 时间
		level.setTimeLimit(TIME_LIMITS[idx]);
		
		// 解锁名稱
		level.setLevelPassPropName(LEVEL_PASS_PROP_NAMES[idx]);
		
		// 让此关卡挂一块地图碎片
		level.setFallDownMapDebrisIdx(MAP_DEBRIS_IDXS[idx]);
		
		// 让此关卡挂一块钥匙碎片
		int[] keyDebrisIdx = KEY_DEBRIS_IDXS[idx];
		GameKeyDebris keyDebris = KEYS[keyDebrisIdx[0]].getDebris()[keyDebrisIdx[1]];
		level.setAvailableKeyDebris(keyDebris);
		
		// Set here and in the key level builders, but not in getTestLevel.
		level.setGemCollectBar(GameData.GEM_COLLECT_BAR[idx]);
		
		// 是否需要購買
		level.setIsNeedPurchase(GameData.PURCHASE[idx]);
		
		return level;
	}


	/**
	 * @param mapIndex index of KEY
	 */
	private static KeyLevel getKeyLevel(Context context, int mapIndex) {
		// Example: mapIndex 5 gives 72 + 5 = 77, whose pass name is "pass_5_key".
		int idx = MAP_COUNT * LEVEL_COUNT+ mapIndex;
		
		final KeyLevel level = new KeyLevel();
		// Key levels get no map branch and no map or key debris; instead they are tied to
		// KEYS[mapIndex] further down.
		level.setCellUsable(getSuitableCellUsable(context, idx));
		
		// Board 1 ~ N
		BaseGemBg[] gemBgs = BOARD_BGS[idx];
		int[] ratios = BOARD_BG_RATIOS[idx];
		Map<BaseGemBg, Integer> usableGemBgs = new HashMap<BaseGemBg, Integer>();
		for(int i = 0; i < gemBgs.length; i++ ) {
			usableGemBgs.put(gemBgs[i], ratios[i]);
		}
		level.setUsableGemBgs(usableGemBgs);
		
		// 一般珠子或特殊珠子
		level.setSpecialGemPercentage(SPECIAL_GEM_RATIOS[idx]); 	// % 出现機率
		
		// 盘面产生之珠子的比例
		BaseGem[] gems = GEMS_RATIO;
		int[] gemRatios = BOARD_GEM_RATIOS[idx];
		ArrayList<Pair<BaseGem, Integer>> usableGems = new ArrayList<Pair<BaseGem,Integer>>();
		for (int i = 0; i < gemRatios.length; i++) {
			if (gemRatios[i] > 0) {
				usableGems.add(new Pair<BaseGem, Integer>(gems[i], gemRatios[i]));
			}
		}
		level.setUsableGems(usableGems);
		
		// 拉霸座标
		level.setSpotXY(mSpotPos[idx]);
		
		// 时间
		level.setTimeLimit(TIME_LIMITS[idx]);
		
		// 解锁名稱
		level.setLevelPassPropName(LEVEL_PASS_PROP_NAMES[idx]);
		
		// 是哪一戳拼圖之關卡
		GameKey key = KEYS[mapIndex];
		// Links the level to the key with the same number as its map.
		level.setEnterGameKey(key);
		
		level.setGemCollectBar(GameData.GEM_COLLECT_BAR[idx]);
		
		// 是否需要購買
		level.setIsNeedPurchase(GameData.PURCHASE[idx]);
		
		return level;
	}
	
	/**
	 * Builds a key level at the same flat index as getKeyLevel, but with a single fixed background
	 * instead of the BOARD_BGS row.
	 */
	private static KeyLevel getTestKeyLevel(Context context, int mapIndex) {
		int idx = MAP_COUNT * LEVEL_COUNT+ mapIndex;
		
		final KeyTestLevel level =  new KeyTestLevel();
		level.setCellUsable(getSuitableCellUsable(context, idx));
		
		// Board 1 ~ N
		int[] ratios = BOARD_BG_RATIOS[idx];
		Map<BaseGemBg, Integer> usableGemBgs = new HashMap<BaseGemBg, Integer>();
		// Only the first ratio of the row is used, paired with the Level2GemBg instance.
		usableGemBgs.put(Level2GemBg.get(), ratios[0]);
		level.setUsableGemBgs(usableGemBgs);
		
		// 一般珠子或特殊珠子
		level.setSpecialGemPercentage(SPECIAL_GEM_RATIOS[idx]); 	// % 出现機率
		
		// 盘面产生之珠子的比例
		BaseGem[] gems = GEMS_RATIO;
		int[] gemRatios = BOARD_GEM_RATIOS[idx];
		ArrayList<Pair<BaseGem, Integer>> usableGems = new ArrayList<Pair<BaseGem,Integer>>();
		for (int i = 0; i < gemRatios.length; i++) {
			if (gemRatios[i] > 0) {
				usableGems.add(new Pair<BaseGem, Integer>(gems[i], gemRatios[i]));
			}
		}
		level.setUsableGems(usableGems);
		
		// 拉霸座标
		level.setSpotXY(mSpotPos[idx]);
		
		// 时间
		level.setTimeLimit(TIME_LIMITS[idx]);
		
		// 解锁名稱
		level.setLevelPassPropName(LEVEL_PASS_PROP_NAMES[idx]);
		
		// 是哪一戳拼圖之關卡
		GameKey key = KEYS[mapIndex];
		level.setEnterGameKey(key);
		
		level.setGemCollectBar(GameData.GEM_COLLECT_BAR[idx]);
		
		// 是否需要購買
		level.setIsNeedPurchase(GameData.PURCHASE[idx]);
		
		return level;
	}
	
	/**
	 * Private, so the class is never instantiated and is used only through its static members.
	 */
	private Setting(){}
	
	/**
	 * Returns the largest entry of GameData.TIME_LIMITS, starting from 0. An empty array, or one
	 * with no positive values, therefore returns 0. For example, {60, 90, 45} returns 90.
	 */
	public static int findMaxTimeLimit() {
		int max = 0;
		int[] maxArr = GameData.TIME_LIMITS;
		for (int i = 0; i < maxArr.length; i++) {
			max = Math.max(maxArr[i], max);
		}
		return max;
	}

}
