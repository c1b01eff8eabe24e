/*
 * Pool that remembers every item it hands out and returns items to the underlying GenericPool when
 * they ask for it. onHandleObtainItem adds each obtained item to mUsedPool. onUpdate runs as an
 * engine update handler and recycles the items whose isWaitRecycle is true, while recycle and
 * reset return all of them. recyclePoolItem is the one path back: it returns the item to the pool,
 * drops it from mUsedPool and calls its recycled hook.
 */
package com.selrelin.raraku;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.util.pool.GenericPool;

public abstract class AutoRecyclePool<T extends RecyclableIntf> extends GenericPool<T> implements IUpdateHandler {
	// ===========================================================
	// Fields
	// ===========================================================

	private final ArrayList<T> mUsedPool;

	// ===========================================================
	// Constructors
	// ===========================================================

	public AutoRecyclePool(final int pInitialSize, final int pGrowth) {
		super(pInitialSize, pGrowth);

		this.mUsedPool = new ArrayList<T>(pInitialSize);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onHandleObtainItem(final T pItem) {
		mUsedPool.add(pItem);
	}

	protected boolean isWaitRecycle(final T pItem) {
		return pItem.isWaitRecycle();
	}

	public void recycle() {
		final ArrayList<T> usedPool = this.mUsedPool;
		// Walks from the end because recyclePoolItem removes the item from this list; a forward
		// walk would skip the entry after each removal.
		for (int i = usedPool.size() - 1; i >= 0 ; i--) {
			final T item = usedPool.get(i);
			this.recyclePoolItem(item);
		}
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		final ArrayList<T> usedPool = this.mUsedPool;
		for (int i = usedPool.size() - 1; i >= 0 ; i--) {
			final T item = usedPool.get(i);
			if (this.isWaitRecycle(item)) {
				this.recyclePoolItem(item);
			}
		}
	}

    @Override
    public void reset() {
		recycle();
    }

	// ===========================================================
	// Methods
	// ===========================================================


	public int getUsedCount() {
		return mUsedPool.size();
	}

	@Override
	public synchronized void recyclePoolItem(final T pItem) {
		super.recyclePoolItem(pItem);
		mUsedPool.remove(pItem);
		pItem.recycled();
	}

	public T getUsedItem(int index) {
		return mUsedPool.get(index);
	}
}
