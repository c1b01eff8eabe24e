/*
 * Holds the point balance in one UserPointVO. load swaps in a new instance read from the store,
 * and setPoint changes the current instance and writes it through.
 */
package com.selrelin.moaicitysdk;

import android.content.Context;
import android.database.Cursor;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.moaicitysdk.vo.UserPointVO;

/**
 * The user's point balance, kept in the local store. Only a sync with the server changes it,
 * besides a local purchase.
 */
public class UserPointPool {
	private static final String TAG = UserPointPool.class.getSimpleName();

	/**
	 * A default VO until load runs.
	 */
	private static UserPointVO mUserPoint = new UserPointVO();

	public static UserPointVO getUserPoint() {
		return mUserPoint;
	}

	static synchronized void load(Context context) {
		final UserPointVO pVo = new UserPointVO();
		final Cursor c = MoaiCitySdkUtils.query(context, MoaiCityDataProvider.TABLE_USER_POINT,
				UserPointVO.FIELDS);
		try {
			// An empty table leaves the new VO at its defaults.
			if (c.moveToFirst()) {
				pVo.fromCursor(c);
			}
		} finally {
			c.close();
		}
		// Swapped in only after the cursor is read and closed.
		mUserPoint = pVo;
	}

	static synchronized void setPoint(Context context, long point) {
		mUserPoint.setPoint(point);
		MoaiCitySdkUtils.replace(context, MoaiCityDataProvider.TABLE_USER_POINT,
				mUserPoint.toContentValues());
	}

	public static void print() {
		LogUtils.d(TAG, "UserPoint: %1$s", mUserPoint);
	}
}
