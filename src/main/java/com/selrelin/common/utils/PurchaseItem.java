package com.selrelin.common.utils;

import com.selrelin.common.R;

/**
 * The purchasable items. Only the unlock key is named by the code; its price and point count are
 * not in the tree.
 */
public enum PurchaseItem {
	ItemKey("key", 0.0, 1, R.string.purchase_item_key, false, false);

	private final String mItemCode;
	private final double mTwmFee;
	private final int mPoint;
	private final int mPointNameResId;
	private final boolean mGamePoint;
	private final boolean mMoaiCityPoint;

	private PurchaseItem(String itemCode, double twmFee, int point, int pointNameResId, boolean gamePoint, boolean moaiCityPoint) {
		mItemCode = itemCode;
		mTwmFee = twmFee;
		mPoint = point;
		mPointNameResId = pointNameResId;
		mGamePoint = gamePoint;
		mMoaiCityPoint = moaiCityPoint;
	}

	public String getItemCode() {
		return mItemCode;
	}

	public double getTwmFee() {
		return mTwmFee;
	}

	public int getPoint() {
		return mPoint;
	}

	public int getPointNameResId() {
		return mPointNameResId;
	}

	public boolean isGamePoint() {
		return mGamePoint;
	}

	public boolean isMoaiCityPoint() {
		return mMoaiCityPoint;
	}
}
