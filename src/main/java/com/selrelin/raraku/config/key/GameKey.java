/*
 * A key built from nine debris pieces, each tied to a level through GameKeyDebris. The key is
 * complete once every piece's level reports passed. The constructor creates the pieces and links
 * the bonus gem back to this key, and KeyLevel fills in the owning level afterwards.
 */
package com.selrelin.raraku.config.key;

import android.content.Context;

import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.level.KeyLevel;

public class GameKey {

	private KeyLevel mBelongLevel;
	private final int mTileIdx;
	private final GameKeyDebris[] mDebris;

	private final BaseSpecialGem mBonusGem;

	public GameKey(int tileIdx, BaseSpecialGem bonusGem) {
		mTileIdx = tileIdx;
		mDebris = new GameKeyDebris[9];
		for (int i = 0; i < mDebris.length; ++i)
			mDebris[i] = new GameKeyDebris(mTileIdx, i);
		mBonusGem = bonusGem;
		mBonusGem.setBelongKey(this);
	}

	public KeyLevel getBelongLevel() {
		return mBelongLevel;
	}

	public void setBelongLevel(KeyLevel level) {
		mBelongLevel = level;
	}

	public GameKeyDebris[] getDebris() {
		return mDebris;
	}

	public BaseSpecialGem getBonusGem() {
		return mBonusGem;
	}

	public boolean isComplete(Context context) {
		for (GameKeyDebris debris : mDebris)
			if (!debris.getAvailableLevel().isPassed(context)) return false;

		return true;
	}

	public int getCollectedDebrisCount(Context context) {
		int mCollectedDebris = 0;
		for (GameKeyDebris debris : mDebris) {
			if (debris.getAvailableLevel().isPassed(context)) mCollectedDebris++;
		}
		return mCollectedDebris;
	}
}
