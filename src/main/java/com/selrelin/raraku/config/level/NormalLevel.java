/*
 * Ordinary level at a position inside a map. It drops one debris piece of its map, may carry one
 * key debris piece, and links to its neighboring levels across map boundaries. It unlocks when it
 * is passed itself or when the level before it is passed, and the first level of the first map is
 * always open.
 */
package com.selrelin.raraku.config.level;

import android.content.Context;

import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.MapDebrisGem;
import com.selrelin.raraku.config.key.GameKeyDebris;
import com.selrelin.raraku.config.map.GameMap;
import com.selrelin.raraku.config.map.GameMapDebris;

public class NormalLevel extends BaseGameLevel {

	private MapDebrisGem[] mFallDownDebris;

	private final int mLevelIndex;
	private int mMapDebrisIdx;
	private GameKeyDebris mKeyDebris;

	public NormalLevel(int levelIdx) {
		mLevelIndex = levelIdx;
	}

	public void setFallDownMapDebrisIdx(int mapDebrisIdx) {
		mMapDebrisIdx = mapDebrisIdx;
	}

	/**
	 * Also registers this level on the debris, so the key can check completion through isPassed.
	 */
	public void setAvailableKeyDebris(GameKeyDebris debris) {
		mKeyDebris = debris;
		mKeyDebris.setAvailableLevel(this);
	}

	@Override
	public int getLevelType() {
		return LEVEL_NORMAL;
	}

	public int getLevelIndex() {
		return mLevelIndex;
	}

	@Override
	public MapDebrisGem[] getFallDownDebrisGem() {
		// Built once on the first call, so setGameMap and setFallDownMapDebrisIdx must come before
		// it; later changes to either are not reflected.
		if (mFallDownDebris == null) {
			mFallDownDebris = new MapDebrisGem[] { new MapDebrisGem(
					getMapDebris()) };
		}
		return mFallDownDebris;
	}

	public GameMapDebris getMapDebris() {
		return getGameMap().getDebris()[mMapDebrisIdx];
	}

	public GameKeyDebris getKeyDebris() {
		return mKeyDebris;
	}

	public NormalLevel getPreLevel() {
		// At index 0 the previous level is the last level of the previous map, or null on the
		// first map.
		if (mLevelIndex <= 0) {
			GameMap preMap = getGameMap().getPreGameMap();
			return preMap == null ? null : preMap.getLastLevel();
		} else {
			return getGameMap().getLevel(mLevelIndex - 1);
		}
	}

	public NormalLevel getNextLevel() {
		// Past the last index, this moves to level 0 of the next map, or null if there is none.
		if ((mLevelIndex + 1) >= getGameMap().getLevelCount()) {
			GameMap nextMap = getGameMap().getNextGameMap();
			return nextMap == null ? null : nextMap.getLevel(0);
		} else {
			return getGameMap().getLevel(mLevelIndex + 1);
		}
	}

	@Override
	public boolean isUnlock(Context context) {
		if (isPassed(context)) return true;

		if ((getLevelIndex() - 1) >= 0) {
			BaseGameLevel prev = getGameMap().getLevel(getLevelIndex() - 1);
			return prev.isPassed(context);
		} else if ((getGameMap().getMapIndex() - 1) >= 0) {
			BaseGameLevel prevMapLevel = Setting.MAPS[getGameMap()
					.getMapIndex() - 1].getLastLevel();
			return prevMapLevel.isPassed(context);
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		return "Normal Level(Map: " + getGameMap().getMapIndex() + ", Level: "
				+ mLevelIndex + ")";
	}
}
