package com.selrelin.moaicitysdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.moaicitysdk.vo.UserItemVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many of each product the user owns, kept in the local store, and the purchases made here
 * that the next sync uploads.
 */
public class UserItemPool {
	private static final String TAG = UserItemPool.class.getSimpleName();

	private static final String FIELD_PRODUCTCODE = "productCode";
	private static final String FIELD_POINT = "point";
	private static final String JSON_BUYID = "BuyId";
	private static final String JSON_PRODUCTCODE = "ProductCode";
	private static final String JSON_POINT = "Point";

	private static final Map<String, UserItemVO> mUserItemMap = new HashMap<String, UserItemVO>();

	static synchronized void load(Context context) {
		mUserItemMap.clear();
		final Cursor c = MoaiCitySdkUtils.query(context, MoaiCityDataProvider.TABLE_USER_ITEM,
				UserItemVO.FIELDS);
		try {
			while (c.moveToNext()) {
				final UserItemVO iVo = new UserItemVO();
				iVo.fromCursor(c);
				mUserItemMap.put(iVo.getProductCode(), iVo);
			}
		} finally {
			c.close();
		}
	}

	public static synchronized long getUserItemCount(String productCode) {
		final UserItemVO iVo = mUserItemMap.get(productCode);
		return iVo == null ? 0 : iVo.getCount();
	}

	/**
	 * Buys one of the product with the user's points, here on the device: needs enough points and
	 * one left to sell. The purchase is kept for the next sync to upload.
	 */
	public static synchronized boolean buy(Context context, String productCode) {
		final ExtProductVO pVo = MoaiCitySdkUtils.getHelper().getProduct(productCode);
		final long point = UserPointPool.getUserPoint().getPoint();
		if (pVo == null || pVo.getSellableCount() <= 0 || point < pVo.getPoint()) {
			LogUtils.d(TAG, "Can't buy %1$s, Point: %2$s", productCode, point);
			return false;
		}
		UserPointPool.setPoint(context, point - pVo.getPoint());
		setUserItem(context, new UserItemVO(productCode, getUserItemCount(productCode) + 1));

		final ContentValues cv = new ContentValues();
		cv.put(FIELD_PRODUCTCODE, productCode);
		cv.put(FIELD_POINT, pVo.getPoint());
		MoaiCitySdkUtils.replace(context, MoaiCityDataProvider.TABLE_USER_BUY, cv);
		LogUtils.d(TAG, "Buy %1$s for %2$s", productCode, pVo.getPoint());
		return true;
	}

	private static void setUserItem(Context context, UserItemVO iVo) {
		mUserItemMap.put(iVo.getProductCode(), iVo);
		MoaiCitySdkUtils.replace(context, MoaiCityDataProvider.TABLE_USER_ITEM, iVo.toContentValues());
	}

	/**
	 * Replaces the user's items with the server's list plus the purchases not yet uploaded, and
	 * answers the points those purchases have spent.
	 */
	public static synchronized long updateUserItems(Context context, List<UserItemVO> userItems)
			throws JSONException {
		mUserItemMap.clear();
		MoaiCitySdkUtils.delete(context, MoaiCityDataProvider.TABLE_USER_ITEM, null, null);
		for (UserItemVO iVo : userItems) {
			setUserItem(context, iVo);
		}
		final JSONArray buys = getBuys(context);
		long point = 0;
		for (int i = 0; i < buys.length(); i++) {
			final String productCode = buys.getJSONObject(i).getString(JSON_PRODUCTCODE);
			setUserItem(context, new UserItemVO(productCode, getUserItemCount(productCode) + 1));
			point += buys.getJSONObject(i).getLong(JSON_POINT);
		}
		return point;
	}

	/**
	 * The purchases not yet uploaded.
	 */
	static synchronized JSONArray getBuys(Context context) throws JSONException {
		final JSONArray array = new JSONArray();
		final Cursor c = MoaiCitySdkUtils.query(context, MoaiCityDataProvider.TABLE_USER_BUY,
				new String[] { BaseColumns._ID, FIELD_PRODUCTCODE, FIELD_POINT });
		try {
			while (c.moveToNext()) {
				array.put(new JSONObject().put(JSON_BUYID, c.getLong(0))
						.put(JSON_PRODUCTCODE, c.getString(1)).put(JSON_POINT, c.getLong(2)));
			}
		} finally {
			c.close();
		}
		return array;
	}

	/**
	 * Forgets the purchases of getBuys once the server has them.
	 */
	static synchronized void removeBuys(Context context, JSONArray buys) throws JSONException {
		for (int i = 0; i < buys.length(); i++) {
			MoaiCitySdkUtils.delete(context, MoaiCityDataProvider.TABLE_USER_BUY,
					BaseColumns._ID + "=?", new String[] { buys.getJSONObject(i).getString(JSON_BUYID) });
		}
	}

	public static synchronized void print() {
		LogUtils.d(TAG, "UserItems: %1$s", mUserItemMap.values());
	}
}
