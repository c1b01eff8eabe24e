/*
 * Builds one fixed, in-memory catalogue of stores, products, point events, achievements and game
 * properties, and serves it through the MoaiCitySdkHelperIntf lookup methods. The single instance
 * is created while the class is initialized. Its private constructor creates every value object,
 * stamps each with the shared game key, and registers it twice: once in a code-keyed HashMap that
 * backs the getX(code) methods, and once at a fixed slot of an array that the getAllX() methods
 * return. The public ALL_* code arrays set both the size of each backing array and the slot order
 * the constructor must follow. A caller gets the instance from getInstance. It then calls init
 * with an Android Context before relying on store, achievement and product resources, because only
 * init runs fillResource on those objects.
 */
package com.selrelin.raraku;

import android.content.Context;

import com.selrelin.moaicitysdk.ExtAchievementVO;
import com.selrelin.moaicitysdk.ExtProductVO;
import com.selrelin.moaicitysdk.ExtStoreVO;
import com.selrelin.moaicitysdk.MoaiCitySdkHelperIntf;
import com.selrelin.moaicitysdk.vo.CustomPropVO;
import com.selrelin.moaicitysdk.vo.GamePropVO;
import com.selrelin.moaicitysdk.vo.PointEventVO;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the SDK interface as a singleton whose data all live in static fields, so every
 * holder of the helper sees the same maps, arrays and init flag, and nothing here can be rebuilt
 * or reset after class initialization.
 */
public class MoaiCitySdkHelper implements MoaiCitySdkHelperIntf {

	/**
	 * Game-level key copied onto every store, product, point event, achievement and game property
	 * built in the constructor, so changing this one value changes the game key carried by all of
	 * them together.
	 */
	private static final String GAME_KEY = "ag5zfm1vYWljaXR5c2RrMnIOCxIGR2FtZVZPGIuUQAw";
	/**
	 * Set on the gem store and again on both products the constructor adds to it, so each product
	 * carries the same store key as the store that holds it.
	 */
	private static final String STORE_GEM_KEY = "ag5zfm1vYWljaXR5c2RrMnIPCxIHU3RvcmVWTxilpUoM";
	/**
	 * The name constants are declared in no meaningful order, and their order here has no effect:
	 * the ALL_* arrays below alone decide which names are catalogued and in which slot each
	 * appears.
	 */
	public static final String GAME_PROP_NAME_MAP_0_UNLOCK = "map_0_unlock";
	public static final String GAME_PROP_NAME_MAP_1_UNLOCK = "map_1_unlock";
	public static final String POINT_EVENT_CODE_LEVEL_1_TEST = "level_1_test";
	public static final String GAME_PROP_NAME_MAP_2_UNLOCK = "map_2_unlock";
	public static final String POINT_EVENT_CODE_LEVEL_2_TEST = "level_2_test";
	public static final String GAME_PROP_NAME_MAP_3_UNLOCK = "map_3_unlock";
	public static final String POINT_EVENT_CODE_LEVEL_3_TEST = "level_3_test";
	public static final String GAME_PROP_NAME_MAP_4_UNLOCK = "map_4_unlock";
	public static final String ACHIEVEMENT_CODE_CONNECT_15 = "connect_15";
	public static final String GAME_PROP_NAME_MAP_5_UNLOCK = "map_5_unlock";
	public static final String ACHIEVEMENT_CODE_CONNECT_20 = "connect_20";
	public static final String GAME_PROP_NAME_MAP_6_UNLOCK = "map_6_unlock";
	public static final String GAME_PROP_NAME_MAP_7_UNLOCK = "map_7_unlock";
	public static final String ACHIEVEMENT_CODE_SPECIAL_GEM_15 = "special_gem_15";
	public static final String GAME_PROP_NAME_PASS_0_0 = "pass_0_0";
	public static final String ACHIEVEMENT_CODE_SPECIAL_GEM_10 = "special_gem_10";
	public static final String GAME_PROP_NAME_PASS_0_1 = "pass_0_1";
	public static final String GAME_PROP_NAME_PASS_0_2 = "pass_0_2";
	public static final String PRODUCT_CODE_RARAKU_GEM_SUPER = "raraku_gem_super";
	public static final String ACHIEVEMENT_CODE_TIMEOUT_10 = "timeout_10";
	public static final String GAME_PROP_NAME_PASS_0_3 = "pass_0_3";
	public static final String ACHIEVEMENT_CODE_PLAY_2_HOURS = "play_2_hours";
	public static final String GAME_PROP_NAME_PASS_0_4 = "pass_0_4";
	public static final String GAME_PROP_NAME_PASS_0_5 = "pass_0_5";
	public static final String GAME_PROP_NAME_PASS_0_6 = "pass_0_6";
	public static final String GAME_PROP_NAME_PASS_0_7 = "pass_0_7";
	public static final String GAME_PROP_NAME_PASS_0_8 = "pass_0_8";
	public static final String GAME_PROP_NAME_PASS_0_KEY = "pass_0_key";
	public static final String GAME_PROP_NAME_PASS_1_0 = "pass_1_0";
	public static final String GAME_PROP_NAME_PASS_1_1 = "pass_1_1";
	public static final String ACHIEVEMENT_CODE_SIGNIN = "signin";
	public static final String GAME_PROP_NAME_PASS_1_2 = "pass_1_2";
	public static final String PRODUCT_CODE_RARAKU_GEM_GOLD_TEST = "raraku_gem_gold_test";
	public static final String GAME_PROP_NAME_PASS_1_3 = "pass_1_3";
	public static final String ACHIEVEMENT_CODE_DESTROY_10000 = "destroy_10000";
	public static final String GAME_PROP_NAME_PASS_1_4 = "pass_1_4";
	public static final String GAME_PROP_NAME_PASS_1_5 = "pass_1_5";
	public static final String GAME_PROP_NAME_PASS_1_6 = "pass_1_6";
	public static final String GAME_PROP_NAME_PASS_1_7 = "pass_1_7";
	public static final String GAME_PROP_NAME_PASS_1_8 = "pass_1_8";
	public static final String GAME_PROP_NAME_PASS_1_KEY = "pass_1_key";
	public static final String GAME_PROP_NAME_PASS_2_0 = "pass_2_0";
	public static final String GAME_PROP_NAME_PASS_2_1 = "pass_2_1";
	public static final String GAME_PROP_NAME_PASS_2_2 = "pass_2_2";
	public static final String GAME_PROP_NAME_PASS_2_3 = "pass_2_3";
	public static final String GAME_PROP_NAME_PASS_2_4 = "pass_2_4";
	public static final String GAME_PROP_NAME_PASS_2_5 = "pass_2_5";
	public static final String GAME_PROP_NAME_PASS_2_6 = "pass_2_6";
	public static final String GAME_PROP_NAME_PASS_2_7 = "pass_2_7";
	public static final String GAME_PROP_NAME_PASS_2_8 = "pass_2_8";
	public static final String GAME_PROP_NAME_PASS_2_KEY = "pass_2_key";
	public static final String GAME_PROP_NAME_PASS_3_0 = "pass_3_0";
	public static final String GAME_PROP_NAME_PASS_3_1 = "pass_3_1";
	public static final String GAME_PROP_NAME_PASS_3_2 = "pass_3_2";
	public static final String GAME_PROP_NAME_PASS_3_3 = "pass_3_3";
	public static final String GAME_PROP_NAME_PASS_3_4 = "pass_3_4";
	public static final String GAME_PROP_NAME_PASS_3_5 = "pass_3_5";
	public static final String GAME_PROP_NAME_PASS_3_6 = "pass_3_6";
	public static final String GAME_PROP_NAME_PASS_3_7 = "pass_3_7";
	public static final String GAME_PROP_NAME_PASS_3_8 = "pass_3_8";
	public static final String GAME_PROP_NAME_PASS_3_KEY = "pass_3_key";
	public static final String GAME_PROP_NAME_PASS_4_0 = "pass_4_0";
	public static final String GAME_PROP_NAME_PASS_4_1 = "pass_4_1";
	public static final String GAME_PROP_NAME_PASS_4_2 = "pass_4_2";
	public static final String GAME_PROP_NAME_PASS_4_3 = "pass_4_3";
	public static final String GAME_PROP_NAME_PASS_4_4 = "pass_4_4";
	public static final String GAME_PROP_NAME_PASS_4_5 = "pass_4_5";
	public static final String GAME_PROP_NAME_PASS_4_6 = "pass_4_6";
	public static final String GAME_PROP_NAME_PASS_4_7 = "pass_4_7";
	public static final String GAME_PROP_NAME_PASS_4_8 = "pass_4_8";
	public static final String GAME_PROP_NAME_PASS_4_KEY = "pass_4_key";
	public static final String GAME_PROP_NAME_PASS_5_0 = "pass_5_0";
	public static final String GAME_PROP_NAME_PASS_5_1 = "pass_5_1";
	public static final String GAME_PROP_NAME_PASS_5_2 = "pass_5_2";
	public static final String GAME_PROP_NAME_PASS_5_3 = "pass_5_3";
	public static final String GAME_PROP_NAME_PASS_5_4 = "pass_5_4";
	public static final String GAME_PROP_NAME_PASS_5_5 = "pass_5_5";
	public static final String GAME_PROP_NAME_PASS_5_6 = "pass_5_6";
	public static final String GAME_PROP_NAME_PASS_5_7 = "pass_5_7";
	public static final String GAME_PROP_NAME_PASS_5_8 = "pass_5_8";
	public static final String GAME_PROP_NAME_PASS_5_KEY = "pass_5_key";
	public static final String GAME_PROP_NAME_PASS_6_0 = "pass_6_0";
	public static final String GAME_PROP_NAME_PASS_6_1 = "pass_6_1";
	public static final String GAME_PROP_NAME_PASS_6_2 = "pass_6_2";
	public static final String GAME_PROP_NAME_PASS_6_3 = "pass_6_3";
	public static final String GAME_PROP_NAME_PASS_6_4 = "pass_6_4";
	public static final String GAME_PROP_NAME_PASS_6_5 = "pass_6_5";
	public static final String GAME_PROP_NAME_PASS_6_6 = "pass_6_6";
	public static final String GAME_PROP_NAME_PASS_6_7 = "pass_6_7";
	public static final String GAME_PROP_NAME_PASS_6_8 = "pass_6_8";
	public static final String GAME_PROP_NAME_PASS_6_KEY = "pass_6_key";
	public static final String GAME_PROP_NAME_PASS_7_0 = "pass_7_0";
	/**
	 * Sole store code; the constructor uses this constant directly as the store's map key, and
	 * getStore matches callers' strings against it exactly.
	 */
	public static final String STORE_CODE_GEM = "gem";
	public static final String GAME_PROP_NAME_PASS_7_1 = "pass_7_1";
	public static final String GAME_PROP_NAME_GAME_TIMEOUTS = "game_timeouts";
	public static final String GAME_PROP_NAME_PASS_7_2 = "pass_7_2";
	public static final String GAME_PROP_NAME_PASS_7_3 = "pass_7_3";
	public static final String GAME_PROP_NAME_LAST_MOAI_STOP_LEVEL_INDEX = "last_moai_stop_level_index";
	public static final String GAME_PROP_NAME_PASS_7_4 = "pass_7_4";
	public static final String GAME_PROP_NAME_PASS_7_5 = "pass_7_5";
	public static final String GAME_PROP_NAME_PASS_7_6 = "pass_7_6";
	public static final String GAME_PROP_NAME_PASS_7_7 = "pass_7_7";
	public static final String GAME_PROP_NAME_SPECIAL_GEMS = "special_gems";
	public static final String GAME_PROP_NAME_PASS_7_8 = "pass_7_8";
	public static final String GAME_PROP_NAME_PASS_7_KEY = "pass_7_key";
	public static final String GAME_PROP_NAME_CONNECT_GEMS = "connect_gems";
	public static final String GAME_PROP_NAME_PLAY_SECOND = "play_second";
	public static final String GAME_PROP_NAME_JOIN_MOAICITY_UNLOCK_GEM = "join_moaicity_unlock_gem";
	public static final String GAME_PROP_NAME_LAST_MOAI_STOP_MAP_INDEX = "last_moai_stop_map_index";
	public static final String GAME_PROP_NAME_DESTROY_GEMS = "destroy_gems";

