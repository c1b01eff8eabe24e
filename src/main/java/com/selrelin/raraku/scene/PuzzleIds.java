/*
 * Five consecutive integer ids, 0 to 4, implicitly constant.
 */
package com.selrelin.raraku.scene;

public interface PuzzleIds {
	
	public int BOTTOM_ID = 0;
	public int HOME_TOP_ID = 1;
	public int JIGSAW_BG_JPG_ID = 2;
	public int MAP_ID = 3;
	public int MAP1_DEBRIS_ID = 4;
}
