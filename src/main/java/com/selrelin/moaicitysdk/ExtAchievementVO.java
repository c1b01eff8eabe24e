/*
 * A plain holder filled by setters; of the values set, only the code and the required count can be
 * read back. The description resource id stays 0 until fillResource looks it up by name through
 * MoaiCitySdkUtils.getResId.
 */
package com.selrelin.moaicitysdk;

import android.content.Context;

/**
 * An achievement: reached when the user's count meets getRequireCount(). Its description is the
 * game's string achievement_desp_&lt;achievement code&gt;.
 */
public class ExtAchievementVO {
	private String mAchievementCode;
	private String mGameKey;
	private long mOrder;
	private long mPoint;
	private long mRequireCount;
	private int mAchievementDespResId;

	public String getAchievementCode() {
		return mAchievementCode;
	}

	public void setAchievementCode(String achievementCode) {
		mAchievementCode = achievementCode;
	}

	public void setGameKey(String gameKey) {
		mGameKey = gameKey;
	}

	public void setOrder(long order) {
		mOrder = order;
	}

	public void setPoint(long point) {
		mPoint = point;
	}

	public long getRequireCount() {
		return mRequireCount;
	}

	public void setRequireCount(long requireCount) {
		mRequireCount = requireCount;
	}

	public void fillResource(Context context) {
		// The code must be set first: with a null code the name looked up is
		// achievement_desp_null.
		mAchievementDespResId = MoaiCitySdkUtils.getResId(context,
				"achievement_desp_" + mAchievementCode, "string");
	}

	public int getAchievementDespResId() {
		return mAchievementDespResId;
	}
}