	/**
	 * Each ALL_* array sets the length of its matching backing array, and element i must name the
	 * object the constructor writes at index i. All of them are public, mutable arrays, and the
	 * getAll*Codes methods hand out these same instances.
	 */
	public static final String ALL_STORE_CODES[] = { STORE_CODE_GEM };
	/**
	 * Position 0 is raraku_gem_gold_test and position 1 is raraku_gem_super, matching the
	 * constructor's writes to mProductList[0] and mProductList[1] and the products' order values 1
	 * and 2.
	 */
	public static final String ALL_PRODUCT_CODES[] = {
		PRODUCT_CODE_RARAKU_GEM_GOLD_TEST, PRODUCT_CODE_RARAKU_GEM_SUPER
	};

	/**
	 * Holds the same two codes as ALL_PRODUCT_CODES, in the same order, which are also the two
	 * products the constructor attaches to the gem store.
	 */
	public static final String ALL_STORE_GEM_PRODUCT_CODES[] = {
		PRODUCT_CODE_RARAKU_GEM_GOLD_TEST, PRODUCT_CODE_RARAKU_GEM_SUPER
	};

	/**
	 * level_1_test, level_2_test and level_3_test sit at positions 0, 1 and 2, the same slots the
	 * constructor fills in mPointEventList.
	 */
	public static final String ALL_POINT_EVENT_CODES[] = {
		POINT_EVENT_CODE_LEVEL_1_TEST, POINT_EVENT_CODE_LEVEL_2_TEST, POINT_EVENT_CODE_LEVEL_3_TEST
	};

	/**
	 * Position here equals each achievement's order value and its mAchievementList slot: signin is
	 * 0 and play_2_hours is 7, giving eight entries in all.
	 */
	public static final String ALL_ACHIEVEMENT_CODES[] = {
		ACHIEVEMENT_CODE_SIGNIN, ACHIEVEMENT_CODE_DESTROY_10000, ACHIEVEMENT_CODE_CONNECT_15,
		ACHIEVEMENT_CODE_CONNECT_20, ACHIEVEMENT_CODE_SPECIAL_GEM_10, ACHIEVEMENT_CODE_SPECIAL_GEM_15,
		ACHIEVEMENT_CODE_TIMEOUT_10, ACHIEVEMENT_CODE_PLAY_2_HOURS
	};
	/**
	 * Empty, so the custom-prop map and array below are created empty and nothing ever fills them:
	 * getAllCustomPropVOs returns a zero-length array and getCustomPropVO returns null for every
	 * name.
	 */
	public static final String ALL_CUSTOM_PROP_NAMES[] = {};
	/**
	 * 96 names: six single properties, eight map_N_unlock names, ten pass names for each N from 0
	 * to 7 (pass_N_0 through pass_N_8 plus pass_N_key), then play_second and special_gems. That
	 * gives 6 + 8 + 80 + 2 = 96, matching constructor slots 0 through 95.
	 */
	public static final String ALL_GAME_PROP_NAMES[] = {
		GAME_PROP_NAME_CONNECT_GEMS, GAME_PROP_NAME_DESTROY_GEMS,GAME_PROP_NAME_GAME_TIMEOUTS,
		GAME_PROP_NAME_JOIN_MOAICITY_UNLOCK_GEM,GAME_PROP_NAME_LAST_MOAI_STOP_LEVEL_INDEX,GAME_PROP_NAME_LAST_MOAI_STOP_MAP_INDEX,
		GAME_PROP_NAME_MAP_0_UNLOCK, GAME_PROP_NAME_MAP_1_UNLOCK,GAME_PROP_NAME_MAP_2_UNLOCK,GAME_PROP_NAME_MAP_3_UNLOCK,
		GAME_PROP_NAME_MAP_4_UNLOCK, GAME_PROP_NAME_MAP_5_UNLOCK,GAME_PROP_NAME_MAP_6_UNLOCK,GAME_PROP_NAME_MAP_7_UNLOCK,
		
		GAME_PROP_NAME_PASS_0_0, GAME_PROP_NAME_PASS_0_1, GAME_PROP_NAME_PASS_0_2,
		GAME_PROP_NAME_PASS_0_3, GAME_PROP_NAME_PASS_0_4, GAME_PROP_NAME_PASS_0_5,
		GAME_PROP_NAME_PASS_0_6, GAME_PROP_NAME_PASS_0_7, GAME_PROP_NAME_PASS_0_8,
		GAME_PROP_NAME_PASS_0_KEY,
		GAME_PROP_NAME_PASS_1_0, GAME_PROP_NAME_PASS_1_1, GAME_PROP_NAME_PASS_1_2,
		GAME_PROP_NAME_PASS_1_3, GAME_PROP_NAME_PASS_1_4, GAME_PROP_NAME_PASS_1_5,
		GAME_PROP_NAME_PASS_1_6, GAME_PROP_NAME_PASS_1_7, GAME_PROP_NAME_PASS_1_8,
		GAME_PROP_NAME_PASS_1_KEY,
		GAME_PROP_NAME_PASS_2_0, GAME_PROP_NAME_PASS_2_1, GAME_PROP_NAME_PASS_2_2,
		GAME_PROP_NAME_PASS_2_3, GAME_PROP_NAME_PASS_2_4, GAME_PROP_NAME_PASS_2_5,
		GAME_PROP_NAME_PASS_2_6, GAME_PROP_NAME_PASS_2_7, GAME_PROP_NAME_PASS_2_8,
		GAME_PROP_NAME_PASS_2_KEY,
		GAME_PROP_NAME_PASS_3_0, GAME_PROP_NAME_PASS_3_1, GAME_PROP_NAME_PASS_3_2,
		GAME_PROP_NAME_PASS_3_3, GAME_PROP_NAME_PASS_3_4, GAME_PROP_NAME_PASS_3_5,
		GAME_PROP_NAME_PASS_3_6, GAME_PROP_NAME_PASS_3_7, GAME_PROP_NAME_PASS_3_8,
		GAME_PROP_NAME_PASS_3_KEY,
		GAME_PROP_NAME_PASS_4_0, GAME_PROP_NAME_PASS_4_1, GAME_PROP_NAME_PASS_4_2,
		GAME_PROP_NAME_PASS_4_3, GAME_PROP_NAME_PASS_4_4, GAME_PROP_NAME_PASS_4_5,
		GAME_PROP_NAME_PASS_4_6, GAME_PROP_NAME_PASS_4_7, GAME_PROP_NAME_PASS_4_8,
		GAME_PROP_NAME_PASS_4_KEY,
		GAME_PROP_NAME_PASS_5_0, GAME_PROP_NAME_PASS_5_1, GAME_PROP_NAME_PASS_5_2,
		GAME_PROP_NAME_PASS_5_3, GAME_PROP_NAME_PASS_5_4, GAME_PROP_NAME_PASS_5_5,
		GAME_PROP_NAME_PASS_5_6, GAME_PROP_NAME_PASS_5_7, GAME_PROP_NAME_PASS_5_8,
		GAME_PROP_NAME_PASS_5_KEY,
		GAME_PROP_NAME_PASS_6_0, GAME_PROP_NAME_PASS_6_1, GAME_PROP_NAME_PASS_6_2,
		GAME_PROP_NAME_PASS_6_3, GAME_PROP_NAME_PASS_6_4, GAME_PROP_NAME_PASS_6_5,
		GAME_PROP_NAME_PASS_6_6, GAME_PROP_NAME_PASS_6_7, GAME_PROP_NAME_PASS_6_8,
		GAME_PROP_NAME_PASS_6_KEY,
		GAME_PROP_NAME_PASS_7_0, GAME_PROP_NAME_PASS_7_1, GAME_PROP_NAME_PASS_7_2,
		GAME_PROP_NAME_PASS_7_3, GAME_PROP_NAME_PASS_7_4, GAME_PROP_NAME_PASS_7_5,
		GAME_PROP_NAME_PASS_7_6, GAME_PROP_NAME_PASS_7_7, GAME_PROP_NAME_PASS_7_8,
		GAME_PROP_NAME_PASS_7_KEY
		,GAME_PROP_NAME_PLAY_SECOND,
		GAME_PROP_NAME_SPECIAL_GEMS
	};


