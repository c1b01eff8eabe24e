// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.pool;

import java.util.ArrayList;

/**
 * Pool of reusable items. The constructor allocates the initial items at once; an empty pool
 * allocates pGrowth more on obtain. The item recycled last is handed out first.
 */
public abstract class GenericPool<T> {
	private final ArrayList<T> mAvailableItems = new ArrayList<T>();
	private final int mGrowth;
	private int mUnrecycledCount;

	public GenericPool() {
		this(0);
	}

	public GenericPool(final int pInitialSize) {
		this(pInitialSize, 1);
	}

	public GenericPool(final int pInitialSize, final int pGrowth) {
		mGrowth = Math.max(1, pGrowth);
		if (pInitialSize > 0) {
			batchAllocatePoolItems(pInitialSize);
		}
	}

	protected abstract T onAllocatePoolItem();

	protected void onHandleRecycleItem(final T pItem) {
	}

	protected void onHandleObtainItem(final T pItem) {
	}

	public synchronized int getUnrecycledCount() {
		return mUnrecycledCount;
	}

	public synchronized void batchAllocatePoolItems(final int pCount) {
		for (int i = 0; i < pCount; i++) {
			mAvailableItems.add(onAllocatePoolItem());
		}
	}

	public synchronized T obtainPoolItem() {
		if (mAvailableItems.isEmpty()) {
			batchAllocatePoolItems(mGrowth);
		}
		final T item = mAvailableItems.remove(mAvailableItems.size() - 1);
		onHandleObtainItem(item);
		mUnrecycledCount++;
		return item;
	}

	public synchronized void recyclePoolItem(final T pItem) {
		if (pItem == null) {
			throw new IllegalArgumentException("Cannot recycle null item!");
		}
		onHandleRecycleItem(pItem);
		mAvailableItems.add(pItem);
		mUnrecycledCount--;
	}
}
