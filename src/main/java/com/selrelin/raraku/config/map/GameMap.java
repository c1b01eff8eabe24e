/*
 * Groups a map's normal levels and its key level, and points each of them back to this map in the
 * constructor. It also creates one debris piece per LEVEL_COUNT slot. Neighbouring maps are looked
 * up by index in Setting.MAPS. Pass and unlock state is read through a Context, from each level or
 * from RarakuUtils. Two maps are equal when their texture paths match.
 */
package com.selrelin.raraku.config.map;

import android.content.Context;

import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.KeyLevel;
import com.selrelin.raraku.config.level.NormalLevel;

public class GameMap {

	public static final int LEVEL_COUNT = 9;
	/**
	 * There is one debris piece per level slot, so nine pieces; this count does not depend on the
	 * length of the levels array passed in.
	 */
	public static final int DEBRIS_COUNT = LEVEL_COUNT;
	private final String mTexturePath;
	private final int mMapIndex;
	private final NormalLevel[] mLevels;
	private final KeyLevel mKeyLevel;

	private final GameMapDebris[] mDebris;
	
	private final String mMapUnlockPropName;

	public GameMap(String texturePath, int mapIndex, NormalLevel[] levels,
			KeyLevel keyLevel, String unlockPropName) {
		mTexturePath = texturePath;
		mMapIndex = mapIndex;
		mLevels = levels;
		// Each level is linked back to this map here, so every element of levels must be non-null.
		for (int i = 0; i < levels.length; i++) {
			BaseGameLevel normalLevel = levels[i];
			normalLevel.setGameMap(this);
		}

		mKeyLevel = keyLevel;
		mKeyLevel.setGameMap(this);

		// Each piece gets its slot number, 0 to 8, as its tile index.
		mDebris = new GameMapDebris[DEBRIS_COUNT];
		for (int i = 0; i < mDebris.length; i++) {
			mDebris[i] = new GameMapDebris(this, i);
		}

		mMapUnlockPropName = unlockPropName;
	}

	public int getMapIndex() {
		return mMapIndex;
	}

	public int getLevelCount() {
		return mLevels.length;
	}

	public NormalLevel getLevel(int index) {
		return mLevels[index];
	}

	public NormalLevel getLastLevel() {
		return mLevels[mLevels.length - 1];
	}

	public KeyLevel getKeyLevel() {
		return mKeyLevel;
	}

	/**
	 * Returns the first level in array order that reports a branch, or null if none does.
	 */
	public NormalLevel findBranchLevel() {
		NormalLevel branchLevel = null;

		NormalLevel[] levels = mLevels;
		for (int i = 0; i < levels.length; i++) {
			NormalLevel normalLevel = levels[i];
			if (normalLevel.hasBranch()) {
				branchLevel = normalLevel;
				break;
			}
		}
		return branchLevel;
	}

	/**
	 * Relies on this map being stored at position mMapIndex in Setting.MAPS; map 0 has no
	 * predecessor.
	 */
	public GameMap getPreGameMap() {
		if (mMapIndex <= 0) {
			return null;
		}

		return Setting.MAPS[mMapIndex - 1];
	}

	/**
	 * Returns null for the last map: with three maps, index 2 gives 3 >= 3.
	 */
	public GameMap getNextGameMap() {
		if (mMapIndex + 1 >= Setting.MAPS.length) {
			return null;
		}

		return Setting.MAPS[mMapIndex + 1];
	}

	/**
	 * The result keeps being overwritten, so it is the level index of the last passed level in
	 * array order, not a count of passed levels. It is -1 when none has been passed, and earlier
	 * levels need not be passed.
	 */
	public int getLastPassIndex(Context context) {
		int lastIndex = -1;

		NormalLevel[] levels = mLevels;
		for (int i = 0; i < levels.length; i++) {
			NormalLevel normalLevel = levels[i];
			if (normalLevel.isPassed(context)) {
				lastIndex = normalLevel.getLevelIndex();
			}
		}

		return lastIndex;
	}

	public GameMapDebris[] getDebris() {
		return mDebris;
	}

	public String getMapUnlockPropName() {
		return mMapUnlockPropName;
	}

	public boolean isUnlock(Context context) {
		return RarakuUtils.isMapUnlock(context, this);
	}

	/**
	 * Only the normal levels are checked, not the key level; an empty levels array gives true.
	 */
	public boolean isAllPass(Context context) {
		for (BaseGameLevel level : mLevels) {
			if (!level.isPassed(context)) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * A map with a null texture path equals no other map under this method, itself included.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof GameMap){
			GameMap map = (GameMap)o;
			return mTexturePath != null && mTexturePath.equals(map.mTexturePath);
			
		}
		return super.equals(o);
	}
	
	
}