	/**
	 * Code-to-object lookup tables, each given the matching ALL_* length as its initial capacity.
	 * That value is only a sizing hint and does not limit how many entries a map can hold. They
	 * are filled only by the constructor, which runs once when SELF is created.
	 */
	private static final Map<String, ExtStoreVO> mStoreMap = new HashMap<String, ExtStoreVO>(ALL_STORE_CODES.length);
	private static final Map<String, ExtProductVO> mProductMap = new HashMap<String, ExtProductVO>(ALL_PRODUCT_CODES.length);
	private static final Map<String, PointEventVO> mPointEventMap = new HashMap<String, PointEventVO>(ALL_POINT_EVENT_CODES.length);
	private static final Map<String, ExtAchievementVO> mAchievementMap = new HashMap<String, ExtAchievementVO>(ALL_ACHIEVEMENT_CODES.length);
	private static final Map<String, CustomPropVO> mCustomPropMap = new HashMap<String, CustomPropVO>(ALL_CUSTOM_PROP_NAMES.length);
	private static final Map<String, GamePropVO> mGamePropMap = new HashMap<String, GamePropVO>(ALL_GAME_PROP_NAMES.length);

	/**
	 * Ordered views returned by the getAll* methods. Each slot holds the same object instance as
	 * the map entry for that code, so a change made through one view shows in the other. Any slot
	 * the constructor leaves unwritten stays null.
	 */
	private static final ExtStoreVO[] mStoreList = new ExtStoreVO[ALL_STORE_CODES.length];
	private static final ExtProductVO[] mProductList = new ExtProductVO[ALL_PRODUCT_CODES.length];
	private static final PointEventVO[] mPointEventList = new PointEventVO[ALL_POINT_EVENT_CODES.length];
	private static final ExtAchievementVO[] mAchievementList = new ExtAchievementVO[ALL_ACHIEVEMENT_CODES.length];
	private static final CustomPropVO[] mCustomPropList = new CustomPropVO[ALL_CUSTOM_PROP_NAMES.length];
	private static final GamePropVO[] mGamePropList = new GamePropVO[ALL_GAME_PROP_NAMES.length];

	/**
	 * Must stay declared after the maps and arrays. Static initializers run in text order, and
	 * this constructor writes into those fields; declared earlier, it would find them still null
	 * and class initialization would fail.
	 */
	private static final MoaiCitySdkHelper SELF = new MoaiCitySdkHelper();
	/**
	 * Process-wide run-once flag for init. Its initializer runs after SELF's constructor has
	 * finished, so any value the constructor gave it would be overwritten with false.
	 */
	private static boolean mIsInit = false;

	/**
	 * Returns the one instance, typed as the SDK interface. Class initialization has already run
	 * the constructor, so every map and array is fully populated when this returns, but resources
	 * are filled only after init.
	 */
	public static MoaiCitySdkHelperIntf getInstance() {
		return SELF;
	}

