package com.selrelin.moaicitysdk.vo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * The user's point balance; one row in the local store.
 */
public class UserPointVO {
	public static final String FIELD_POINT = "point";
	public static final String[] FIELDS = new String[] { FIELD_POINT };

	private long mPoint;

	public long getPoint() {
		return mPoint;
	}

	public void setPoint(long point) {
		mPoint = point;
	}

	public void fromCursor(Cursor cursor) {
		mPoint = cursor.getLong(0);
	}

	/**
	 * Always row 1: there is one balance.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(BaseColumns._ID, 1);
		cv.put(FIELD_POINT, mPoint);
		return cv;
	}

	@Override
	public String toString() {
		return "point:" + mPoint;
	}
}
