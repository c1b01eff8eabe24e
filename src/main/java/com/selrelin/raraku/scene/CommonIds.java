/*
 * Declares twelve integer ids numbered consecutively from 0 to 11; as interface fields they are
 * implicitly public, static and final.
 */
package com.selrelin.raraku.scene;

public interface CommonIds {
	public static final int BANNER_JPG_ID = 0;

	public static final int BUTTON_ID = 1;
	public static final int BUTTON_GO_ID = 2;
	public static final int BUTTON_GO_BG_ID = 3;
	
	public static final int CON_BG_ID = 4;
	
	public static final int GEM_ID = 5;
	public static final int KEY_GEM_ID = 6;
	public static final int KEY_HIDE_ID = 7;

	public static final int LOADING_BAR_ID = 8;
	public static final int LOADING_BAR_BG_ID = 9;
	public static final int LOADING_SUN_ID = 10;

	public static final int STARS_ID = 11;
}
