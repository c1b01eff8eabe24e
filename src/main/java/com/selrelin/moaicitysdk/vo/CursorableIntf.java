package com.selrelin.moaicitysdk.vo;

import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * A VO that goes to and from a Cursor row, its columns in the VO's FIELDS order.
 */
public interface CursorableIntf {

	/**
	 * Adds this VO as one row.
	 */
	void toCursor(MatrixCursor cursor);

	/**
	 * Reads the current row by column position; returns the next free column index.
	 */
	int fromCursor(Cursor cursor);
}
