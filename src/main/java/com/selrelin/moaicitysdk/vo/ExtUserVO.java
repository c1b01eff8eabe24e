/*
 * Holds the user's identity in three forms. JSON uses the server's names, and the ContentValues
 * and cursor rows use the local column names in FIELDS order. Login state comes from the auth
 * token alone, and Facebook state from the Facebook id alone. fromFacebookJSON fills only the
 * Facebook id and names, so a user can have them without being logged in.
 */
package com.selrelin.moaicitysdk.vo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK user: a guest until a login, sign-up or Facebook connect gives it an auth token.
 */
public class ExtUserVO {
	protected static final String JSON_USERKEY = "UserKey";
	protected static final String JSON_NICKNAME = "Nickname";
	protected static final String JSON_EMAIL = "Email";
	protected static final String JSON_AUTHTOKEN = "AuthToken";
	protected static final String JSON_FACEBOOKID = "FacebookId";
	protected static final String JSON_FACEBOOKFIRSTNAME = "FacebookFirstName";
	protected static final String JSON_FACEBOOKLASTNAME = "FacebookLastName";
	protected static final String JSON_FACEBOOKACCESSTOKEN = "FacebookAccessToken";
	protected static final String JSON_CLIENTBUILDTIME = "ClientBuildTime";

	public static final String FIELD_USERKEY = "userKey";
	public static final String FIELD_NICKNAME = "nickname";
	public static final String FIELD_EMAIL = "email";
	public static final String FIELD_AUTHTOKEN = "authToken";
	public static final String FIELD_FACEBOOKID = "facebookId";
	public static final String FIELD_FACEBOOKFIRSTNAME = "facebookFirstName";
	public static final String FIELD_FACEBOOKLASTNAME = "facebookLastName";
	public static final String FIELD_FACEBOOKACCESSTOKEN = "facebookAccessToken";
	public static final String FIELD_CLIENTBUILDTIME = "clientBuildTime";
	/**
	 * fromCursor reads by position in this order, so a query for a user row must ask for FIELDS
	 * and nothing else. A new column has to go here and in fromCursor at the same place.
	 */
	public static final String[] FIELDS = new String[] { FIELD_USERKEY, FIELD_NICKNAME, FIELD_EMAIL,
			FIELD_AUTHTOKEN, FIELD_FACEBOOKID, FIELD_FACEBOOKFIRSTNAME, FIELD_FACEBOOKLASTNAME,
			FIELD_FACEBOOKACCESSTOKEN, FIELD_CLIENTBUILDTIME };

	private String mUserKey;
	private String mNickname;
	private String mEmail;
	private String mAuthToken;
	private String mFacebookId;
	private String mFacebookFirstName;
	private String mFacebookLastName;
	private String mFacebookAccessToken;
	/** When this client made the user (a guest's creation time); sent at sign-up. */
	private long mClientBuildTime = System.currentTimeMillis();

	/**
	 * A null or empty token both mean a guest.
	 */
	public boolean isLogin() {
		return !TextUtils.isEmpty(mAuthToken);
	}

	/**
	 * Set by fromFacebookJSON, fromJSON or fromCursor; the auth token does not matter here.
	 */
	public boolean isFacebookLogin() {
		return !TextUtils.isEmpty(mFacebookId);
	}

	public String getAuthToken() {
		return mAuthToken;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String nickname) {
		mNickname = nickname;
	}

	public String getFacebookFirstName() {
		return mFacebookFirstName;
	}

	public String getFacebookLastName() {
		return mFacebookLastName;
	}

	public void setFacebookAccessToken(String facebookAccessToken) {
		mFacebookAccessToken = facebookAccessToken;
	}

	public long getClientBuildTime() {
		return mClientBuildTime;
	}

