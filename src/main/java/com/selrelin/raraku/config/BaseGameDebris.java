/*
 * Defines the shared base for collectible pieces. Each piece keeps a fixed index set at
 * construction, and subclasses supply a type code and set up their sprite. Equality and hashing
 * both combine the type code with the index, so pieces of different types that share an index stay
 * distinct in hash-based collections.
 */
package com.selrelin.raraku.config;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

/**
 * 主要是Key地圖条形图的碎片與Key的碎片之基類
 */
public abstract class BaseGameDebris {
	private static final String TAG = BaseGameDebris.class.getSimpleName();
	
	protected static final int DEBRIS_TYPE_MAP = 1;
	protected static final int DEBRIS_TYPE_GEM = 2;
	protected static final int DEBRIS_TYPE_KEY = 3;
	
	private final int mIndex;
	
	public BaseGameDebris(int index) {
		mIndex = index;
	}
	
	/**
	 * 代表此碎片是第幾個
	 */
	public int getIndex() {
		return this.mIndex;
	}
	
	/**
	 * 碎片是哪一種類
	 * @return DEBRIS_TYPE_KEY, DEBRIS_TYPE_MAP, or DEBRIS_TYPE_GEM
	 */
	public abstract int getDebrisType();
	
	/**
	 * 初始化碎片圖片
	 * @param icon
	 */
	public abstract void initSprite(MoaibotTiledSprite icon);

	@Override
	public boolean equals(Object o) {
		if (o instanceof BaseGameDebris) {
			BaseGameDebris gd = (BaseGameDebris) o;
			return (gd.getDebrisType() == this.getDebrisType())
					&& (gd.mIndex == this.mIndex);
		} else {
			// A non-debris object falls back to Object identity, so it never equals a piece.
			return super.equals(o);
		}
	}

	/**
	 * For example, type code 3 with index 2 hashes to 3 * 31 + 2 = 95.
	 */
	@Override
	public int hashCode() {
		// Built from the same type and index that equals compares.
		return getDebrisType() * 31 + mIndex;
	}
	
	
}
