/*
 * Sends JSON POST requests to a backend API and turns the HTTP reply into a string or an
 * ApiException. prepareApiHeader fills a header list, getApiURL and getSecureApiURL choose a base
 * URL, and callApi posts a parameter body through HttpUtils.doRawPost. Every failure leaves
 * callApi as an ApiException whose code tells where it failed: the server's own code on a 400
 * reply, -2 for any other non-200 status, -3 when the request itself throws, and -1 for anything
 * else.
 */
package com.selrelin.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.selrelin.common.exception.ApiException;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {

	static final String SDK_URL = "http://sdk.example/api/";
	static final String SDK_URL_STAGE = "http://58.stage-sdk.example/api/";

	static final String SDK_SECURE_URL = "https://secure-sdk.example/sapi/";
	static final String SDK_SECURE_URL_STAGE = "https://58-dot-stage-secure-sdk.example/sapi/";
	private static final int STAGE_VERSION = 58;

	private static final String HEADER_PACKAGENAME = "moaicity_packagename";
	private static final String HEADER_AUTH_TOKEN = "moaicity_auth_token";
	private static final String HEADER_DEBUG = "moaicity_debug";
	private static final String HEADER_LOCALE = "moaicity_locale";
	private static final String HEADER_TIMEZONE = "moaicity_timezone";
	private static final String HEADER_ANDROID_ID = "moaicity_android_id";
	private static final String HEADER_VERSION_CODE = "moaicity_version_code";
	private static final String HEADER_MCCMNC = "moaicity_mccmnc";
	private static final String HEADER_CHANNEL = "moaicity_channel";

	private static final String ERROR_RESP_CODE = "error_code";
	private static final String ERROR_RESP_TEXT = "error_text";

	private static final String TAG = ApiUtils.class.getSimpleName();

	/**
	 * Passes null headers on to HttpUtils.doRawPost.
	 */
	public static String callApi(String url, List<Pair<String, String>> params)
			throws ApiException {
		return callApi(url, null, params);
	}

	public static String callApi(String url, List<Header> headers,
			List<Pair<String, String>> params) throws ApiException {
		try {
			ByteArrayInputStream entity = null;
			int size = 0;
			// Null or empty params send no body at all: entity stays null and size 0. Otherwise
			// each pair becomes a JSON string member, so [("a","1"),("b","2")] gives a body such
			// as {"a":"1","b":"2"}; a later pair with the same key replaces an earlier one.
			if (params != null && !params.isEmpty()) {
				JSONObject jsonParam = new JSONObject();
				for (int i = 0; i < params.size(); i++) {
					Pair<String, String> pair = params.get(i);
					try {
						jsonParam.put(pair.first, pair.second);
					} catch (JSONException e) {
						LogUtils.e(TAG, "", e);
					}
				}
				// The size is the byte length of the UTF-8 encoding, not the character count, so a
				// non-ASCII character adds more than one.
				byte[] bs = jsonParam.toString().getBytes("UTF-8");
				entity = new ByteArrayInputStream(bs);
				size = bs.length;
			}

			HttpResponse resp = null;
			try {
				resp = HttpUtils.doRawPost(url, headers, entity, size);
			}catch (Exception e) {
				// Http request error
				throw new ApiException(-3, e);
			}

			// Response headers are only logged, never used.
			if (LogUtils.isDebug()) {
				Header[] respHeaders = resp.getAllHeaders();
				if (respHeaders != null) {
					for (Header header : respHeaders) {
						LogUtils.d(TAG, "Header: %1$s, %2$s", header.getName(), header.getValue());
					}
				}
			}

			StatusLine status = resp.getStatusLine();
			switch (status.getStatusCode()) {
			case HttpStatus.SC_OK:
				return HttpUtils.entityToString(resp.getEntity());
			// A missing error_code reads as 0 and a missing error_text as an empty string; a body
			// that is not JSON throws JSONException, which the outer catch turns into code -1.
			case HttpStatus.SC_BAD_REQUEST: // API error
				String respJson = HttpUtils.entityToString(resp.getEntity());
				JSONObject json = new JSONObject(respJson);
				int errorCode = json.optInt(ERROR_RESP_CODE);
				String errorText = json.optString(ERROR_RESP_TEXT);

				LogUtils.d(TAG, "Resp: %1$s, %2$s", respJson, errorCode);

				throw new ApiException(errorCode, errorText);
			// For example a 404 or 500 reply lands here.
			default:
				// Other Http error
				throw new ApiException(-2, url + ", Status Code: " + status.getStatusCode());
			}
		}catch (ApiException e) {
			// Rethrown unchanged so the codes chosen above are not rewrapped as -1 by the catch
			// below.
			throw e;
		} catch (Exception e) {
			throw new ApiException(-1, e);
		}
	}

	/**
	 * Appends to the caller's list without clearing it, so calling twice with the same list adds
	 * every header twice.
	 */
	public static void prepareApiHeader(List<Header> outHeaderList,
			Context context, String authToken) {

		String packageName = context.getPackageName();

		// HD is tested before TV, so when both checks are true the HD package name is sent.
		if(SysUtils.isHDVersion(context)) {
			// Use package name of HD version
			packageName = SysUtils.convertPackageName(packageName, SysUtils.PlatformType.HD, SysUtils.EditionType.Normal);
		} else if(SysUtils.isTvVersion(context)) {
			// Use package name of TV version
			packageName = SysUtils.convertPackageName(packageName, SysUtils.PlatformType.TV, SysUtils.EditionType.Normal);
		}

		Header packageNameHeader = new BasicHeader(HEADER_PACKAGENAME, packageName);
		outHeaderList.add(packageNameHeader);

		Header localeHeader = new BasicHeader(HEADER_LOCALE, Locale.getDefault().toString());
		outHeaderList.add(localeHeader);

		if (SysUtils.isDebuggable(context)) {
			Header debugHeader = new BasicHeader(HEADER_DEBUG, "true");
			outHeaderList.add(debugHeader);
		}

		// A null or empty token adds no auth header.
		if (!TextUtils.isEmpty(authToken)) {
			Header authTokenHeader = new BasicHeader(HEADER_AUTH_TOKEN, authToken);
			outHeaderList.add(authTokenHeader);
		}

		// Channel
		Header channelHeader = new BasicHeader(HEADER_CHANNEL, SysUtils.getChannel(context).name());
		outHeaderList.add(channelHeader);

		// Android Id
		String androidId = SysUtils.getAndroidId(context);
		LogUtils.d(TAG, "Android Id: %1$s", androidId);

		if(androidId != null) {
			Header androidIdHeader = new BasicHeader(HEADER_ANDROID_ID, androidId);
			outHeaderList.add(androidIdHeader);
		}

		// Version
		int versionCode = SysUtils.getVersionCode(context);
		Header versionCodeHeader = new BasicHeader(HEADER_VERSION_CODE, String.valueOf(versionCode));
		outHeaderList.add(versionCodeHeader);

		// MCC MNC
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String mccmnc = telephonyManager.getSimOperator();

			Header mccmncHeader = new BasicHeader(HEADER_MCCMNC, mccmnc);
			outHeaderList.add(mccmncHeader);
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}

		// Timezone
		Header timezoneHeader = new BasicHeader(HEADER_TIMEZONE, TimeZone.getDefault().getID());
		outHeaderList.add(timezoneHeader);
	}

	/**
	 * The property is used as given and "api/" is appended, so it needs its trailing slash; the
	 * property wins over the debuggable check, which picks the stage URL for debuggable builds.
	 */
	public static String getApiURL(Context context) {
		// The system property "moaicity.server" (e.g. http://127.0.0.1:PORT/) points both bases at
		// a server of one's own.
		if(System.getProperty("moaicity.server") != null) {
			return System.getProperty("moaicity.server") + "api/";
		}
		if(SysUtils.isDebuggable(context)){
			return SDK_URL_STAGE;
		} else {
			return SDK_URL;
		}
	}

	/**
	 * Same order of choice as getApiURL, with "sapi/" appended to the property.
	 */
	public static String getSecureApiURL(Context context) {
		if(System.getProperty("moaicity.server") != null) {
			return System.getProperty("moaicity.server") + "sapi/";
		}
		if(SysUtils.isDebuggable(context)){
			return SDK_SECURE_URL_STAGE;
		} else {
			return SDK_SECURE_URL;
		}
	}
}
