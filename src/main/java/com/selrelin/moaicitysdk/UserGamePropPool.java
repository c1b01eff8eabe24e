/*
 * Keeps the game's save values in a static map from property name to string value, mirrored in the
 * local store. load refills the map, setValue writes one value through, toJSON feeds the sync
 * upload, and merge adds the server's values. Every method locks the class, so merge's calls to
 * setValue run under the same lock.
 */
package com.selrelin.moaicitysdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selrelin.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's properties (its save data), by name, kept in the local store for guests and users
 * alike.
 */
public class UserGamePropPool {
	private static final String TAG = UserGamePropPool.class.getSimpleName();

	private static final String FIELD_PROPNAME = "propName";
	private static final String FIELD_PROPVALUE = "propValue";
	private static final String JSON_PROPNAME = "PropName";
	private static final String JSON_PROPVALUE = "PropValue";

	private static final Map<String, String> mGamePropMap = new HashMap<String, String>();

	static synchronized void load(Context context) {
		mGamePropMap.clear();
		final Cursor c = MoaiCitySdkUtils.query(context, MoaiCityDataProvider.TABLE_USER_GAME_PROP,
				new String[] { FIELD_PROPNAME, FIELD_PROPVALUE });
		try {
			while (c.moveToNext()) {
				// Columns are read by position, in the projection's order: 0 is the name, 1 the
				// value.
				mGamePropMap.put(c.getString(0), c.getString(1));
			}
		} finally {
			c.close();
		}
	}

	static synchronized String getValue(String propName) {
		return mGamePropMap.get(propName);
	}

	static synchronized void setValue(Context context, String propName, String value) {
		// A null value is stored as null and still counts as present for merge's containsKey.
		mGamePropMap.put(propName, value);
		final ContentValues cv = new ContentValues();
		cv.put(FIELD_PROPNAME, propName);
		cv.put(FIELD_PROPVALUE, value);
		MoaiCitySdkUtils.replace(context, MoaiCityDataProvider.TABLE_USER_GAME_PROP, cv);
	}

	static synchronized JSONArray toJSON() throws JSONException {
		final JSONArray array = new JSONArray();
		for (Map.Entry<String, String> entry : mGamePropMap.entrySet()) {
			// org.json drops a name whose value is null, so a null value is sent without
			// PropValue.
			array.put(new JSONObject().put(JSON_PROPNAME, entry.getKey())
					.put(JSON_PROPVALUE, entry.getValue()));
		}
		return array;
	}

	/**
	 * Takes the server's properties this device doesn't have; the ones it has were just uploaded
	 * and may have changed since.
	 */
	static synchronized void merge(Context context, JSONArray array) throws JSONException {
		for (int i = 0; array != null && i < array.length(); i++) {
			final JSONObject json = array.getJSONObject(i);
			// A missing PropName throws and ends the merge; the entries already set stay set.
			final String propName = json.getString(JSON_PROPNAME);
			// Example: locally "level" is "5" and the server sends "level" "3" and "coins" "10";
			// "level" stays "5" and "coins" is added.
			if (!mGamePropMap.containsKey(propName)) {
				// A missing PropValue is stored as null.
				setValue(context, propName, json.optString(JSON_PROPVALUE, null));
			}
		}
	}

	public static synchronized void print() {
		LogUtils.d(TAG, "UserGameProps: %1$s", mGamePropMap);
	}
}
