package com.selrelin.common.utils;

import android.util.Log;

/**
 * Logging over android.util.Log. The message is formatted with String.format only when it is
 * logged: d logs while debugging, that is in a debuggable build (SysUtils.isDebuggable sets it)
 * or when the log system lets the debug level of the tag "LogUtils" through
 * (adb shell setprop log.tag.LogUtils DEBUG); e always logs.
 */
public class LogUtils {

	private static final String TAG = LogUtils.class.getSimpleName();

	private static boolean mDebug = false;

	public static boolean isDebug() {
		return mDebug || Log.isLoggable(TAG, Log.DEBUG);
	}

	static void setDebug(boolean debug) {
		mDebug = debug;
	}

	public static void d(String tag, String format, Object... args) {
		if (isDebug()) {
			Log.d(tag, format(format, args));
		}
	}

	public static void e(String tag, String format, Object... args) {
		Log.e(tag, format(format, args));
	}

	public static void e(String tag, String format, Throwable tr, Object... args) {
		Log.e(tag, format(format, args), tr);
	}

	private static String format(String format, Object... args) {
		if (args == null || args.length == 0) {
			return String.valueOf(format);
		}
		return String.format(format, args);
	}
}
