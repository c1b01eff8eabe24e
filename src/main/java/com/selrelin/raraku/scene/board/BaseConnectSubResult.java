/*
 * Holds the fall results shared by every kind of connection sub-result: a group of fall batches
 * and a single batch for debris, both sized from the board dimensions and cleared together by
 * reset.
 */
package com.selrelin.raraku.scene.board;

public class BaseConnectSubResult {
	private final FallDownGroup mFallDownGroup;
	private final FallDownBatch mDebrisFallDownBatch;

	BaseConnectSubResult(int xCount, int yCount) {
		mFallDownGroup = new FallDownGroup(xCount, yCount);
		mDebrisFallDownBatch = new FallDownBatch(yCount);
	}

	public FallDownGroup getFallDownGroup() {
		return mFallDownGroup;
	}

	public FallDownBatch getDebrisFallDownBatch() {
		return mDebrisFallDownBatch;
	}

	void reset() {
		mFallDownGroup.reset();
		mDebrisFallDownBatch.reset();
	}

}