	/**
	 * Reads the Facebook Graph /me profile.
	 */
	public void fromFacebookJSON(JSONObject json) throws JSONException {
		// getString throws when "id" is missing, before any field has changed.
		mFacebookId = json.getString("id");
		// optString with a null default gives null for a missing name, not an empty string.
		mFacebookFirstName = json.optString("first_name", null);
		mFacebookLastName = json.optString("last_name", null);
	}

	/**
	 * Every field but the build time is overwritten, so a name the server leaves out clears that
	 * field.
	 */
	public void fromJSON(JSONObject json) throws JSONException {
		mUserKey = json.optString(JSON_USERKEY, null);
		mNickname = json.optString(JSON_NICKNAME, null);
		mEmail = json.optString(JSON_EMAIL, null);
		mAuthToken = json.optString(JSON_AUTHTOKEN, null);
		mFacebookId = json.optString(JSON_FACEBOOKID, null);
		mFacebookFirstName = json.optString(JSON_FACEBOOKFIRSTNAME, null);
		mFacebookLastName = json.optString(JSON_FACEBOOKLASTNAME, null);
		mFacebookAccessToken = json.optString(JSON_FACEBOOKACCESSTOKEN, null);
		// A missing ClientBuildTime keeps the current value, which is the creation time for a new
		// object.
		mClientBuildTime = json.optLong(JSON_CLIENTBUILDTIME, mClientBuildTime);
	}

	public JSONObject toJSON() throws JSONException {
		// A null value leaves the name out.
		JSONObject json = new JSONObject();
		json.put(JSON_USERKEY, mUserKey);
		json.put(JSON_NICKNAME, mNickname);
		json.put(JSON_EMAIL, mEmail);
		json.put(JSON_AUTHTOKEN, mAuthToken);
		json.put(JSON_FACEBOOKID, mFacebookId);
		json.put(JSON_FACEBOOKFIRSTNAME, mFacebookFirstName);
		json.put(JSON_FACEBOOKLASTNAME, mFacebookLastName);
		json.put(JSON_FACEBOOKACCESSTOKEN, mFacebookAccessToken);
		// A long, so this name is always written.
		json.put(JSON_CLIENTBUILDTIME, mClientBuildTime);
		return json;
	}

	public void fromCursor(Cursor cursor) {
		// Each read moves i on by one, so the reads must stay in FIELDS order.
		int i = 0;
		mUserKey = cursor.getString(i++);
		mNickname = cursor.getString(i++);
		mEmail = cursor.getString(i++);
		mAuthToken = cursor.getString(i++);
		mFacebookId = cursor.getString(i++);
		mFacebookFirstName = cursor.getString(i++);
		mFacebookLastName = cursor.getString(i++);
		mFacebookAccessToken = cursor.getString(i++);
		mClientBuildTime = cursor.getLong(i++);
	}

	/**
	 * Always row 1: the local store keeps one user.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		// The fixed _ID lets every save address the same row, whichever user it holds.
		cv.put(BaseColumns._ID, 1);
		cv.put(FIELD_USERKEY, mUserKey);
		cv.put(FIELD_NICKNAME, mNickname);
		cv.put(FIELD_EMAIL, mEmail);
		cv.put(FIELD_AUTHTOKEN, mAuthToken);
		cv.put(FIELD_FACEBOOKID, mFacebookId);
		cv.put(FIELD_FACEBOOKFIRSTNAME, mFacebookFirstName);
		cv.put(FIELD_FACEBOOKLASTNAME, mFacebookLastName);
		cv.put(FIELD_FACEBOOKACCESSTOKEN, mFacebookAccessToken);
		cv.put(FIELD_CLIENTBUILDTIME, mClientBuildTime);
		return cv;
	}

	@Override
	public String toString() {
		// Leaves out the auth token and the Facebook access token and names. setUser in
		// MoaiCitySdkUtils logs this string.
		return "userKey:" + mUserKey + ",nickname:" + mNickname + ",email:" + mEmail + ",login:"
				+ isLogin() + ",facebookId:" + mFacebookId + ",clientBuildTime:" + mClientBuildTime;
	}
}
