package com.selrelin.moaicitysdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the MoaiCity server, the maker's sign-in, store and sync server, which is not part
 * of this project. Written from the calls the SDK makes (ApiUtils, AuthActivity, StoreActivity,
 * MoaiCitySdkUtils.syncData); it is not the real server. A small HTTP server on 127.0.0.1 that
 * keeps its users in memory until stop().
 *
 * Every call is a POST whose body is a JSON object of strings, with the moaicity_* headers of
 * ApiUtils.prepareApiHeader; the user is known by its moaicity_auth_token header.
 * Secure base &lt;base&gt;sapi/: signup, login, facebookconnect, facebooklink, facebooksignup (each
 * answers the user's JSON, as ExtUserVO reads it). Plain base &lt;base&gt;api/: useritem
 * ({"UserItems":[..]}) and sync (uploads buys, achievements, gameprops; answers Point, UserItems,
 * UserAchievements, UserGameProps).
 * Errors are HTTP 400 with {"error_code","error_text"}: 1 unknown auth token, 2 no
 * moaicity_packagename header, 100 missing field, 101 nickname taken, 102 email taken, 112 unknown
 * user at login, 113 wrong password, 151 Facebook user with no account, 152 Facebook account
 * already has one.
 *
 * Start it with start(0) (a free port), and point the SDK at the returned base URL with the system
 * property "moaicity.server".
 */
public class MoaiCityServerStandIn {

	private static HttpServer mServer = null;
	private static final List<User> mUsers = new ArrayList<User>();

	/**
	 * Starts the server on 127.0.0.1 (port 0: a free one) and returns its base URL,
	 * http://127.0.0.1:PORT/.
	 */
	public static synchronized String start(int port) throws IOException {
		stop();
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", new Handler());
		mServer.start();
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	/**
	 * Stops the server and forgets its users.
	 */
	public static synchronized void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
		mUsers.clear();
	}

	/**
	 * Sets a user's point balance (the real server's top-ups are not part of the stand-in).
	 */
	public static synchronized void setPoint(String nickname, long point) {
		find("nickname", nickname).mPoint = point;
	}

	private static class User {
		String mUserKey;
		String mNickname;
		String mPassword;
		String mEmail;
		String mAuthToken = UUID.randomUUID().toString();
		String mFacebookId;
		String mFacebookFirstName;
		String mFacebookLastName;
		String mFacebookAccessToken;
		long mClientBuildTime;
		long mPoint;
		final Map<String, Long> mItems = new TreeMap<String, Long>();
		final Map<String, JSONObject> mAchievements = new TreeMap<String, JSONObject>();
		final Map<String, String> mGameProps = new TreeMap<String, String>();

		JSONObject toJSON() throws JSONException {
			return new JSONObject().put("UserKey", mUserKey).put("Nickname", mNickname)
					.put("Email", mEmail).put("AuthToken", mAuthToken).put("FacebookId", mFacebookId)
					.put("FacebookFirstName", mFacebookFirstName).put("FacebookLastName", mFacebookLastName)
					.put("FacebookAccessToken", mFacebookAccessToken).put("ClientBuildTime", mClientBuildTime);
		}

		JSONArray itemsJSON() throws JSONException {
			final JSONArray items = new JSONArray();
			for (Map.Entry<String, Long> item : mItems.entrySet()) {
				items.put(new JSONObject().put("ProductCode", item.getKey()).put("Count", item.getValue()));
			}
			return items;
		}

		/** Takes a Facebook /me profile as the SDK sends it (ExtUserVO JSON). */
		void setFacebook(JSONObject user) {
			mFacebookId = user.optString("FacebookId", null);
			mFacebookFirstName = user.optString("FacebookFirstName", null);
			mFacebookLastName = user.optString("FacebookLastName", null);
			mFacebookAccessToken = user.optString("FacebookAccessToken", null);
		}
	}

	private static class ApiError extends Exception {
		final int mCode;

		ApiError(int code, String text) {
			super(text);
			mCode = code;
		}
	}

	private static User find(String field, String value) {
		for (User user : mUsers) {
			final String v = "nickname".equals(field) ? user.mNickname : "email".equals(field)
					? user.mEmail : "token".equals(field) ? user.mAuthToken : user.mFacebookId;
			if (value != null && value.equals(v)) {
				return user;
			}
		}
		return null;
	}

	private static String required(JSONObject params, String name) throws ApiError {
		final String value = params.optString(name, "");
		if (value.isEmpty()) {
			throw new ApiError(100, "missing " + name);
		}
		return value;
	}

	private static User newUser(String nickname) throws ApiError {
		if (find("nickname", nickname) != null) {
			throw new ApiError(101, "nickname already used");
		}
		final User user = new User();
		user.mNickname = nickname;
		user.mUserKey = "user-" + (mUsers.size() + 1);
		mUsers.add(user);
		return user;
	}

	private static User tokenUser(HttpExchange exchange) throws ApiError {
		final User user = find("token", exchange.getRequestHeaders().getFirst("moaicity_auth_token"));
		if (user == null) {
			throw new ApiError(1, "not logged in");
		}
		return user;
	}

	private static JSONObject call(String path, HttpExchange exchange, JSONObject params)
			throws ApiError, JSONException {
		User user;
		switch (path) {
		case "/sapi/signup":
			if (find("email", required(params, "email")) != null) {
				throw new ApiError(102, "email already used");
			}
			final String password = required(params, "password");
			user = newUser(required(params, "nickname"));
			user.mPassword = password;
			user.mEmail = params.getString("email");
			user.mClientBuildTime = params.optLong("clientbuildtime");
			return user.toJSON();
		case "/sapi/login":
			final String nickname = required(params, "nickname");
			user = find(nickname.contains("@") ? "email" : "nickname", nickname);
			if (user == null || user.mPassword == null) {
				throw new ApiError(112, "user not found");
			}
			if (!user.mPassword.equals(required(params, "password"))) {
				throw new ApiError(113, "wrong password");
			}
			return user.toJSON();
		case "/sapi/facebookconnect":
			final JSONObject fbUser = new JSONObject(required(params, "user"));
			user = find("facebook", fbUser.optString("FacebookId", null));
			if (user == null) {
				throw new ApiError(151, "no account for this Facebook user");
			}
			user.setFacebook(fbUser);
			return user.toJSON();
		case "/sapi/facebooklink":
		case "/sapi/facebooksignup":
			final JSONObject linkUser = new JSONObject(required(params, "user"));
			if (find("facebook", required(linkUser, "FacebookId")) != null) {
				throw new ApiError(152, "Facebook account already has one");
			}
			user = path.endsWith("link") ? tokenUser(exchange) : newUser(required(linkUser, "Nickname"));
			user.setFacebook(linkUser);
			return user.toJSON();
		case "/api/useritem":
			return new JSONObject().put("UserItems", tokenUser(exchange).itemsJSON());
		case "/api/sync":
			user = tokenUser(exchange);
			final JSONArray buys = new JSONArray(params.optString("buys", "[]"));
			for (int i = 0; i < buys.length(); i++) {
				final JSONObject buy = buys.getJSONObject(i);
				final long point = buy.getLong("Point");
				if (user.mPoint >= point) {
					user.mPoint -= point;
					final String productCode = buy.getString("ProductCode");
					final Long count = user.mItems.get(productCode);
					user.mItems.put(productCode, (count == null ? 0 : count) + 1);
				}
			}
			final JSONArray achievements = new JSONArray(params.optString("achievements", "[]"));
			for (int i = 0; i < achievements.length(); i++) {
				final JSONObject a = achievements.getJSONObject(i);
				final JSONObject old = user.mAchievements.get(a.getString("AchievementCode"));
				if (old != null) {
					a.put("Count", Math.max(a.optLong("Count"), old.optLong("Count")));
					a.put("IsReach", a.optBoolean("IsReach") || old.optBoolean("IsReach"));
				}
				user.mAchievements.put(a.getString("AchievementCode"), a);
			}
			final JSONArray props = new JSONArray(params.optString("gameprops", "[]"));
			for (int i = 0; i < props.length(); i++) {
				user.mGameProps.put(props.getJSONObject(i).getString("PropName"),
						props.getJSONObject(i).optString("PropValue", null));
			}
			final JSONArray userProps = new JSONArray();
			for (Map.Entry<String, String> prop : user.mGameProps.entrySet()) {
				userProps.put(new JSONObject().put("PropName", prop.getKey()).put("PropValue", prop.getValue()));
			}
			return new JSONObject().put("Point", user.mPoint).put("UserItems", user.itemsJSON())
					.put("UserAchievements", new JSONArray(user.mAchievements.values()))
					.put("UserGameProps", userProps);
		default:
			return null;
		}
	}

	private static class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			int status = 200;
			String body;
			try {
				final InputStream in = exchange.getRequestBody();
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				final byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				final String text = bytes.toString("UTF-8");
				final JSONObject params = new JSONObject(text.isEmpty() ? "{}" : text);
				if (exchange.getRequestHeaders().getFirst("moaicity_packagename") == null) {
					throw new ApiError(2, "no moaicity_packagename header");
				}
				JSONObject result;
				synchronized (MoaiCityServerStandIn.class) {
					result = "POST".equals(exchange.getRequestMethod())
							? call(exchange.getRequestURI().getPath(), exchange, params) : null;
				}
				if (result == null) {
					status = 404;
					body = "{}";
				} else {
					body = result.toString();
				}
			} catch (ApiError e) {
				status = 400;
				body = "{\"error_code\":" + e.mCode + ",\"error_text\":" + JSONObject.quote(e.getMessage()) + "}";
			} catch (JSONException e) {
				status = 400;
				body = "{\"error_code\":100,\"error_text\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
			}
			final byte[] out = body.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(status, out.length);
			final OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		}
	}
}
