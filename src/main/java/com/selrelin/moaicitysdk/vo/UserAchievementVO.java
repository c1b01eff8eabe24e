/*
 * Holds one achievement's progress for the user. It reads and writes server JSON, builds a
 * ContentValues row for the local store and reads a cursor row back. The JSON uses the server's
 * capitalised names and the store uses the FIELDS names, and the local row keeps the reached flag
 * as 1 or 0.
 */
package com.selrelin.moaicitysdk.vo;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's progress on an achievement: the count so far and whether it is reached.
 */
public class UserAchievementVO {
	protected static final String JSON_ACHIEVEMENTCODE = "AchievementCode";
	protected static final String JSON_COUNT = "Count";
	protected static final String JSON_ISREACH = "IsReach";

	public static final String FIELD_ACHIEVEMENTCODE = "achievementCode";
	public static final String FIELD_COUNT = "count";
	public static final String FIELD_ISREACH = "isReach";
	/**
	 * fromCursor reads columns by position in this order.
	 */
	public static final String[] FIELDS = new String[] { FIELD_ACHIEVEMENTCODE, FIELD_COUNT, FIELD_ISREACH };

	private String mAchievementCode;
	private long mCount;
	private boolean mIsReach;

	public UserAchievementVO() {
	}

	public UserAchievementVO(String achievementCode) {
		mAchievementCode = achievementCode;
	}

	public String getAchievementCode() {
		return mAchievementCode;
	}

	public long getCount() {
		return mCount;
	}

	public void setCount(long count) {
		mCount = count;
	}

	public boolean isReach() {
		return mIsReach;
	}

	public void setReach(boolean isReach) {
		mIsReach = isReach;
	}

	public void fromJSON(JSONObject json) throws JSONException {
		// A missing code throws; a missing count gives 0 and a missing flag gives false.
		mAchievementCode = json.getString(JSON_ACHIEVEMENTCODE);
		mCount = json.optLong(JSON_COUNT, 0);
		mIsReach = json.optBoolean(JSON_ISREACH, false);
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JSON_ACHIEVEMENTCODE, mAchievementCode);
		json.put(JSON_COUNT, mCount);
		json.put(JSON_ISREACH, mIsReach);
		return json;
	}

	public void fromCursor(Cursor cursor) {
		int i = 0;
		mAchievementCode = cursor.getString(i++);
		mCount = cursor.getLong(i++);
		// Any non-zero int counts as reached, matching the 1 or 0 that toContentValues writes.
		mIsReach = cursor.getInt(i++) != 0;
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_ACHIEVEMENTCODE, mAchievementCode);
		cv.put(FIELD_COUNT, mCount);
		cv.put(FIELD_ISREACH, mIsReach ? 1 : 0);
		return cv;
	}

	@Override
	public String toString() {
		// Example: code "A", count 5, reached gives "A:5,reach"; unreached gives "A:5".
		return mAchievementCode + ":" + mCount + (mIsReach ? ",reach" : "");
	}
}
