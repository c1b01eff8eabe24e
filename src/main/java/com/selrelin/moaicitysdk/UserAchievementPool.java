/*
 * Keeps the user's achievement progress in a static map keyed by achievement code, mirrored row by
 * row in the local store. load fills the map from the store, setUserAchievement changes one entry
 * and writes it through, toJSON feeds the sync upload, and merge folds the server's reply back in
 * through setUserAchievement. Every method locks the class, so the map is never read while another
 * thread changes it.
 */
package com.selrelin.moaicitysdk;

import android.content.Context;
import android.database.Cursor;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.moaicitysdk.vo.UserAchievementVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The user's progress on the achievements, kept in the local store.
 */
public class UserAchievementPool {
	private static final String TAG = UserAchievementPool.class.getSimpleName();

	/**
	 * One entry per achievement code; if the store returns two rows with the same code, the later
	 * row wins.
	 */
	private static final Map<String, UserAchievementVO> mAchievementMap = new HashMap<String, UserAchievementVO>();

	static synchronized void load(Context context) {
		// Cleared first, so a reload holds only what the store has now.
		mAchievementMap.clear();
		final Cursor c = MoaiCitySdkUtils.query(context, MoaiCityDataProvider.TABLE_USER_ACHIEVEMENT,
				UserAchievementVO.FIELDS);
		try {
			// A fresh cursor sits before the first row, so this loop visits every row; an empty
			// table leaves the map empty.
			while (c.moveToNext()) {
				final UserAchievementVO aVo = new UserAchievementVO();
				aVo.fromCursor(c);
				mAchievementMap.put(aVo.getAchievementCode(), aVo);
			}
		} finally {
			c.close();
		}
	}

	static synchronized boolean isReach(String achievementCode) {
		final UserAchievementVO aVo = mAchievementMap.get(achievementCode);
		// An unknown code counts as not reached.
		return aVo != null && aVo.isReach();
	}

	/**
	 * Keeps the larger count; once reached an achievement stays reached. Returns true when this
	 * call reached it.
	 */
	static synchronized boolean setUserAchievement(Context context, String achievementCode,
			long count, boolean isReach) {
		UserAchievementVO aVo = mAchievementMap.get(achievementCode);
		if (aVo == null) {
			aVo = new UserAchievementVO(achievementCode);
			mAchievementMap.put(achievementCode, aVo);
		}
		// Worked out before the fields change, so only the first call that reaches the achievement
		// returns true.
		final boolean isNewReach = isReach && !aVo.isReach();
		// Example: stored count 5, unreached; server says count 3, reached; the result is count 5,
		// reached, and the call returns true.
		aVo.setCount(Math.max(count, aVo.getCount()));
		aVo.setReach(isReach || aVo.isReach());
		MoaiCitySdkUtils.replace(context, MoaiCityDataProvider.TABLE_USER_ACHIEVEMENT,
				aVo.toContentValues());
		return isNewReach;
	}

	static synchronized JSONArray toJSON() throws JSONException {
		final JSONArray array = new JSONArray();
		for (UserAchievementVO aVo : mAchievementMap.values()) {
			array.put(aVo.toJSON());
		}
		return array;
	}

	/**
	 * Takes the server's progress where it is further.
	 */
	static synchronized void merge(Context context, JSONArray array) throws JSONException {
		// A null array, when the server sent no list, skips the loop.
		for (int i = 0; array != null && i < array.length(); i++) {
			final UserAchievementVO aVo = new UserAchievementVO();
			aVo.fromJSON(array.getJSONObject(i));
			// The "newly reached" result is dropped here.
			setUserAchievement(context, aVo.getAchievementCode(), aVo.getCount(), aVo.isReach());
		}
	}

	public static synchronized void print() {
		LogUtils.d(TAG, "UserAchievements: %1$s", mAchievementMap.values());
	}
}