	/**
	 * Builds every catalogue entry in a fixed order and writes each into its map and at a
	 * hard-coded array index. Those indices must agree with the ALL_* arrays. A code added there
	 * without a block here leaves a null slot, which init would dereference for stores,
	 * achievements and products. A write past an array's end throws ArrayIndexOutOfBoundsException
	 * during class initialization, making the whole class unusable.
	 */
	private MoaiCitySdkHelper() {

		//Store - gem

		ExtStoreVO sVo13 = new ExtStoreVO();
		// The store carries the game key, its own code and its store key; both products built
		// below repeat the same game and store keys.
		sVo13.setGameKey(GAME_KEY);
		sVo13.setStoreCode(STORE_CODE_GEM);
		sVo13.setStoreKey(STORE_GEM_KEY);

		// Product - raraku_gem_gold_test

		ExtProductVO product = new ExtProductVO();
		// Order 1, list slot 0. Its buy flag is "01" and sell flag "00", the reverse of
		// raraku_gem_super below. It has count 5 and sell point 0, against 3 and 5 for that
		// product; both share point 100 and moai point 0.
		product.setProductCode(PRODUCT_CODE_RARAKU_GEM_GOLD_TEST);
		product.setOrder(1L);
		product.setCount(5L);
		product.setDisplayType("02");
		product.setIsBuyable("01");
		product.setPoint(100L);
		product.setMoaiPoint(0L);
		product.setIsSellable("00");
		product.setSellPoint(0L);
		product.setProductKey("ag5zfm1vYWljaXR5c2RrMnIRCxIJUHJvZHVjdFZPGN_-SQw");
		product.setGameKey(GAME_KEY);
		product.setStoreKey(STORE_GEM_KEY);

		// Attaches this product to the gem store. The same object is also put into the product map
		// and list, so a product reached through the store and one returned by getProduct are one
		// instance.
		sVo13.addProduct(product);

		// Map key and slot 0 both follow ALL_PRODUCT_CODES[0]; getProduct and getAllProducts
		// therefore return this same object.
		mProductMap.put(product.getProductCode(), product);
		mProductList[0] = product;

		// Product - raraku_gem_super

		ExtProductVO product1 = new ExtProductVO();
		// Order 2, list slot 1, matching ALL_PRODUCT_CODES[1]; the field values contrast with the
		// first product as noted above.
		product1.setProductCode(PRODUCT_CODE_RARAKU_GEM_SUPER);
		product1.setOrder(2L);
		product1.setCount(3L);
		product1.setDisplayType("02");
		product1.setIsBuyable("00");
		product1.setPoint(100L);
		product1.setMoaiPoint(0L);
		product1.setIsSellable("01");
		product1.setSellPoint(5L);
		product1.setProductKey("ag5zfm1vYWljaXR5c2RrMnIRCxIJUHJvZHVjdFZPGJTvZQw");
		product1.setGameKey(GAME_KEY);
		product1.setStoreKey(STORE_GEM_KEY);

		// Added second, after raraku_gem_gold_test, so the store receives its products in the same
		// order as ALL_STORE_GEM_PRODUCT_CODES.
		sVo13.addProduct(product1);

		mProductMap.put(product1.getProductCode(), product1);
		mProductList[1] = product1;

		// Registered under the constant code rather than through a getter; slot 0 matches
		// ALL_STORE_CODES[0]. The store object already holds both products by this point.
		mStoreMap.put(STORE_CODE_GEM, sVo13);
		mStoreList[0] = sVo13;

		// Point Event - level_1_test

		PointEventVO peVo11 = new PointEventVO();
		// Range 0 to 250, starting point 0, type "02". The other two events use a maximum of 200
		// with types "01" and "00", and only level_3_test sets a nonzero point (250).
		peVo11.setEventNote("測試用");
		peVo11.setGameKey(GAME_KEY);
		peVo11.setMaxPoint(250L);
		peVo11.setMinPoint(0L);
		peVo11.setPoint(0L);
		peVo11.setPointEventCode(POINT_EVENT_CODE_LEVEL_1_TEST);
		peVo11.setPointEventKey("ag5zfm1vYWljaXR5c2RrMnIUCxIMUG9pbnRFdmVudFZPGPSsSgw");
		peVo11.setPointEventType("02");

		// Point events belong to no store and init never passes them to fillResource, so they are
		// complete once constructed and need no Context.
		mPointEventMap.put(peVo11.getPointEventCode(), peVo11);
		mPointEventList[0] = peVo11;

		// Point Event - level_2_test

		PointEventVO peVo12 = new PointEventVO();
		peVo12.setEventNote("測試用");
		peVo12.setGameKey(GAME_KEY);
		peVo12.setMaxPoint(200L);
		peVo12.setMinPoint(0L);
		peVo12.setPoint(0L);
		peVo12.setPointEventCode(POINT_EVENT_CODE_LEVEL_2_TEST);
		peVo12.setPointEventKey("ag5zfm1vYWljaXR5c2RrMnIUCxIMUG9pbnRFdmVudFZPGP6NSgw");
		// Same note, game key and zero minimum as level_1_test; only the maximum (200), key, code
		// and type ("01") differ.
		peVo12.setPointEventType("01");

		mPointEventMap.put(peVo12.getPointEventCode(), peVo12);
		mPointEventList[1] = peVo12;

		// Point Event - level_3_test

		PointEventVO peVo13 = new PointEventVO();
		peVo13.setEventNote("測試用");
		peVo13.setGameKey(GAME_KEY);
		peVo13.setMaxPoint(200L);
		peVo13.setMinPoint(0L);
		peVo13.setPoint(250L);
		peVo13.setPointEventCode(POINT_EVENT_CODE_LEVEL_3_TEST);
		peVo13.setPointEventKey("ag5zfm1vYWljaXR5c2RrMnIUCxIMUG9pbnRFdmVudFZPGI2GSgw");
		// Type "00" together with a stored point of 250 and a maximum of 200; these are the values
		// getPointEvent(POINT_EVENT_CODE_LEVEL_3_TEST) returns.
		peVo13.setPointEventType("00");

		mPointEventMap.put(peVo13.getPointEventCode(), peVo13);
		mPointEventList[2] = peVo13;

		// Achievement - signin

		ExtAchievementVO aVo3 = new ExtAchievementVO();
		// Every achievement here has point 0, and its order value equals its list slot, so
		// getAllAchievements returns them already sorted by their own order field. Signin's
		// required count is 0.
		aVo3.setAchievementCode(ACHIEVEMENT_CODE_SIGNIN);
		aVo3.setGameKey(GAME_KEY);
		aVo3.setOrder(0L);
		aVo3.setPoint(0L);
		aVo3.setRequireCount(0L);

		mAchievementMap.put(aVo3.getAchievementCode(), aVo3);
		mAchievementList[0] = aVo3;

		// Achievement - destroy_10000

		ExtAchievementVO aVo4 = new ExtAchievementVO();
		aVo4.setAchievementCode(ACHIEVEMENT_CODE_DESTROY_10000);
		aVo4.setGameKey(GAME_KEY);
		aVo4.setOrder(1L);
		aVo4.setPoint(0L);
		// Largest count after play_2_hours: a required count of 10000 at order and slot 1.
		aVo4.setRequireCount(10000L);

		mAchievementMap.put(aVo4.getAchievementCode(), aVo4);
		mAchievementList[1] = aVo4;

		// Achievement - connect_15

		ExtAchievementVO aVo5 = new ExtAchievementVO();
		aVo5.setAchievementCode(ACHIEVEMENT_CODE_CONNECT_15);
		aVo5.setGameKey(GAME_KEY);
		aVo5.setOrder(2L);
		aVo5.setPoint(0L);
		// connect_15 and connect_20 (below) differ only in key fields, order and required count,
		// 15 against 20.
		aVo5.setRequireCount(15L);

		mAchievementMap.put(aVo5.getAchievementCode(), aVo5);
		mAchievementList[2] = aVo5;

		// Achievement - connect_20

		ExtAchievementVO aVo6 = new ExtAchievementVO();
		aVo6.setAchievementCode(ACHIEVEMENT_CODE_CONNECT_20);
		aVo6.setGameKey(GAME_KEY);
		aVo6.setOrder(3L);
		aVo6.setPoint(0L);
		aVo6.setRequireCount(20L);

		mAchievementMap.put(aVo6.getAchievementCode(), aVo6);
		mAchievementList[3] = aVo6;

		// Achievement - special_gem_10

		ExtAchievementVO aVo7 = new ExtAchievementVO();
		aVo7.setAchievementCode(ACHIEVEMENT_CODE_SPECIAL_GEM_10);
		aVo7.setGameKey(GAME_KEY);
		aVo7.setOrder(4L);
		aVo7.setPoint(0L);
		// special_gem_10 and special_gem_15 (next) follow the same pattern as the connect pair,
		// with required counts of 10 and 15.
		aVo7.setRequireCount(10L);

		mAchievementMap.put(aVo7.getAchievementCode(), aVo7);
		mAchievementList[4] = aVo7;

		// Achievement - special_gem_15

		ExtAchievementVO aVo8 = new ExtAchievementVO();
		aVo8.setAchievementCode(ACHIEVEMENT_CODE_SPECIAL_GEM_15);
		aVo8.setGameKey(GAME_KEY);
		aVo8.setOrder(5L);
		aVo8.setPoint(0L);
		aVo8.setRequireCount(15L);

		mAchievementMap.put(aVo8.getAchievementCode(), aVo8);
		mAchievementList[5] = aVo8;

		// Achievement - timeout_10

		ExtAchievementVO aVo9 = new ExtAchievementVO();
		aVo9.setAchievementCode(ACHIEVEMENT_CODE_TIMEOUT_10);
		aVo9.setGameKey(GAME_KEY);
		aVo9.setOrder(6L);
		aVo9.setPoint(0L);
		// Shares the required count of 10 with special_gem_10; a duplicate count is allowed
		// because the map is keyed by code, not by count.
		aVo9.setRequireCount(10L);

		mAchievementMap.put(aVo9.getAchievementCode(), aVo9);
		mAchievementList[6] = aVo9;

		// Achievement - play_2_hours

		ExtAchievementVO aVo10 = new ExtAchievementVO();
		aVo10.setAchievementCode(ACHIEVEMENT_CODE_PLAY_2_HOURS);
		aVo10.setGameKey(GAME_KEY);
		aVo10.setOrder(7L);
		aVo10.setPoint(0L);
		// Last achievement at order and slot 7; its required count, 7200, is the largest of the
		// eight.
		aVo10.setRequireCount(7200L);

		mAchievementMap.put(aVo10.getAchievementCode(), aVo10);
		mAchievementList[7] = aVo10;

		// GameProp - connect_gems

		GamePropVO gpVo = new GamePropVO();
		// Game properties carry only a game key, a property key and a name. Unlike stores,
		// products and achievements, init never passes them to fillResource.
		gpVo.setGameKey(GAME_KEY);
		gpVo.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxir9lwM");
		gpVo.setPropName(GAME_PROP_NAME_CONNECT_GEMS);
		// Keyed by whatever getPropName() returns. If two blocks produced the same name, put would
		// keep only the later object in the map while both kept their list slots, so getGameProp
		// and getAllGameProps would disagree.
		mGamePropMap.put(gpVo.getPropName(), gpVo);
		mGamePropList[0] = gpVo;

		// GameProp - destroy_gems

		GamePropVO gpVo1 = new GamePropVO();
		gpVo1.setGameKey(GAME_KEY);
		gpVo1.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxionF0M");
		gpVo1.setPropName(GAME_PROP_NAME_DESTROY_GEMS);
		mGamePropMap.put(gpVo1.getPropName(), gpVo1);
		mGamePropList[1] = gpVo1;

		// GameProp - game_timeouts

		GamePropVO gpVo2 = new GamePropVO();
		gpVo2.setGameKey(GAME_KEY);
		gpVo2.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjD6FwM");
		gpVo2.setPropName(GAME_PROP_NAME_GAME_TIMEOUTS);
		mGamePropMap.put(gpVo2.getPropName(), gpVo2);
		mGamePropList[2] = gpVo2;

		// GameProp - join_moaicity_unlock_gem

		GamePropVO gpVo3 = new GamePropVO();
		gpVo3.setGameKey(GAME_KEY);
		gpVo3.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjVwl4M");
		gpVo3.setPropName(GAME_PROP_NAME_JOIN_MOAICITY_UNLOCK_GEM);
		mGamePropMap.put(gpVo3.getPropName(), gpVo3);
		mGamePropList[3] = gpVo3;

		// GameProp - last_moai_stop_level_index

		GamePropVO gpVo4 = new GamePropVO();
		// Slots 4 and 5 hold the two last_moai_stop entries, the level index before the map index,
		// following their alphabetical order in ALL_GAME_PROP_NAMES.
		gpVo4.setGameKey(GAME_KEY);
		gpVo4.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi_mk8M");
		gpVo4.setPropName(GAME_PROP_NAME_LAST_MOAI_STOP_LEVEL_INDEX);
		mGamePropMap.put(gpVo4.getPropName(), gpVo4);
		mGamePropList[4] = gpVo4;

		// GameProp - last_moai_stop_map_index

		GamePropVO gpVo5 = new GamePropVO();
		gpVo5.setGameKey(GAME_KEY);
		gpVo5.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjcuU8M");
		gpVo5.setPropName(GAME_PROP_NAME_LAST_MOAI_STOP_MAP_INDEX);
		mGamePropMap.put(gpVo5.getPropName(), gpVo5);
		mGamePropList[5] = gpVo5;

		// GameProp - map_0_unlock

		GamePropVO gpVo6 = new GamePropVO();
		// Slots 6 to 13 hold map_0_unlock through map_7_unlock, so map N sits at 6 + N; for
		// example, map_5_unlock is at 11.
		gpVo6.setGameKey(GAME_KEY);
		gpVo6.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjqsU8M");
		gpVo6.setPropName(GAME_PROP_NAME_MAP_0_UNLOCK);
		mGamePropMap.put(gpVo6.getPropName(), gpVo6);
		mGamePropList[6] = gpVo6;

		// GameProp - map_1_unlock

		GamePropVO gpVo7 = new GamePropVO();
		gpVo7.setGameKey(GAME_KEY);
		gpVo7.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi_wU8M");
		gpVo7.setPropName(GAME_PROP_NAME_MAP_1_UNLOCK);
		mGamePropMap.put(gpVo7.getPropName(), gpVo7);
		mGamePropList[7] = gpVo7;

		// GameProp - map_2_unlock

		GamePropVO gpVo8 = new GamePropVO();
		gpVo8.setGameKey(GAME_KEY);
		gpVo8.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjf0lAM");
		gpVo8.setPropName(GAME_PROP_NAME_MAP_2_UNLOCK);
		mGamePropMap.put(gpVo8.getPropName(), gpVo8);
		mGamePropList[8] = gpVo8;

		// GameProp - map_3_unlock

		GamePropVO gpVo9 = new GamePropVO();
		gpVo9.setGameKey(GAME_KEY);
		gpVo9.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjrsU8M");
		gpVo9.setPropName(GAME_PROP_NAME_MAP_3_UNLOCK);
		mGamePropMap.put(gpVo9.getPropName(), gpVo9);
		mGamePropList[9] = gpVo9;

		// GameProp - map_4_unlock

		GamePropVO gpVo10 = new GamePropVO();
		gpVo10.setGameKey(GAME_KEY);
		gpVo10.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjauU8M");
		gpVo10.setPropName(GAME_PROP_NAME_MAP_4_UNLOCK);
		mGamePropMap.put(gpVo10.getPropName(), gpVo10);
		mGamePropList[10] = gpVo10;

		// GameProp - map_5_unlock

		GamePropVO gpVo11 = new GamePropVO();
		gpVo11.setGameKey(GAME_KEY);
		gpVo11.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi9mk8M");
		gpVo11.setPropName(GAME_PROP_NAME_MAP_5_UNLOCK);
		mGamePropMap.put(gpVo11.getPropName(), gpVo11);
		mGamePropList[11] = gpVo11;

		// GameProp - map_6_unlock

		GamePropVO gpVo12 = new GamePropVO();
		gpVo12.setGameKey(GAME_KEY);
		gpVo12.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjbuU8M");
		gpVo12.setPropName(GAME_PROP_NAME_MAP_6_UNLOCK);
		mGamePropMap.put(gpVo12.getPropName(), gpVo12);
		mGamePropList[12] = gpVo12;

		// GameProp - map_7_unlock

		GamePropVO gpVo13 = new GamePropVO();
		gpVo13.setGameKey(GAME_KEY);
		gpVo13.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjzqU8M");
		gpVo13.setPropName(GAME_PROP_NAME_MAP_7_UNLOCK);
		mGamePropMap.put(gpVo13.getPropName(), gpVo13);
		mGamePropList[13] = gpVo13;

		// GameProp - pass_0_0

		GamePropVO gpVo14 = new GamePropVO();
		// Pass properties fill slots 14 to 93 in runs of ten per map index. For map N, pass_N_0
		// through pass_N_8 sit at 14 + 10N through 22 + 10N, and pass_N_key sits at 23 + 10N. For
		// example, pass_3_key lands at 14 + 30 + 9 = 53.
		gpVo14.setGameKey(GAME_KEY);
		gpVo14.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjG9EoM");
		gpVo14.setPropName(GAME_PROP_NAME_PASS_0_0);
		mGamePropMap.put(gpVo14.getPropName(), gpVo14);
		mGamePropList[14] = gpVo14;

		// GameProp - pass_0_1

		GamePropVO gpVo15 = new GamePropVO();
		gpVo15.setGameKey(GAME_KEY);
		gpVo15.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjuj0oM");
		gpVo15.setPropName(GAME_PROP_NAME_PASS_0_1);
		mGamePropMap.put(gpVo15.getPropName(), gpVo15);
		mGamePropList[15] = gpVo15;

		// GameProp - pass_0_2

		GamePropVO gpVo16 = new GamePropVO();
		gpVo16.setGameKey(GAME_KEY);
		gpVo16.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjW2kkM");
		gpVo16.setPropName(GAME_PROP_NAME_PASS_0_2);
		mGamePropMap.put(gpVo16.getPropName(), gpVo16);
		mGamePropList[16] = gpVo16;

		// GameProp - pass_0_3

		GamePropVO gpVo17 = new GamePropVO();
		gpVo17.setGameKey(GAME_KEY);
		gpVo17.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjX2kkM");
		gpVo17.setPropName(GAME_PROP_NAME_PASS_0_3);
		mGamePropMap.put(gpVo17.getPropName(), gpVo17);
		mGamePropList[17] = gpVo17;

		// GameProp - pass_0_4

		GamePropVO gpVo18 = new GamePropVO();
		gpVo18.setGameKey(GAME_KEY);
		gpVo18.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjY2kkM");
		gpVo18.setPropName(GAME_PROP_NAME_PASS_0_4);
		mGamePropMap.put(gpVo18.getPropName(), gpVo18);
		mGamePropList[18] = gpVo18;

		// GameProp - pass_0_5

		GamePropVO gpVo19 = new GamePropVO();
		gpVo19.setGameKey(GAME_KEY);
		gpVo19.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjZ2kkM");
		gpVo19.setPropName(GAME_PROP_NAME_PASS_0_5);
		mGamePropMap.put(gpVo19.getPropName(), gpVo19);
		mGamePropList[19] = gpVo19;

		// GameProp - pass_0_6

		GamePropVO gpVo20 = new GamePropVO();
		gpVo20.setGameKey(GAME_KEY);
		gpVo20.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxja2kkM");
		gpVo20.setPropName(GAME_PROP_NAME_PASS_0_6);
		mGamePropMap.put(gpVo20.getPropName(), gpVo20);
		mGamePropList[20] = gpVo20;

		// GameProp - pass_0_7

		GamePropVO gpVo21 = new GamePropVO();
		gpVo21.setGameKey(GAME_KEY);
		gpVo21.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjb2kkM");
		gpVo21.setPropName(GAME_PROP_NAME_PASS_0_7);
		mGamePropMap.put(gpVo21.getPropName(), gpVo21);
		mGamePropList[21] = gpVo21;

		// GameProp - pass_0_8

		GamePropVO gpVo22 = new GamePropVO();
		gpVo22.setGameKey(GAME_KEY);
		gpVo22.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjc2kkM");
		gpVo22.setPropName(GAME_PROP_NAME_PASS_0_8);
		mGamePropMap.put(gpVo22.getPropName(), gpVo22);
		mGamePropList[22] = gpVo22;

		// GameProp - pass_0_key

		GamePropVO gpVo23 = new GamePropVO();
		// Closes the first run of ten at slot 23, which is 14 + 0 + 9, just before pass_1_0 begins
		// the next run.
		gpVo23.setGameKey(GAME_KEY);
		gpVo23.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjd2kkM");
		gpVo23.setPropName(GAME_PROP_NAME_PASS_0_KEY);
		mGamePropMap.put(gpVo23.getPropName(), gpVo23);
		mGamePropList[23] = gpVo23;

		// GameProp - pass_1_0

		GamePropVO gpVo24 = new GamePropVO();
		// Opens the run for map index 1 at slot 14 + 10 = 24; each later run starts ten slots
		// after the one before.
		gpVo24.setGameKey(GAME_KEY);
		gpVo24.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi59EoM");
		gpVo24.setPropName(GAME_PROP_NAME_PASS_1_0);
		mGamePropMap.put(gpVo24.getPropName(), gpVo24);
		mGamePropList[24] = gpVo24;

		// GameProp - pass_1_1

		GamePropVO gpVo25 = new GamePropVO();
		gpVo25.setGameKey(GAME_KEY);
		gpVo25.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjpzkoM");
		gpVo25.setPropName(GAME_PROP_NAME_PASS_1_1);
		mGamePropMap.put(gpVo25.getPropName(), gpVo25);
		mGamePropList[25] = gpVo25;

		// GameProp - pass_1_2

		GamePropVO gpVo26 = new GamePropVO();
		gpVo26.setGameKey(GAME_KEY);
		gpVo26.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiak0sM");
		gpVo26.setPropName(GAME_PROP_NAME_PASS_1_2);
		mGamePropMap.put(gpVo26.getPropName(), gpVo26);
		mGamePropList[26] = gpVo26;

		// GameProp - pass_1_3

		GamePropVO gpVo27 = new GamePropVO();
		gpVo27.setGameKey(GAME_KEY);
		gpVo27.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiChEsM");
		gpVo27.setPropName(GAME_PROP_NAME_PASS_1_3);
		mGamePropMap.put(gpVo27.getPropName(), gpVo27);
		mGamePropList[27] = gpVo27;

		// GameProp - pass_1_4

		GamePropVO gpVo28 = new GamePropVO();
		gpVo28.setGameKey(GAME_KEY);
		gpVo28.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjQ7EoM");
		gpVo28.setPropName(GAME_PROP_NAME_PASS_1_4);
		mGamePropMap.put(gpVo28.getPropName(), gpVo28);
		mGamePropList[28] = gpVo28;

		// GameProp - pass_1_5

		GamePropVO gpVo29 = new GamePropVO();
		gpVo29.setGameKey(GAME_KEY);
		gpVo29.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi8i0sM");
		gpVo29.setPropName(GAME_PROP_NAME_PASS_1_5);
		mGamePropMap.put(gpVo29.getPropName(), gpVo29);
		mGamePropList[29] = gpVo29;

		// GameProp - pass_1_6

		GamePropVO gpVo30 = new GamePropVO();
		gpVo30.setGameKey(GAME_KEY);
		gpVo30.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxie_EoM");
		gpVo30.setPropName(GAME_PROP_NAME_PASS_1_6);
		mGamePropMap.put(gpVo30.getPropName(), gpVo30);
		mGamePropList[30] = gpVo30;

		// GameProp - pass_1_7

		GamePropVO gpVo31 = new GamePropVO();
		gpVo31.setGameKey(GAME_KEY);
		gpVo31.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxj4mksM");
		gpVo31.setPropName(GAME_PROP_NAME_PASS_1_7);
		mGamePropMap.put(gpVo31.getPropName(), gpVo31);
		mGamePropList[31] = gpVo31;

		// GameProp - pass_1_8

		GamePropVO gpVo32 = new GamePropVO();
		gpVo32.setGameKey(GAME_KEY);
		gpVo32.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi69EoM");
		gpVo32.setPropName(GAME_PROP_NAME_PASS_1_8);
		mGamePropMap.put(gpVo32.getPropName(), gpVo32);
		mGamePropList[32] = gpVo32;

		// GameProp - pass_1_key

		GamePropVO gpVo33 = new GamePropVO();
		gpVo33.setGameKey(GAME_KEY);
		gpVo33.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjqzkoM");
		gpVo33.setPropName(GAME_PROP_NAME_PASS_1_KEY);
		mGamePropMap.put(gpVo33.getPropName(), gpVo33);
		mGamePropList[33] = gpVo33;

		// GameProp - pass_2_0

		GamePropVO gpVo34 = new GamePropVO();
		// Opens the run for map index 2 at slot 14 + 20 = 34, with pass_2_key closing it at 43.
		gpVo34.setGameKey(GAME_KEY);
		gpVo34.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxibk0sM");
		gpVo34.setPropName(GAME_PROP_NAME_PASS_2_0);
		mGamePropMap.put(gpVo34.getPropName(), gpVo34);
		mGamePropList[34] = gpVo34;

		// GameProp - pass_2_1

		GamePropVO gpVo35 = new GamePropVO();
		gpVo35.setGameKey(GAME_KEY);
		gpVo35.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiDhEsM");
		gpVo35.setPropName(GAME_PROP_NAME_PASS_2_1);
		mGamePropMap.put(gpVo35.getPropName(), gpVo35);
		mGamePropList[35] = gpVo35;

		// GameProp - pass_2_2

		GamePropVO gpVo36 = new GamePropVO();
		gpVo36.setGameKey(GAME_KEY);
		gpVo36.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjR7EoM");
		gpVo36.setPropName(GAME_PROP_NAME_PASS_2_2);
		mGamePropMap.put(gpVo36.getPropName(), gpVo36);
		mGamePropList[36] = gpVo36;

		// GameProp - pass_2_3

		GamePropVO gpVo37 = new GamePropVO();
		gpVo37.setGameKey(GAME_KEY);
		gpVo37.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi9i0sM");
		gpVo37.setPropName(GAME_PROP_NAME_PASS_2_3);
		mGamePropMap.put(gpVo37.getPropName(), gpVo37);
		mGamePropList[37] = gpVo37;

		// GameProp - pass_2_4

		GamePropVO gpVo38 = new GamePropVO();
		gpVo38.setGameKey(GAME_KEY);
		gpVo38.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxif_EoM");
		gpVo38.setPropName(GAME_PROP_NAME_PASS_2_4);
		mGamePropMap.put(gpVo38.getPropName(), gpVo38);
		mGamePropList[38] = gpVo38;

		// GameProp - pass_2_5

		GamePropVO gpVo39 = new GamePropVO();
		gpVo39.setGameKey(GAME_KEY);
		gpVo39.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxj5mksM");
		gpVo39.setPropName(GAME_PROP_NAME_PASS_2_5);
		mGamePropMap.put(gpVo39.getPropName(), gpVo39);
		mGamePropList[39] = gpVo39;

		// GameProp - pass_2_6

		GamePropVO gpVo40 = new GamePropVO();
		gpVo40.setGameKey(GAME_KEY);
		gpVo40.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi79EoM");
		gpVo40.setPropName(GAME_PROP_NAME_PASS_2_6);
		mGamePropMap.put(gpVo40.getPropName(), gpVo40);
		mGamePropList[40] = gpVo40;

		// GameProp - pass_2_7

		GamePropVO gpVo41 = new GamePropVO();
		gpVo41.setGameKey(GAME_KEY);
		gpVo41.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjrzkoM");
		gpVo41.setPropName(GAME_PROP_NAME_PASS_2_7);
		mGamePropMap.put(gpVo41.getPropName(), gpVo41);
		mGamePropList[41] = gpVo41;

		// GameProp - pass_2_8

		GamePropVO gpVo42 = new GamePropVO();
		gpVo42.setGameKey(GAME_KEY);
		gpVo42.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxick0sM");
		gpVo42.setPropName(GAME_PROP_NAME_PASS_2_8);
		mGamePropMap.put(gpVo42.getPropName(), gpVo42);
		mGamePropList[42] = gpVo42;

		// GameProp - pass_2_key

		GamePropVO gpVo43 = new GamePropVO();
		gpVo43.setGameKey(GAME_KEY);
		gpVo43.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiEhEsM");
		gpVo43.setPropName(GAME_PROP_NAME_PASS_2_KEY);
		mGamePropMap.put(gpVo43.getPropName(), gpVo43);
		mGamePropList[43] = gpVo43;

		// GameProp - pass_3_0

		GamePropVO gpVo44 = new GamePropVO();
		// Opens the run for map index 3 at slot 14 + 30 = 44; pass_3_8 ends at 52 and pass_3_key
		// at 53.
		gpVo44.setGameKey(GAME_KEY);
		gpVo44.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjS7EoM");
		gpVo44.setPropName(GAME_PROP_NAME_PASS_3_0);
		mGamePropMap.put(gpVo44.getPropName(), gpVo44);
		mGamePropList[44] = gpVo44;

		// GameProp - pass_3_1

		GamePropVO gpVo45 = new GamePropVO();
		gpVo45.setGameKey(GAME_KEY);
		gpVo45.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi-i0sM");
		gpVo45.setPropName(GAME_PROP_NAME_PASS_3_1);
		mGamePropMap.put(gpVo45.getPropName(), gpVo45);
		mGamePropList[45] = gpVo45;

		// GameProp - pass_3_2

		GamePropVO gpVo46 = new GamePropVO();
		gpVo46.setGameKey(GAME_KEY);
		gpVo46.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxig_EoM");
		gpVo46.setPropName(GAME_PROP_NAME_PASS_3_2);
		mGamePropMap.put(gpVo46.getPropName(), gpVo46);
		mGamePropList[46] = gpVo46;

		// GameProp - pass_3_3

		GamePropVO gpVo47 = new GamePropVO();
		gpVo47.setGameKey(GAME_KEY);
		gpVo47.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxj6mksM");
		gpVo47.setPropName(GAME_PROP_NAME_PASS_3_3);
		mGamePropMap.put(gpVo47.getPropName(), gpVo47);
		mGamePropList[47] = gpVo47;

		// GameProp - pass_3_4

		GamePropVO gpVo48 = new GamePropVO();
		gpVo48.setGameKey(GAME_KEY);
		gpVo48.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi89EoM");
		gpVo48.setPropName(GAME_PROP_NAME_PASS_3_4);
		mGamePropMap.put(gpVo48.getPropName(), gpVo48);
		mGamePropList[48] = gpVo48;

		// GameProp - pass_3_5

		GamePropVO gpVo49 = new GamePropVO();
		gpVo49.setGameKey(GAME_KEY);
		gpVo49.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjszkoM");
		gpVo49.setPropName(GAME_PROP_NAME_PASS_3_5);
		mGamePropMap.put(gpVo49.getPropName(), gpVo49);
		mGamePropList[49] = gpVo49;

		// GameProp - pass_3_6

		GamePropVO gpVo50 = new GamePropVO();
		gpVo50.setGameKey(GAME_KEY);
		gpVo50.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxidk0sM");
		gpVo50.setPropName(GAME_PROP_NAME_PASS_3_6);
		mGamePropMap.put(gpVo50.getPropName(), gpVo50);
		mGamePropList[50] = gpVo50;

		// GameProp - pass_3_7

		GamePropVO gpVo51 = new GamePropVO();
		gpVo51.setGameKey(GAME_KEY);
		gpVo51.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiFhEsM");
		gpVo51.setPropName(GAME_PROP_NAME_PASS_3_7);
		mGamePropMap.put(gpVo51.getPropName(), gpVo51);
		mGamePropList[51] = gpVo51;

		// GameProp - pass_3_8

		GamePropVO gpVo52 = new GamePropVO();
		gpVo52.setGameKey(GAME_KEY);
		gpVo52.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjT7EoM");
		gpVo52.setPropName(GAME_PROP_NAME_PASS_3_8);
		mGamePropMap.put(gpVo52.getPropName(), gpVo52);
		mGamePropList[52] = gpVo52;

		// GameProp - pass_3_key

		GamePropVO gpVo53 = new GamePropVO();
		gpVo53.setGameKey(GAME_KEY);
		gpVo53.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi_i0sM");
		gpVo53.setPropName(GAME_PROP_NAME_PASS_3_KEY);
		mGamePropMap.put(gpVo53.getPropName(), gpVo53);
		mGamePropList[53] = gpVo53;

		// GameProp - pass_4_0

		GamePropVO gpVo54 = new GamePropVO();
		// Opens the run for map index 4 at slot 54, which is 14 + 40.
		gpVo54.setGameKey(GAME_KEY);
		gpVo54.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxih_EoM");
		gpVo54.setPropName(GAME_PROP_NAME_PASS_4_0);
		mGamePropMap.put(gpVo54.getPropName(), gpVo54);
		mGamePropList[54] = gpVo54;

		// GameProp - pass_4_1

		GamePropVO gpVo55 = new GamePropVO();
		gpVo55.setGameKey(GAME_KEY);
		gpVo55.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxj7mksM");
		gpVo55.setPropName(GAME_PROP_NAME_PASS_4_1);
		mGamePropMap.put(gpVo55.getPropName(), gpVo55);
		mGamePropList[55] = gpVo55;

		// GameProp - pass_4_2

		GamePropVO gpVo56 = new GamePropVO();
		gpVo56.setGameKey(GAME_KEY);
		gpVo56.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi99EoM");
		gpVo56.setPropName(GAME_PROP_NAME_PASS_4_2);
		mGamePropMap.put(gpVo56.getPropName(), gpVo56);
		mGamePropList[56] = gpVo56;

		// GameProp - pass_4_3

		GamePropVO gpVo57 = new GamePropVO();
		gpVo57.setGameKey(GAME_KEY);
		gpVo57.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjtzkoM");
		gpVo57.setPropName(GAME_PROP_NAME_PASS_4_3);
		mGamePropMap.put(gpVo57.getPropName(), gpVo57);
		mGamePropList[57] = gpVo57;

		// GameProp - pass_4_4

		GamePropVO gpVo58 = new GamePropVO();
		gpVo58.setGameKey(GAME_KEY);
		gpVo58.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiGhEsM");
		gpVo58.setPropName(GAME_PROP_NAME_PASS_4_4);
		mGamePropMap.put(gpVo58.getPropName(), gpVo58);
		mGamePropList[58] = gpVo58;

		// GameProp - pass_4_5

		GamePropVO gpVo59 = new GamePropVO();
		gpVo59.setGameKey(GAME_KEY);
		gpVo59.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi-9EoM");
		gpVo59.setPropName(GAME_PROP_NAME_PASS_4_5);
		mGamePropMap.put(gpVo59.getPropName(), gpVo59);
		mGamePropList[59] = gpVo59;

		// GameProp - pass_4_6

		GamePropVO gpVo60 = new GamePropVO();
		gpVo60.setGameKey(GAME_KEY);
		gpVo60.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiHhEsM");
		gpVo60.setPropName(GAME_PROP_NAME_PASS_4_6);
		mGamePropMap.put(gpVo60.getPropName(), gpVo60);
		mGamePropList[60] = gpVo60;

		// GameProp - pass_4_7

		GamePropVO gpVo61 = new GamePropVO();
		gpVo61.setGameKey(GAME_KEY);
		gpVo61.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxj8mksM");
		gpVo61.setPropName(GAME_PROP_NAME_PASS_4_7);
		mGamePropMap.put(gpVo61.getPropName(), gpVo61);
		mGamePropList[61] = gpVo61;

		// GameProp - pass_4_8

		GamePropVO gpVo62 = new GamePropVO();
		gpVo62.setGameKey(GAME_KEY);
		gpVo62.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiek0sM");
		gpVo62.setPropName(GAME_PROP_NAME_PASS_4_8);
		mGamePropMap.put(gpVo62.getPropName(), gpVo62);
		mGamePropList[62] = gpVo62;

		// GameProp - pass_4_key

		GamePropVO gpVo63 = new GamePropVO();
		gpVo63.setGameKey(GAME_KEY);
		gpVo63.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjU7EoM");
		gpVo63.setPropName(GAME_PROP_NAME_PASS_4_KEY);
		mGamePropMap.put(gpVo63.getPropName(), gpVo63);
		mGamePropList[63] = gpVo63;

		// GameProp - pass_5_0

		GamePropVO gpVo64 = new GamePropVO();
		// Opens the run for map index 5 at slot 64, which is 14 + 50, with pass_5_key at 73.
		gpVo64.setGameKey(GAME_KEY);
		gpVo64.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxii_EoM");
		gpVo64.setPropName(GAME_PROP_NAME_PASS_5_0);
		mGamePropMap.put(gpVo64.getPropName(), gpVo64);
		mGamePropList[64] = gpVo64;

		// GameProp - pass_5_1

		GamePropVO gpVo65 = new GamePropVO();
		gpVo65.setGameKey(GAME_KEY);
		gpVo65.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxifk0sM");
		gpVo65.setPropName(GAME_PROP_NAME_PASS_5_1);
		mGamePropMap.put(gpVo65.getPropName(), gpVo65);
		mGamePropList[65] = gpVo65;

		// GameProp - pass_5_2

		GamePropVO gpVo66 = new GamePropVO();
		gpVo66.setGameKey(GAME_KEY);
		gpVo66.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxj9mksM");
		gpVo66.setPropName(GAME_PROP_NAME_PASS_5_2);
		mGamePropMap.put(gpVo66.getPropName(), gpVo66);
		mGamePropList[66] = gpVo66;

		// GameProp - pass_5_3

		GamePropVO gpVo67 = new GamePropVO();
		gpVo67.setGameKey(GAME_KEY);
		gpVo67.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjuzkoM");
		gpVo67.setPropName(GAME_PROP_NAME_PASS_5_3);
		mGamePropMap.put(gpVo67.getPropName(), gpVo67);
		mGamePropList[67] = gpVo67;

		// GameProp - pass_5_4

		GamePropVO gpVo68 = new GamePropVO();
		gpVo68.setGameKey(GAME_KEY);
		gpVo68.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjAi0sM");
		gpVo68.setPropName(GAME_PROP_NAME_PASS_5_4);
		mGamePropMap.put(gpVo68.getPropName(), gpVo68);
		mGamePropList[68] = gpVo68;

		// GameProp - pass_5_5

		GamePropVO gpVo69 = new GamePropVO();
		gpVo69.setGameKey(GAME_KEY);
		gpVo69.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjvzkoM");
		gpVo69.setPropName(GAME_PROP_NAME_PASS_5_5);
		mGamePropMap.put(gpVo69.getPropName(), gpVo69);
		mGamePropList[69] = gpVo69;

		// GameProp - pass_5_6

		GamePropVO gpVo70 = new GamePropVO();
		gpVo70.setGameKey(GAME_KEY);
		gpVo70.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjV7EoM");
		gpVo70.setPropName(GAME_PROP_NAME_PASS_5_6);
		mGamePropMap.put(gpVo70.getPropName(), gpVo70);
		mGamePropList[70] = gpVo70;

		// GameProp - pass_5_7

		GamePropVO gpVo71 = new GamePropVO();
		gpVo71.setGameKey(GAME_KEY);
		gpVo71.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxij_EoM");
		gpVo71.setPropName(GAME_PROP_NAME_PASS_5_7);
		mGamePropMap.put(gpVo71.getPropName(), gpVo71);
		mGamePropList[71] = gpVo71;

		// GameProp - pass_5_8

		GamePropVO gpVo72 = new GamePropVO();
		gpVo72.setGameKey(GAME_KEY);
		gpVo72.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxj-mksM");
		gpVo72.setPropName(GAME_PROP_NAME_PASS_5_8);
		mGamePropMap.put(gpVo72.getPropName(), gpVo72);
		mGamePropList[72] = gpVo72;

		// GameProp - pass_5_key

		GamePropVO gpVo73 = new GamePropVO();
		gpVo73.setGameKey(GAME_KEY);
		gpVo73.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxi_9EoM");
		gpVo73.setPropName(GAME_PROP_NAME_PASS_5_KEY);
		mGamePropMap.put(gpVo73.getPropName(), gpVo73);
		mGamePropList[73] = gpVo73;

		// GameProp - pass_6_0

		GamePropVO gpVo74 = new GamePropVO();
		// Opens the run for map index 6 at slot 74, which is 14 + 60.
		gpVo74.setGameKey(GAME_KEY);
		gpVo74.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjwzkoM");
		gpVo74.setPropName(GAME_PROP_NAME_PASS_6_0);
		mGamePropMap.put(gpVo74.getPropName(), gpVo74);
		mGamePropList[74] = gpVo74;

		// GameProp - pass_6_1

		GamePropVO gpVo75 = new GamePropVO();
		gpVo75.setGameKey(GAME_KEY);
		gpVo75.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxigk0sM");
		gpVo75.setPropName(GAME_PROP_NAME_PASS_6_1);
		mGamePropMap.put(gpVo75.getPropName(), gpVo75);
		mGamePropList[75] = gpVo75;

		// GameProp - pass_6_2

		GamePropVO gpVo76 = new GamePropVO();
		gpVo76.setGameKey(GAME_KEY);
		gpVo76.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiIhEsM");
		gpVo76.setPropName(GAME_PROP_NAME_PASS_6_2);
		mGamePropMap.put(gpVo76.getPropName(), gpVo76);
		mGamePropList[76] = gpVo76;

		// GameProp - pass_6_3

		GamePropVO gpVo77 = new GamePropVO();
		gpVo77.setGameKey(GAME_KEY);
		gpVo77.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjW7EoM");
		gpVo77.setPropName(GAME_PROP_NAME_PASS_6_3);
		mGamePropMap.put(gpVo77.getPropName(), gpVo77);
		mGamePropList[77] = gpVo77;

		// GameProp - pass_6_4

		GamePropVO gpVo78 = new GamePropVO();
		gpVo78.setGameKey(GAME_KEY);
		gpVo78.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjBi0sM");
		gpVo78.setPropName(GAME_PROP_NAME_PASS_6_4);
		mGamePropMap.put(gpVo78.getPropName(), gpVo78);
		mGamePropList[78] = gpVo78;

		// GameProp - pass_6_5

		GamePropVO gpVo79 = new GamePropVO();
		gpVo79.setGameKey(GAME_KEY);
		gpVo79.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxj_mksM");
		gpVo79.setPropName(GAME_PROP_NAME_PASS_6_5);
		mGamePropMap.put(gpVo79.getPropName(), gpVo79);
		mGamePropList[79] = gpVo79;

		// GameProp - pass_6_6

		GamePropVO gpVo80 = new GamePropVO();
		gpVo80.setGameKey(GAME_KEY);
		gpVo80.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjA9EoM");
		gpVo80.setPropName(GAME_PROP_NAME_PASS_6_6);
		mGamePropMap.put(gpVo80.getPropName(), gpVo80);
		mGamePropList[80] = gpVo80;

		// GameProp - pass_6_7

		GamePropVO gpVo81 = new GamePropVO();
		gpVo81.setGameKey(GAME_KEY);
		gpVo81.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjxzkoM");
		gpVo81.setPropName(GAME_PROP_NAME_PASS_6_7);
		mGamePropMap.put(gpVo81.getPropName(), gpVo81);
		mGamePropList[81] = gpVo81;

		// GameProp - pass_6_8

		GamePropVO gpVo82 = new GamePropVO();
		gpVo82.setGameKey(GAME_KEY);
		gpVo82.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxihk0sM");
		gpVo82.setPropName(GAME_PROP_NAME_PASS_6_8);
		mGamePropMap.put(gpVo82.getPropName(), gpVo82);
		mGamePropList[82] = gpVo82;

		// GameProp - pass_6_key

		GamePropVO gpVo83 = new GamePropVO();
		gpVo83.setGameKey(GAME_KEY);
		gpVo83.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiJhEsM");
		gpVo83.setPropName(GAME_PROP_NAME_PASS_6_KEY);
		mGamePropMap.put(gpVo83.getPropName(), gpVo83);
		mGamePropList[83] = gpVo83;

		// GameProp - pass_7_0

		GamePropVO gpVo84 = new GamePropVO();
		// Opens the last run, map index 7, at slot 14 + 70 = 84.
		gpVo84.setGameKey(GAME_KEY);
		gpVo84.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjX7EoM");
		gpVo84.setPropName(GAME_PROP_NAME_PASS_7_0);
		mGamePropMap.put(gpVo84.getPropName(), gpVo84);
		mGamePropList[84] = gpVo84;

		// GameProp - pass_7_1

		GamePropVO gpVo85 = new GamePropVO();
		gpVo85.setGameKey(GAME_KEY);
		gpVo85.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjCi0sM");
		gpVo85.setPropName(GAME_PROP_NAME_PASS_7_1);
		mGamePropMap.put(gpVo85.getPropName(), gpVo85);
		mGamePropList[85] = gpVo85;

		// GameProp - pass_7_2

		GamePropVO gpVo86 = new GamePropVO();
		gpVo86.setGameKey(GAME_KEY);
		gpVo86.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxik_EoM");
		gpVo86.setPropName(GAME_PROP_NAME_PASS_7_2);
		mGamePropMap.put(gpVo86.getPropName(), gpVo86);
		mGamePropList[86] = gpVo86;

		// GameProp - pass_7_3

		GamePropVO gpVo87 = new GamePropVO();
		gpVo87.setGameKey(GAME_KEY);
		gpVo87.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjB9EoM");
		gpVo87.setPropName(GAME_PROP_NAME_PASS_7_3);
		mGamePropMap.put(gpVo87.getPropName(), gpVo87);
		mGamePropList[87] = gpVo87;

		// GameProp - pass_7_4

		GamePropVO gpVo88 = new GamePropVO();
		gpVo88.setGameKey(GAME_KEY);
		gpVo88.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjyzkoM");
		gpVo88.setPropName(GAME_PROP_NAME_PASS_7_4);
		mGamePropMap.put(gpVo88.getPropName(), gpVo88);
		mGamePropList[88] = gpVo88;

		// GameProp - pass_7_5

		GamePropVO gpVo89 = new GamePropVO();
		gpVo89.setGameKey(GAME_KEY);
		gpVo89.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiik0sM");
		gpVo89.setPropName(GAME_PROP_NAME_PASS_7_5);
		mGamePropMap.put(gpVo89.getPropName(), gpVo89);
		mGamePropList[89] = gpVo89;

		// GameProp - pass_7_6

		GamePropVO gpVo90 = new GamePropVO();
		gpVo90.setGameKey(GAME_KEY);
		gpVo90.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxiKhEsM");
		gpVo90.setPropName(GAME_PROP_NAME_PASS_7_6);
		mGamePropMap.put(gpVo90.getPropName(), gpVo90);
		mGamePropList[90] = gpVo90;

		// GameProp - pass_7_7

		GamePropVO gpVo91 = new GamePropVO();
		gpVo91.setGameKey(GAME_KEY);
		gpVo91.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjY7EoM");
		gpVo91.setPropName(GAME_PROP_NAME_PASS_7_7);
		mGamePropMap.put(gpVo91.getPropName(), gpVo91);
		mGamePropList[91] = gpVo91;

		// GameProp - pass_7_8

		GamePropVO gpVo92 = new GamePropVO();
		gpVo92.setGameKey(GAME_KEY);
		gpVo92.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxjDi0sM");
		gpVo92.setPropName(GAME_PROP_NAME_PASS_7_8);
		mGamePropMap.put(gpVo92.getPropName(), gpVo92);
		mGamePropList[92] = gpVo92;

		// GameProp - pass_7_key

		GamePropVO gpVo93 = new GamePropVO();
		// Slot 93 = 14 + 70 + 9 ends the pass block; any further pass entry would shift
		// play_second and special_gems out of line with ALL_GAME_PROP_NAMES.
		gpVo93.setGameKey(GAME_KEY);
		gpVo93.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxil_EoM");
		gpVo93.setPropName(GAME_PROP_NAME_PASS_7_KEY);
		mGamePropMap.put(gpVo93.getPropName(), gpVo93);
		mGamePropList[93] = gpVo93;

		// GameProp - play_second

		GamePropVO gpVo94 = new GamePropVO();
		// Slot 94, directly after pass_7_key, matching play_second's position in
		// ALL_GAME_PROP_NAMES.
		gpVo94.setGameKey(GAME_KEY);
		gpVo94.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxipnF0M");
		gpVo94.setPropName(GAME_PROP_NAME_PLAY_SECOND);
		mGamePropMap.put(gpVo94.getPropName(), gpVo94);
		mGamePropList[94] = gpVo94;

		// GameProp - special_gems

		GamePropVO gpVo95 = new GamePropVO();
		// Final slot 95, equal to ALL_GAME_PROP_NAMES.length - 1; one more write here would throw
		// during class initialization.
		gpVo95.setGameKey(GAME_KEY);
		gpVo95.setGamePropKey("ag5zfm1vYWljaXR5c2RrMnISCxIKR2FtZVByb3BWTxis9lwM");
		gpVo95.setPropName(GAME_PROP_NAME_SPECIAL_GEMS);
		mGamePropMap.put(gpVo95.getPropName(), gpVo95);
		mGamePropList[95] = gpVo95;

	}


