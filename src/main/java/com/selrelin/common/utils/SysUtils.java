/*
 * Reads device, build and package facts through the platform's managers on every call, keeping
 * nothing but constants. The channel, platform and edition come from a manifest meta-data string
 * that getMetaData returns and that is turned into an enum constant by name. isDebuggable also
 * sets LogUtils' debug flag. When the own package cannot be found, the methods give null or 0
 * rather than throw.
 */
package com.selrelin.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device and build facts. The channel and the edition come from the manifest's application
 * meta-data: SELRELIN_CHANNEL (a CHANNEL name, default Google), SELRELIN_PLATFORM (a PlatformType
 * name, default Phone) and SELRELIN_EDITION (an EditionType name, default Normal).
 */
public class SysUtils {
	private static final String TAG = SysUtils.class.getSimpleName();
	private static final String METADATA_CHANNEL = "SELRELIN_CHANNEL";
	private static final String METADATA_PLATFORM = "SELRELIN_PLATFORM";
	private static final String METADATA_EDITION = "SELRELIN_EDITION";

	/** The constant names go on the wire (API header, TalkingData channel). */
	public enum CHANNEL {
		Google, Gapit, Ubinuri, MM
	}

	public enum PlatformType {
		/**
		 * The suffix is what convertPackageName appends for that platform; Phone adds nothing.
		 */
		Phone(""), HD(".hd"), TV(".tv");

		private final String mSuffix;

		private PlatformType(String suffix) {
			mSuffix = suffix;
		}
	}

	public enum EditionType {
		Normal(""), Lite(".lite");

		private final String mSuffix;

		private EditionType(String suffix) {
			mSuffix = suffix;
		}
	}

	public static boolean isDebuggable(Context context) {
		boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// Until this runs, LogUtils debug output depends only on the log-tag property.
		LogUtils.setDebug(debuggable);
		return debuggable;
	}

	public static CHANNEL getChannel(Context context) {
		String channel = getMetaData(context, METADATA_CHANNEL);
		// valueOf is case-sensitive and throws IllegalArgumentException for a value that is no
		// constant name, such as "google"; only a missing key falls back to Google.
		return channel == null ? CHANNEL.Google : CHANNEL.valueOf(channel);
	}

	public static boolean isHDVersion(Context context) {
		return getPlatformType(context) == PlatformType.HD;
	}

	public static boolean isTvVersion(Context context) {
		return getPlatformType(context) == PlatformType.TV;
	}

	public static boolean isLiteVersion(Context context) {
		String edition = getMetaData(context, METADATA_EDITION);
		// A missing key means Normal, but an unknown name throws here instead of defaulting.
		return edition != null && EditionType.valueOf(edition) == EditionType.Lite;
	}

	private static PlatformType getPlatformType(Context context) {
		String platform = getMetaData(context, METADATA_PLATFORM);
		return platform == null ? PlatformType.Phone : PlatformType.valueOf(platform);
	}

	/**
	 * The package name of the given platform and edition: the base name (without the .hd, .tv and
	 * .lite suffixes) followed by their suffixes.
	 */
	public static String convertPackageName(String packageName, PlatformType platformType, EditionType editionType) {
		String base = packageName;
		// Lite is checked first because the edition suffix comes last: com.x.hd.lite loses .lite,
		// then .hd, giving com.x. Each suffix is removed at most once, in this order, so
		// com.x.hd.tv keeps .hd.
		for (String suffix : new String[] { EditionType.Lite.mSuffix, PlatformType.HD.mSuffix, PlatformType.TV.mSuffix }) {
			if (base.endsWith(suffix)) {
				base = base.substring(0, base.length() - suffix.length());
			}
		}
		// The platform suffix always comes before the edition suffix: com.x with TV and Lite gives
		// com.x.tv.lite.
		return base + platformType.mSuffix + editionType.mSuffix;
	}

	/** The application meta-data value as a String, or null when absent. */
	public static String getMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares none at all; a value of another type,
			// such as an integer, comes back through toString.
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(TAG, "", e);
			return null;
		}
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(TAG, "", e);
			// 0 is the "unknown" version code for callers.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(TAG, "", e);
			return null;
		}
	}

	/** The IMEI, or null when it cannot be read (no permission or no telephony). */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return telephonyManager.getDeviceId();
		} catch (Exception e) {
			LogUtils.d(TAG, "No IMEI: %1$s", e);
			return null;
		}
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isPackageExist(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no default network this is null, so no network and a network that is still
		// connecting both give false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
