/*
 * Reads the server's UserItems array into a list of UserItemVO, which syncData passes to
 * UserItemPool.updateUserItems.
 */
package com.selrelin.moaicitysdk.vo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's list of the user's items: {"UserItems":[{"ProductCode":..,"Count":..},..]}.
 */
public class UserItemsVO {
	protected static final String JSON_USERITEMS = "UserItems";

	private final List<UserItemVO> mUserItemList = new ArrayList<UserItemVO>();

	public void fromJSON(JSONObject json, Context context) throws JSONException {
		// Cleared first, so a second read replaces the list.
		mUserItemList.clear();
		JSONArray items = json.optJSONArray(JSON_USERITEMS);
		// A reply with no UserItems array gives an empty list. updateUserItems then clears every
		// item except the purchases waiting to upload.
		for (int i = 0; items != null && i < items.length(); i++) {
			UserItemVO iVo = new UserItemVO();
			iVo.fromJSON(items.getJSONObject(i));
			mUserItemList.add(iVo);
		}
	}

	public List<UserItemVO> getUserItemList() {
		return mUserItemList;
	}
}
