/*
 * Gathers fall pairs into batches drawn from a pool. startBatch takes a batch, the addFallDownPair
 * overloads fill it, and stopBatch either keeps it in the list or returns it to the pool when it
 * is empty. reset hands every kept batch back to the pool, which clears it, so batches are reused
 * across steps.
 */
package com.selrelin.raraku.scene.board;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.config.gem.BaseDebrisGem;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.scene.BoardCell;

import java.util.ArrayList;

import org.anddev.andengine.util.pool.GenericPool;

public class FallDownGroup {
	private static final String TAG = FallDownGroup.class.getSimpleName();

	private final ArrayList<FallDownBatch> mBatchList;

	private final FallDownColumnPool mBatchPool;

	private FallDownBatch mCurBatch = null;

	FallDownGroup(int xCount, int yCount) {
		mBatchList = new ArrayList<FallDownBatch>(xCount);
		mBatchPool = new FallDownColumnPool(xCount, yCount);

		LogUtils.d(TAG, "FallDownGroup: [%1$s,%2$s]", xCount, yCount);
	}

	void startBatch() {
		mCurBatch = mBatchPool.obtainPoolItem();
	}

	void addFallDownPair(BoardCell fromCell, BoardCell toCell) {
		// Pairs added outside a startBatch and stopBatch span are dropped silently.
		if (mCurBatch != null) {
			mCurBatch.addFallDownPair(fromCell, toCell);
		}
	}

	void addFallDownPair(BaseGem newGem, int fallDownDistance, BoardCell toCell) {
		if (mCurBatch != null) {
			mCurBatch.addFallDownPair(newGem, fallDownDistance, toCell);
		}
	}
	
	void addFallDownPair(BaseDebrisGem debrisGem,BoardCell toCell){
		if (mCurBatch != null) {
			mCurBatch.addFallDownPair(debrisGem, toCell);
		}
	}

	void stopBatch() {
		if (mCurBatch != null) {
			final int pairCount = mCurBatch.getFallDownPairCount();
			// Empty batches are recycled at once, so getBatchList holds only batches with at least
			// one pair.
			if (pairCount == 0) {
				mBatchPool.recyclePoolItem(mCurBatch);
			} else {
				mBatchList.add(mCurBatch);
			}
			mCurBatch = null;
		}
	}

	public ArrayList<FallDownBatch> getBatchList() {
		return mBatchList;
	}

	void reset() {
		ArrayList<FallDownBatch> list = mBatchList;

		// Recycling runs FallDownBatch.reset through onHandleRecycleItem before the list is
		// cleared.
		for (int i = 0, count = list.size(); i < count; i++) {
			FallDownBatch item = list.get(i);
			mBatchPool.recyclePoolItem(item);
		}
		list.clear();
	}

	private static class FallDownColumnPool extends GenericPool<FallDownBatch> {
		private final int mYCount;

		public FallDownColumnPool(int xCount, int yCount) {
			LogUtils.d(TAG, "FallDownColumnPool: %1$s", yCount);

			mYCount = yCount;
			// Preallocates xCount batches, each with room for yCount pairs.
			this.batchAllocatePoolItems(xCount);
		}

		@Override
		protected FallDownBatch onAllocatePoolItem() {
			return new FallDownBatch(mYCount);
		}

		@Override
		protected void onHandleRecycleItem(FallDownBatch pItem) {
			pItem.reset();
		}

	}
}
