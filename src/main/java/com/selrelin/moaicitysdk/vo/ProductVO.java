/*
 * Holds one store product, filled through setters. Only the code, the count and the price in
 * points can be read back. UserItemPool compares the user's balance with getPoint before a
 * purchase.
 */
package com.selrelin.moaicitysdk.vo;

/**
 * A product of a store: sold for getPoint() points, getCount() of them to sell.
 */
public class ProductVO {
	private String mProductKey;
	private String mGameKey;
	private String mStoreKey;
	private String mProductCode;
	/**
	 * Kept as given; nothing here sorts by it.
	 */
	private long mOrder;
	private long mCount;
	private String mDisplayType;
	/**
	 * A string flag kept as given, not turned into a boolean.
	 */
	private String mIsBuyable;
	/**
	 * The price a local purchase takes off the balance.
	 */
	private long mPoint;
	private long mMoaiPoint;
	/**
	 * Like mIsBuyable, a string kept as given.
	 */
	private String mIsSellable;
	private long mSellPoint;

	public void setProductKey(String productKey) {
		mProductKey = productKey;
	}

	public void setGameKey(String gameKey) {
		mGameKey = gameKey;
	}

	public void setStoreKey(String storeKey) {
		mStoreKey = storeKey;
	}

	public String getProductCode() {
		return mProductCode;
	}

	public void setProductCode(String productCode) {
		mProductCode = productCode;
	}

	public void setOrder(long order) {
		mOrder = order;
	}

	public long getCount() {
		return mCount;
	}

	public void setCount(long count) {
		mCount = count;
	}

	public void setDisplayType(String displayType) {
		mDisplayType = displayType;
	}

	public void setIsBuyable(String isBuyable) {
		mIsBuyable = isBuyable;
	}

	public long getPoint() {
		return mPoint;
	}

	public void setPoint(long point) {
		mPoint = point;
	}

	public void setMoaiPoint(long moaiPoint) {
		mMoaiPoint = moaiPoint;
	}

	public void setIsSellable(String isSellable) {
		mIsSellable = isSellable;
	}

	public void setSellPoint(long sellPoint) {
		mSellPoint = sellPoint;
	}
}
