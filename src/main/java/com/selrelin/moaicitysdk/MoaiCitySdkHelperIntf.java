package com.selrelin.moaicitysdk;

import android.content.Context;

import com.selrelin.moaicitysdk.vo.CustomPropVO;
import com.selrelin.moaicitysdk.vo.GamePropVO;
import com.selrelin.moaicitysdk.vo.PointEventVO;

/**
 * The game's catalogue: its stores, products, point events, achievements and properties. The game
 * implements it in <code>&lt;package name&gt;.MoaiCitySdkHelper</code> with a static getInstance();
 * MoaiCitySDK.init finds it there.
 */
public interface MoaiCitySdkHelperIntf {
	void init(Context context);

	String[] getAllStoreCodes();
	ExtStoreVO[] getAllStores();
	ExtStoreVO getStore(String storeCode);

	String[] getAllProductCodes();
	ExtProductVO[] getAllProducts();
	ExtProductVO getProduct(String productCode);

	String[] getAllPointEventCodes();
	PointEventVO[] getAllPointEvents();
	PointEventVO getPointEvent(String pointEventCode);

	String[] getAllAchievementCodes();
	ExtAchievementVO[] getAllAchievements();
	ExtAchievementVO getAchievement(String achievementCode);

	String[] getAllGamePropNames();
	GamePropVO[] getAllGameProps();
	GamePropVO getGameProp(String propName);

	String[] getAllCustomPropNames();
	CustomPropVO[] getAllCustomPropVOs();
	CustomPropVO getCustomPropVO(String propName);
}
