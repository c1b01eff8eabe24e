package com.selrelin.moaicitysdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A store and its products, in the order they were added. Its name is the game's string
 * store_name_&lt;store code&gt;, when there is one.
 */
public class ExtStoreVO {
	private String mGameKey;
	private String mStoreCode;
	private String mStoreKey;
	private final List<ExtProductVO> mProductList = new ArrayList<ExtProductVO>();
	private int mStoreNameResId;

	public void setGameKey(String gameKey) {
		mGameKey = gameKey;
	}

	public String getStoreCode() {
		return mStoreCode;
	}

	public void setStoreCode(String storeCode) {
		mStoreCode = storeCode;
	}

	public void setStoreKey(String storeKey) {
		mStoreKey = storeKey;
	}

	public void addProduct(ExtProductVO product) {
		mProductList.add(product);
	}

	public List<ExtProductVO> getProductList() {
		return mProductList;
	}

	public void fillResource(Context context) {
		mStoreNameResId = MoaiCitySdkUtils.getResId(context, "store_name_" + mStoreCode, "string");
	}

	/**
	 * 0 when the game has no name for the store.
	 */
	public int getStoreNameResId() {
		return mStoreNameResId;
	}
}
