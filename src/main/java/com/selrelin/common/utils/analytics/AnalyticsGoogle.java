/*
 * Connects the app's analytics interface to the EasyTracker Google Analytics tracker. init gives
 * the tracker the context plus a process-wide parameter loader, which supplies the account key,
 * debug flag, dispatch period and sample rate. onStart records the activity start and launches a
 * background thread that fills custom variables for channel, edition and companion key version,
 * then sends a page view named after the activity class. The remaining methods forward directly to
 * the tracker, and onPurchased records nothing.
 */
package com.selrelin.common.utils.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.apps.analytics.easytracking.ParameterLoader;
import com.selrelin.common.utils.BillingUtils;
import com.selrelin.common.utils.PurchaseItem;
import com.selrelin.common.utils.StopWatchUtils;
import com.selrelin.common.utils.SysUtils;

import java.lang.reflect.Method;

public class AnalyticsGoogle implements AnalyticsIntf {
	
	private static final String CV_VERSION_KEY = "KeyVersion";
	private static final String CV_EDITION = "Edition";
	private static final String CV_EDITION_FREE = "Free";
	private static final String CV_EDITION_PAID = "Paid";
	private static final String CV_MEMBER = "Member";
	private static final String CV_MEMBER_MEMBER = "Member";
	private static final String CV_MEMBER_GUEST = "Guest";
	private static final int IDX_CHANNEL = 1;
	private static final int IDX_EDITION = 2;
	private static final int IDX_MEMBER = 3;
	private static final int IDX_VERSION_KEY = 4;

	
	private static class MyParameterLoader implements ParameterLoader {
		
		/**
		 * init always builds the loader with the application context, so this static-held loader
		 * does not keep an activity alive.
		 */
		private final Context mContext;

		public MyParameterLoader(Context context) {
			mContext = context;
		}

		@Override
		public String getString(String name) {
			// Only the account key is answered; every other string name yields null.
			if ("ga_api_key".equals(name))
				return SysUtils.getGoogleAnalyticsAccount(mContext);
			return null;
		}

		@Override
		public boolean getBoolean(String name) {
			// Only ga_debug can be true, following whether the app is debuggable; the listed flags
			// and any unlisted name give false.
			boolean result = false;
			if ("ga_debug".equals(name))
				result = SysUtils.isDebuggable(mContext);
			else if ("ga_auto_activity_tracking".equals(name))
				result = false;
			else if ("ga_anonymizeIp".equals(name))
				result = false;
			else if ("ga_dryRun".equals(name))
				result = false;
			return result;
		}

		@Override
		public int getInt(String name, int defaultValue) {
			// Unlisted names keep the caller's default; the dispatch period is fixed at 30 and the
			// sample rate at 100.
			int result = defaultValue;
			if ("ga_dispatchPeriod".equals(name))
				result = 30;
			else if ("ga_sampleRate".equals(name))
				result = 100;
			return result;
		}
	}
	
	/**
	 * Shared by all instances and created only on the first init, so later calls reuse the first
	 * application context even if they pass another context.
	 */
	private static MyParameterLoader mParameterLoader;

	@Override
	public void init(Context context) {
		if (mParameterLoader == null)
			mParameterLoader = new MyParameterLoader(context.getApplicationContext());
		// The tracker's context is replaced on every init, while the loader keeps its original
		// one.
		EasyTracker.getTracker().setContext(context, mParameterLoader);
	}

	public void onStart(Activity activity) {
		EasyTracker.getTracker().trackActivityStart(activity);
		
		// Custom variables and the first page view are sent off the UI thread
		InitThread thread = new InitThread(activity);
		thread.start();
	}
	
	@Override
	public void onRetainNonConfigurationInstance() {
		EasyTracker.getTracker().trackActivityRetainNonConfigurationInstance();
	}
	
	public void onStop(Activity activity) {
		EasyTracker.getTracker().trackActivityStop(activity);
	}
	
