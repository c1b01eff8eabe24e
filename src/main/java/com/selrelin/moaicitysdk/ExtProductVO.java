package com.selrelin.moaicitysdk;

import android.content.Context;

import com.selrelin.moaicitysdk.MoaiCitySDK.PRODUCT_VISIBILITY;
import com.selrelin.moaicitysdk.vo.ProductVO;

/**
 * A product with its resources and visibility. Its icon, name and description are the game's
 * product_icon_, product_name_ and product_desp_ followed by the product code without its game
 * prefix (raraku_gem_gold_test gives product_name_gem_gold_test); 0 when the game has none.
 */
public class ExtProductVO extends ProductVO {
	private int mProductIconResId;
	private int mProductNameResId;
	private int mProductDespResId;
	private PRODUCT_VISIBILITY mVisibility = PRODUCT_VISIBILITY.VISIBLE;

	public void fillResource(Context context) {
		final String name = getProductCode().substring(getProductCode().indexOf('_') + 1);
		mProductIconResId = MoaiCitySdkUtils.getResId(context, "product_icon_" + name, "drawable");
		mProductNameResId = MoaiCitySdkUtils.getResId(context, "product_name_" + name, "string");
		mProductDespResId = MoaiCitySdkUtils.getResId(context, "product_desp_" + name, "string");
	}

	public int getProductIconResId() {
		return mProductIconResId;
	}

	public int getProductNameResId() {
		return mProductNameResId;
	}

	public int getProductDespResId() {
		return mProductDespResId;
	}

	/**
	 * How many are left to sell to this user: the product's count less the ones the user owns.
	 */
	public long getSellableCount() {
		return Math.max(0, getCount() - UserItemPool.getUserItemCount(getProductCode()));
	}

	public PRODUCT_VISIBILITY getVisibility() {
		return mVisibility;
	}

	public void setVisibility(PRODUCT_VISIBILITY visibility) {
		mVisibility = visibility;
	}
}
