package com.selrelin.moaicitysdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.moaicitysdk.vo.ExtUserVO;

/**
 * What a game calls: init first in every entry activity, then the user, achievements, game
 * properties (the game's save data, kept on the device whether or not the user is logged in),
 * and the SDK's screens.
 */
public class MoaiCitySDK {
	private static final String TAG = MoaiCitySDK.class.getSimpleName();

	/** The maker's games on the market. */
	private static final String MORE_GAMES_URI = "market://search?q=pub:Selrelin";

	public enum PRODUCT_VISIBILITY {
		VISIBLE, INVISIBLE, LOCK
	}

	private static Context mContext = null;

	/**
	 * Finds the game's helper (&lt;package name&gt;.MoaiCitySdkHelper), inits it, and loads the
	 * user and its data from the local store. Once per application: later calls return at once.
	 */
	public static synchronized void init(Context context) {
		final Context appContext = context.getApplicationContext();
		if (mContext == appContext) {
			return;
		}
		final String helperName = appContext.getPackageName() + ".MoaiCitySdkHelper";
		final MoaiCitySdkHelperIntf helper;
		try {
			helper = (MoaiCitySdkHelperIntf) Class.forName(helperName).getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("No MoaiCity SDK helper: " + helperName, e);
		}
		helper.init(appContext);
		MoaiCitySdkUtils.setHelper(helper);
		MoaiCitySdkUtils.loadUser(appContext);
		UserPointPool.load(appContext);
		UserItemPool.load(appContext);
		UserAchievementPool.load(appContext);
		UserGamePropPool.load(appContext);
		mContext = appContext;
		LogUtils.d(TAG, "Init, User: %1$s", MoaiCitySdkUtils.getUser());
	}

	/**
	 * Lets go of the context and the helper; the next init loads everything again.
	 */
	public static synchronized void destory(Context context) {
		mContext = null;
		MoaiCitySdkUtils.setHelper(null);
	}

	public static ExtUserVO getUser() {
		return MoaiCitySdkUtils.getUser();
	}

	/**
	 * Marks the achievement reached.
	 */
	public static boolean reachAchievement(Context context, String achievementCode) {
		onReach(context, achievementCode,
				UserAchievementPool.setUserAchievement(context, achievementCode, 0, true));
		return true;
	}

	/**
	 * Records the count; the achievement is reached when it meets the required count. Returns
	 * whether it is reached.
	 */
	public static boolean setUserAchievement(Context context, String achievementCode, long count) {
		final ExtAchievementVO aVo = MoaiCitySdkUtils.getHelper().getAchievement(achievementCode);
		final boolean isReach = aVo != null && count >= aVo.getRequireCount();
		onReach(context, achievementCode,
				UserAchievementPool.setUserAchievement(context, achievementCode, count, isReach));
		return isReach(achievementCode);
	}

	/**
	 * A newly reached achievement is uploaded at once when the user is logged in.
	 */
	private static void onReach(Context context, String achievementCode, boolean isNewReach) {
		if (isNewReach) {
			LogUtils.d(TAG, "Reach: %1$s", achievementCode);
			if (getUser().isLogin()) {
				MoaiCitySdkUtils.startSync(context.getApplicationContext());
			}
		}
	}

	public static boolean isReach(String achievementCode) {
		return UserAchievementPool.isReach(achievementCode);
	}

	/**
	 * null when unset.
	 */
	public static String getGamePropValue(String propName) {
		return UserGamePropPool.getValue(propName);
	}

	public static void setGameProp(Context context, String propName, String value) {
		UserGamePropPool.setValue(context.getApplicationContext(), propName, value);
	}

	/**
	 * The account screen; the caller gets onActivityResult with requestCode.
	 */
	public static void startMoaiCity(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, AuthActivity.class), requestCode);
	}

	/**
	 * The store with the given stores' products; none given shows all the game's stores.
	 */
	public static void showStore(Activity activity, String[] storeCodes) {
		final Intent intent = new Intent(activity, StoreActivity.class);
		intent.putExtra("moaicity.intent.extra.store_codes", storeCodes);
		activity.startActivity(intent);
	}

	public static void showMoreGames(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES_URI)));
		} catch (ActivityNotFoundException e) {
			LogUtils.e(TAG, "No market", e);
		}
	}
}