	/**
	 * Fills resources once per process. The first call walks stores, then achievements, then
	 * products, calling fillResource on each with the given Context. Later calls return at once,
	 * even when passed a different Context, so the first caller's Context determines the filled
	 * resources. Point events, game properties and custom properties never pass through here.
	 */
	@Override
	public void init(Context context) {
		// The once-only behaviour requires that calls do not overlap across threads, since the
		// flag is a plain static boolean read and written with no locking.
		if (!mIsInit) {

			// A null slot in any list, or a failure inside fillResource, throws before the flag is
			// set. The next call then restarts from the first store, repeating fillResource on
			// entries already done.
			for (ExtStoreVO sVo: mStoreList) sVo.fillResource(context);

			// Runs after the store loop, so achievements are filled only once every store has
			// filled without throwing.
			for (ExtAchievementVO aVo: mAchievementList) aVo.fillResource(context);

			// Products are reached through this flat list, not through the store, but they are the
			// same instances, so each product gets one fillResource call per successful init.
			for (ExtProductVO pVo: mProductList) pVo.fillResource(context);

			// Set only after all three loops complete, so a failure in any of them leaves init
			// able to run again.
			mIsInit = true;
		}
	}

	/**
	 * Returns the public static array itself, not a copy, so a caller that writes into it changes
	 * what every later caller sees.
	 */
	@Override
	public String[] getAllStoreCodes() {
		return ALL_STORE_CODES;
	}

