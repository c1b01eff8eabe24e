package com.selrelin.moaicitysdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.util.Patterns;

import com.selrelin.common.utils.ApiUtils;
import com.selrelin.common.utils.LogUtils;
import com.selrelin.moaicitysdk.vo.ExtUserVO;
import com.selrelin.moaicitysdk.vo.UserItemsVO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's shared state (the user and the game's helper) and its helpers: the server's base URLs,
 * the sign-up rules, the local store and the sync with the server.
 */
public class MoaiCitySdkUtils {
	private static final String TAG = MoaiCitySdkUtils.class.getSimpleName();

	/** 3 to 20 letters, digits, '_', '.' or '-'; no '@', which marks an email at login. */
	private static final Pattern NICKNAME_PATTERN = Pattern.compile("[\\p{L}\\p{N}_.\\-]{3,20}");
	/** 6 to 20 characters, no spaces. */
	private static final Pattern PASSWORD_PATTERN = Pattern.compile("\\S{6,20}");

	private static MoaiCitySdkHelperIntf mHelper = null;
	private static volatile ExtUserVO mUser = new ExtUserVO();

	public static ExtUserVO getUser() {
		return mUser;
	}

	public static MoaiCitySdkHelperIntf getHelper() {
		return mHelper;
	}

	static void setHelper(MoaiCitySdkHelperIntf helper) {
		mHelper = helper;
	}

	public static String getApiURL(Context context) {
		return ApiUtils.getApiURL(context);
	}

	public static String getSecureApiURL(Context context) {
		return ApiUtils.getSecureApiURL(context);
	}

	/**
	 * The products of a store in order; null for an unknown store.
	 */
	public static List<ExtProductVO> getProducts(String storeCode) {
		final ExtStoreVO sVo = mHelper.getStore(storeCode);
		return sVo == null ? null : sVo.getProductList();
	}

	public static boolean isValidNickname(String nickname) {
		return NICKNAME_PATTERN.matcher(nickname).matches();
	}

	public static boolean isValidPassword(String password) {
		return PASSWORD_PATTERN.matcher(password).matches();
	}

	public static boolean isValidEmailAddress(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Makes the server's user the current one and stores it; true when it is logged in, so its
	 * data is then synced.
	 */
	public static boolean userLogin(Context context, ExtUserVO serverUser) {
		setUser(context, serverUser);
		return serverUser.isLogin();
	}

	public static void userSignUp(Context context, ExtUserVO serverUser) {
		setUser(context, serverUser);
	}

	private static void setUser(Context context, ExtUserVO user) {
		mUser = user;
		replace(context, MoaiCityDataProvider.TABLE_USER, user.toContentValues());
		LogUtils.d(TAG, "User: %1$s", user);
	}

	/**
	 * The stored user, or a new guest.
	 */
	static void loadUser(Context context) {
		final ExtUserVO uVo = new ExtUserVO();
		final Cursor c = query(context, MoaiCityDataProvider.TABLE_USER, ExtUserVO.FIELDS);
		try {
			if (c.moveToFirst()) {
				uVo.fromCursor(c);
			}
		} finally {
			c.close();
		}
		mUser = uVo;
	}

	/**
	 * Uploads the purchases made here, the achievements and the game properties to the server
	 * (POST &lt;api&gt;sync), and takes back the user's points and items and what the server has
	 * beyond this device. Runs on the calling thread; only for a logged in user. A failure is
	 * logged and leaves the local data as it is.
	 */
	public static synchronized void syncData(Context context) {
		if (!mUser.isLogin()) {
			return;
		}
		try {
			final JSONArray buys = UserItemPool.getBuys(context);
			final List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
			params.add(Pair.create("buys", buys.toString()));
			params.add(Pair.create("achievements", UserAchievementPool.toJSON().toString()));
			params.add(Pair.create("gameprops", UserGamePropPool.toJSON().toString()));
			final List<Header> headers = new ArrayList<Header>();
			ApiUtils.prepareApiHeader(headers, context, mUser.getAuthToken());

			final JSONObject json = new JSONObject(
					ApiUtils.callApi(getApiURL(context) + "sync", headers, params));
			UserItemPool.removeBuys(context, buys);
			final UserItemsVO iVo = new UserItemsVO();
			iVo.fromJSON(json, context);
			// Buys made during the call still wait: they stay counted and paid.
			synchronized (UserItemPool.class) {
				UserPointPool.setPoint(context, json.getLong("Point")
						- UserItemPool.updateUserItems(context, iVo.getUserItemList()));
			}
			UserAchievementPool.merge(context, json.optJSONArray("UserAchievements"));
			UserGamePropPool.merge(context, json.optJSONArray("UserGameProps"));
		} catch (Exception e) {
			LogUtils.e(TAG, "Sync failed", e);
		}
	}

	/**
	 * syncData on a thread of its own.
	 */
	public static void startSync(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				syncData(context);
			}
		}, "MoaiCitySync").start();
	}

	static Cursor query(Context context, String table, String[] fields) {
		return context.getContentResolver().query(MoaiCityDataProvider.getUri(context, table),
				fields, null, null, null);
	}

	static void replace(Context context, String table, ContentValues cv) {
		context.getContentResolver().insert(MoaiCityDataProvider.getUri(context, table), cv);
	}

	static void delete(Context context, String table, String where, String[] args) {
		context.getContentResolver().delete(MoaiCityDataProvider.getUri(context, table), where, args);
	}

	/**
	 * A resource of the game by name; 0 when it has none.
	 */
	static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
