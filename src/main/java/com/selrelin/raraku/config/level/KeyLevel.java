/*
 * Boss-type level entered through a key. It unlocks once every piece of that key is collected, and
 * its falling debris gems wrap the debris of the key's bonus gem.
 */
package com.selrelin.raraku.config.level;

import android.content.Context;

import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.gem.GameGemDebris;
import com.selrelin.raraku.config.gem.GemDebrisGem;
import com.selrelin.raraku.config.key.GameKey;

public class KeyLevel extends BaseGameLevel {

	private GemDebrisGem[] mFallDownDebrisGem;

	private GameKey mKey;

	/**
	 * Must run before getBonusGem, isUnlock or getFallDownDebrisGem, which all read mKey or the
	 * array built here. It also links the key back to this level.
	 */
	public void setEnterGameKey(GameKey enterKey) {
		mKey = enterKey;
		mKey.setBelongLevel(this);
		GameGemDebris[] debris = mKey.getBonusGem().getDebris();
		mFallDownDebrisGem = new GemDebrisGem[debris.length];
		for (int i = 0; i < mFallDownDebrisGem.length; ++i) {
			GameGemDebris oldDebris = debris[i];
			mFallDownDebrisGem[i] = new GemDebrisGem(oldDebris);
		}
	}

	public BaseSpecialGem getBonusGem() {
		return mKey.getBonusGem();
	}

	@Override
	public int getLevelType() {
		return LEVEL_BOSS;
	}

	@Override
	public GemDebrisGem[] getFallDownDebrisGem() {
		return mFallDownDebrisGem;
	}

	@Override
	public boolean isUnlock(Context context) {
		return mKey.isComplete(context);
	}

	@Override
	public String toString() {
		return "Key Level(" + getGameMap().getMapIndex() + ")";
	}

}