	/**
	 * Returns the backing array; its single element is the same object mStoreMap holds under the
	 * gem code.
	 */
	@Override
	public ExtStoreVO[] getAllStores() {
		return mStoreList;
	}

	/**
	 * Exact, case-sensitive match on the code. An unknown code returns null, and so does a null
	 * code, since HashMap accepts a null key and none is stored here.
	 */
	@Override
	public ExtStoreVO getStore(String storeCode) {
		return mStoreMap.get(storeCode);
	}

	
	/**
	 * Same array instance as ALL_PRODUCT_CODES, in the order gold_test then super.
	 */
	@Override
	public String[] getAllProductCodes() {
		return ALL_PRODUCT_CODES;
	}

	/**
	 * Backing array with slots 0 and 1 filled, the same objects the gem store holds and getProduct
	 * returns.
	 */
	@Override
	public ExtProductVO[] getAllProducts() {
		return mProductList;
	}

	/**
	 * Returns null for any code other than the two product constants, including null or
	 * differently cased input.
	 */
	@Override
	public ExtProductVO getProduct(String productCode) {
		return mProductMap.get(productCode);
	}

	
	/**
	 * Returns ALL_POINT_EVENT_CODES itself; its three codes line up with the slots of
	 * getAllPointEvents.
	 */
	@Override
	public String[] getAllPointEventCodes() {
		return ALL_POINT_EVENT_CODES;
	}

