package com.selrelin.common.utils;

import android.os.SystemClock;

/**
 * A lap timer: each start begins a new named lap (ending the previous one); stopAndPrint ends the
 * last lap and logs all laps under the tag. Does nothing unless debugging.
 */
public class StopWatchUtils {

	private final String mName;
	private final StringBuilder mLaps = new StringBuilder();
	private final long mStartTime;
	private String mLapName;
	private long mLapTime;

	private StopWatchUtils(String name) {
		mName = name;
		mStartTime = SystemClock.elapsedRealtime();
	}

	public static StopWatchUtils init(String name) {
		return new StopWatchUtils(name);
	}

	public void start(String lapName) {
		if (!LogUtils.isDebug()) {
			return;
		}
		endLap();
		mLapName = lapName;
		mLapTime = SystemClock.elapsedRealtime();
	}

	public void stopAndPrint(String tag) {
		if (!LogUtils.isDebug()) {
			return;
		}
		endLap();
		LogUtils.d(tag, "StopWatch[%1$s] total %2$sms%3$s", mName, SystemClock.elapsedRealtime() - mStartTime, mLaps);
		mLaps.setLength(0);
	}

	private void endLap() {
		if (mLapName != null) {
			mLaps.append(", ").append(mLapName).append(": ").append(SystemClock.elapsedRealtime() - mLapTime).append("ms");
			mLapName = null;
		}
	}
}
