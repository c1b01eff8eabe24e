package com.selrelin.moaicitysdk.vo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

/**
 * The user's point balance; one row in the local store.
 */
public class UserPointVO implements CursorableIntf {
	public static final String FIELD_POINT = "point";
	public static final String[] FIELDS = new String[] { FIELD_POINT };

	private long mPoint;

	public long getPoint() {
		return mPoint;
	}

	public void setPoint(long point) {
		mPoint = point;
	}

	@Override
	public void toCursor(MatrixCursor cursor) {
		cursor.addRow(new Object[] { mPoint });
	}

	@Override
	public int fromCursor(Cursor cursor) {
		int i = 0;
		mPoint = cursor.getLong(i++);
		return i;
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
