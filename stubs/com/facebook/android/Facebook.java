package com.facebook.android;

import java.io.IOException;
import java.net.MalformedURLException;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the old Facebook Android SDK's Facebook class (Facebook sign-in service). Nothing
 * goes over the network. authorize succeeds on the main thread with a local access token (the
 * listener's onComplete gets a Bundle holding "access_token"); request("/me") answers the Graph
 * profile of the stand-in's one local account. setNextAuthorizeResult lets a test make the next
 * authorize end in onCancel, onFacebookError or onError instead.
 */
public class Facebook {
	private static final String TAG = Facebook.class.getSimpleName();

	public static final String TOKEN = "access_token";
	public static final int AUTHORIZE_COMPLETE = 0;
	public static final int AUTHORIZE_CANCEL = 1;
	public static final int AUTHORIZE_FACEBOOK_ERROR = 2;
	public static final int AUTHORIZE_DIALOG_ERROR = 3;

	private static final String LOCAL_ACCESS_TOKEN = "stand-in-access-token";
	private static final String LOCAL_PROFILE = "{\"id\":\"100000000000001\",\"name\":\"Local Player\","
			+ "\"first_name\":\"Local\",\"last_name\":\"Player\",\"email\":\"local.player@example.com\"}";

	private static int sNextAuthorizeResult = AUTHORIZE_COMPLETE;

	private String mAccessToken = null;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	/** For tests: how the next authorize ends (one of the AUTHORIZE_ constants). */
	public static void setNextAuthorizeResult(int result) {
		sNextAuthorizeResult = result;
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		final int result = sNextAuthorizeResult;
		sNextAuthorizeResult = AUTHORIZE_COMPLETE;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "authorize (stand-in): " + result);
				switch (result) {
				case AUTHORIZE_CANCEL:
					listener.onCancel();
					break;
				case AUTHORIZE_FACEBOOK_ERROR:
					listener.onFacebookError(new FacebookError("Sign-in refused", "OAuthException", 190));
					break;
				case AUTHORIZE_DIALOG_ERROR:
					listener.onError(new DialogError("Sign-in dialog failed"));
					break;
				default:
					mAccessToken = LOCAL_ACCESS_TOKEN;
					Bundle values = new Bundle();
					values.putString(TOKEN, mAccessToken);
					listener.onComplete(values);
				}
			}
		});
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		if (!"/me".equals(graphPath) && !"me".equals(graphPath)) {
			throw new IOException("Not served by the Facebook stand-in: " + graphPath);
		}
		return LOCAL_PROFILE;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}
}
