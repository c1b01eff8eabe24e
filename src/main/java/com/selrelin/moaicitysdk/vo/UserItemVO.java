/*
 * Holds how many of one product the user owns. It is read from server JSON or a local cursor row
 * and written as a ContentValues row. UserItemPool keys its map by the product code.
 */
package com.selrelin.moaicitysdk.vo;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many of a product the user owns.
 */
public class UserItemVO {
	protected static final String JSON_PRODUCTCODE = "ProductCode";
	protected static final String JSON_COUNT = "Count";

	public static final String FIELD_PRODUCTCODE = "productCode";
	public static final String FIELD_COUNT = "count";
	/**
	 * fromCursor reads the code at 0 and the count at 1, so a query must use this order.
	 */
	public static final String[] FIELDS = new String[] { FIELD_PRODUCTCODE, FIELD_COUNT };

	private String mProductCode;
	private long mCount;

	public UserItemVO() {
	}

	public UserItemVO(String productCode, long count) {
		mProductCode = productCode;
		mCount = count;
	}

	public String getProductCode() {
		return mProductCode;
	}

	public long getCount() {
		return mCount;
	}

	public void fromJSON(JSONObject json) throws JSONException {
		mProductCode = json.getString(JSON_PRODUCTCODE);
		// A missing code throws; a missing count becomes 0.
		mCount = json.optLong(JSON_COUNT, 0);
	}

	public void fromCursor(Cursor cursor) {
		int i = 0;
		mProductCode = cursor.getString(i++);
		// Columns are read by position, not by name.
		mCount = cursor.getLong(i++);
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_PRODUCTCODE, mProductCode);
		cv.put(FIELD_COUNT, mCount);
		return cv;
	}

	@Override
	public String toString() {
		return mProductCode + ":" + mCount;
	}
}
