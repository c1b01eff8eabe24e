/*
 * Holds one point event's settings, filled through setters. Only the event code can be read back,
 * and no setter checks its value.
 */
package com.selrelin.moaicitysdk.vo;

/**
 * An event of the game that earns points.
 */
public class PointEventVO {
	private String mEventNote;
	private String mGameKey;
	/**
	 * No check holds min, point and max in any order; values stay as set.
	 */
	private long mMaxPoint;
	private long mMinPoint;
	private long mPoint;
	private String mPointEventCode;
	private String mPointEventKey;
	private String mPointEventType;

	public void setEventNote(String eventNote) {
		mEventNote = eventNote;
	}

	public void setGameKey(String gameKey) {
		mGameKey = gameKey;
	}

	public void setMaxPoint(long maxPoint) {
		mMaxPoint = maxPoint;
	}

	public void setMinPoint(long minPoint) {
		mMinPoint = minPoint;
	}

	public void setPoint(long point) {
		mPoint = point;
	}

	public String getPointEventCode() {
		return mPointEventCode;
	}

	public void setPointEventCode(String pointEventCode) {
		mPointEventCode = pointEventCode;
	}

	public void setPointEventKey(String pointEventKey) {
		mPointEventKey = pointEventKey;
	}

	public void setPointEventType(String pointEventType) {
		mPointEventType = pointEventType;
	}
}