	@Override
	public void trackEvent(Context context, String category, String action, String label, long value) {
		// The long is narrowed to int, so values outside int range wrap, e.g. 4294967301 (2^32 +
		// 5) arrives as 5.
		EasyTracker.getTracker().trackEvent(category, action, label, (int) value);
	}
	
	@Override
	public void trackPageView(Context context, String url) {
		EasyTracker.getTracker().trackPageView(url);
	}
	
	@Override
	public void dispatch(Context context) {
		EasyTracker.getTracker().dispatch();
	}
	
	@Override
	public void onPurchased(Context context, PurchaseItem item, String orderId) {
	}
	
	/**
	 * A new thread is started on each onStart, so every activity start sets the custom variables
	 * again and sends one page view.
	 */
	private static class InitThread extends Thread {
		
		private final Context mContext;
		
		public InitThread(Context context) {
			mContext = context;
		}
		
		@Override
		public void run() {

			StopWatchUtils sw = StopWatchUtils.init("Init");
			
			// The channel slot uses the channel enum's name as the variable name and the app
			// version name as its value; HD builds add a suffix, so a channel named X becomes
			// X_HD.
			String channel = SysUtils.getChannel(mContext).name();
			if (SysUtils.isHDVersion(mContext))
				channel = channel + "_HD";
			EasyTracker.getTracker().getGoogleAnalyticsTracker()
					.setCustomVar(
							IDX_CHANNEL, 
							channel, 
							SysUtils.getVersionName(mContext),
							1);
	
			sw.start("Billing");
			// The edition slot is set on every run, to Paid when billing reports an unlock and to
			// Free otherwise.
			if (BillingUtils.isUnlock(mContext)) {
				EasyTracker.getTracker().getGoogleAnalyticsTracker()
						.setCustomVar(
								IDX_EDITION, 
								CV_EDITION, 
								CV_EDITION_PAID,
								1);
			} else {
				EasyTracker.getTracker().getGoogleAnalyticsTracker()
						.setCustomVar(
								IDX_EDITION, 
								CV_EDITION, 
								CV_EDITION_FREE,
								1);
			}
			
			sw.start("Key");
			String keyVersionName = getKeyVersionName(mContext);
			// The key slot is left unset when no version name comes back.
			if (!TextUtils.isEmpty(keyVersionName))
				EasyTracker.getTracker().getGoogleAnalyticsTracker()
						.setCustomVar(
								IDX_VERSION_KEY, 
								CV_VERSION_KEY, 
								keyVersionName,
								1);
			
			sw.start("PageView");
			// mContext is the Activity passed to onStart, so an activity class named MainActivity
			// is tracked as /MainActivity; the stopwatch sections are printed once this page view
			// is sent.
			String pageURL = mContext.getClass().getSimpleName();
			EasyTracker.getTracker().trackPageView("/" + pageURL);
			sw.stopAndPrint("AnalyticsUtils");
		}
	
		private static void setupMemberVariable() {
			try {
				Class<?> cl = Class.forName("com.selrelin.moaicitysdk.MoaiCitySDK");
				Method getUser = cl.getMethod("getUser");
				Object userVO = getUser.invoke(cl);
				Method isLogin = userVO.getClass().getMethod("isLogin");
				Boolean result = (Boolean) isLogin.invoke(userVO);
				final String value = result.booleanValue() ? CV_MEMBER_MEMBER : CV_MEMBER_GUEST;
				EasyTracker.getTracker().getGoogleAnalyticsTracker()
						.setCustomVar(
								IDX_MEMBER, 
								CV_MEMBER, 
								value,
								1);
			} catch (Exception ignored) {
				// SDK not present; member variable is skipped
			}
		}
		
		// Version name of the companion ".key" package, or null if it is not installed
		private static String getKeyVersionName(Context context) {
			String name = context.getPackageName();
			// A package already ending in ".key" gets null without a lookup; otherwise
			// com.example.app is looked up as com.example.app.key, and a missing package falls
			// through to null.
			if (!name.endsWith(".key")) {
				name += ".key";
				try {
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(name, 0);
					return packageInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
			return null;
		}
	}
}