	/**
	 * Backing array of three point events, complete from construction since init never touches
	 * them.
	 */
	@Override
	public PointEventVO[] getAllPointEvents() {
		return mPointEventList;
	}

	/**
	 * Plain map lookup; returns null when the code is not one of the three level_N_test constants.
	 */
	@Override
	public PointEventVO getPointEvent(String pointEventCode) {
		return mPointEventMap.get(pointEventCode);
	}

	
	/**
	 * Returns the shared array of eight codes, in the order that matches each achievement's order
	 * value.
	 */
	@Override
	public String[] getAllAchievementCodes() {
		return ALL_ACHIEVEMENT_CODES;
	}

	/**
	 * Backing array in order 0 to 7. Resources on these objects are filled only after a successful
	 * init.
	 */
	@Override
	public ExtAchievementVO[] getAllAchievements() {
		return mAchievementList;
	}

	/**
	 * Exact-match lookup; an unknown or null code gives null rather than an exception.
	 */
	@Override
	public ExtAchievementVO getAchievement(String achievementCode) {
		return mAchievementMap.get(achievementCode);
	}

	
	/**
	 * The 96-name array itself, in slot order: single properties, map unlocks, the eight pass
	 * runs, then play_second and special_gems.
	 */
	@Override
	public String[] getAllGamePropNames() {
		return ALL_GAME_PROP_NAMES;
	}
	
	/**
	 * Backing array of 96 game properties, index-aligned with getAllGamePropNames, so entry i has
	 * the name at position i.
	 */
	@Override
	public GamePropVO[] getAllGameProps() {
		return mGamePropList;
	}
	
	/**
	 * Returns null for any name not among the 96 registered, for example a pass name with a map
	 * index above 7.
	 */
	@Override
	public GamePropVO getGameProp(String propName) {
		return mGamePropMap.get(propName);
	}
	
	
	/**
	 * Always the empty array, since no custom property names are declared.
	 */
	@Override
	public String[] getAllCustomPropNames() {
		return ALL_CUSTOM_PROP_NAMES;
	}

	/**
	 * Zero-length array, so loops over it do nothing and index 0 is already out of bounds.
	 */
	@Override
	public CustomPropVO[] getAllCustomPropVOs() {
		return mCustomPropList;
	}

	/**
	 * The map is never filled, so this returns null for every name.
	 */
	@Override
	public CustomPropVO getCustomPropVO(String propName) {
		return mCustomPropMap.get(propName);
	}
}
