/*
 * One of a key's nine pieces: it remembers the key's tile column and the level that yields it, and
 * picks its sprite tile from its own index.
 */
package com.selrelin.raraku.config.key;

import com.selrelin.raraku.config.BaseGameDebris;
import com.selrelin.raraku.config.level.BaseGameLevel;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

public class GameKeyDebris extends BaseGameDebris {

	private static final String TAG = GameKeyDebris.class.getSimpleName();

	private BaseGameLevel mAvailableLevel;
	private final int mKeyTileIdx;

	GameKeyDebris(int keyTileIdx, int dockTileIdx) {
		super(dockTileIdx);
		mKeyTileIdx = keyTileIdx;
	}

	public void setAvailableLevel(BaseGameLevel level) {
		mAvailableLevel = level;
	}

	public BaseGameLevel getAvailableLevel() {
		return mAvailableLevel;
	}

	@Override
	public int getDebrisType() {
		return 3;
	}

	@Override
	public void initSprite(MoaibotTiledSprite sprite) {
		int index = getIndex();
		// The first six pieces share one tile row; the rest come from the key's own column
		if (index <= 5) {
			sprite.setCurrentTileIndex(3, index);
		} else {
			// Example: index 7 on key column 2 shows tile (1, 2), so indexes 6 to 8 map to 0 to 2.
			sprite.setCurrentTileIndex(index - 6, mKeyTileIdx);
		}
	}
}
