/*
 * Holds a fixed array of reusable fall pairs, one slot per row, filled in order by the three
 * addFallDownPair overloads.
 */
package com.selrelin.raraku.scene.board;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.config.gem.BaseDebrisGem;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.scene.BoardCell;

public class FallDownBatch {
	private static final String TAG = FallDownBatch.class.getSimpleName();

	private final FallDownPair[] mFallDowns;
	private int mCount;

	FallDownBatch(int yCount) {
		mCount = 0;
		LogUtils.d(TAG, "FallDownBatch: %1$s", yCount);

		// All yCount pairs are created up front and reused; adding more than yCount pairs before
		// reset throws ArrayIndexOutOfBoundsException.
		mFallDowns = new FallDownPair[yCount];
		for (int i = 0; i < mFallDowns.length; i++) {
			mFallDowns[i] = new FallDownPair();
		}
	}

	void addFallDownPair(BoardCell fromCell, BoardCell toCell) {
		LogUtils.d(TAG, "Add FallDownPair: %1$s / %2$s", mCount, mFallDowns.length);

		// mCount is both the next free slot and the number of pairs filled so far.
		mFallDowns[mCount++].setExistGemFallDown(fromCell, toCell);
	}

	void addFallDownPair(BaseGem newGem, int fallDownDistance, BoardCell toCell) {
		mFallDowns[mCount++].setNewGemFallDown(newGem, fallDownDistance, toCell);
	}
	
	void addFallDownPair(BaseDebrisGem debrisGem, BoardCell toCell){
		mFallDowns[mCount++].setDebirsGemFallDown(debrisGem, toCell);
	}

	public int getFallDownPairCount() {
		return mCount;
	}

	public FallDownPair getFallDownPair(int index) {
		return mFallDowns[index];
	}

	public void reset() {
		// Resets every slot, not just the filled ones, then rewinds the counter.
		for (int i = 0; i < mFallDowns.length; i++) {
			mFallDowns[i].reset();
		}
		mCount = 0;
	}

}
