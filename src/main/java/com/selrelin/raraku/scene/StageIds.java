/*
 * Defines 28 consecutive int IDs from 0 to 27, in alphabetical order of their names. Each constant
 * is one more than the one before.
 */
package com.selrelin.raraku.scene;

public interface StageIds {

	/**
	 * Each value is chained off the previous one, so inserting a name shifts every later ID by
	 * one. Any value stored or compared elsewhere moves with it.
	 */
	public static final int ARROW_ID = 0;
	public static final int BOTTOM_ID = ARROW_ID + 1;
	public static final int CLOCK_ID = BOTTOM_ID + 1;
	public static final int CLOCK_BG_ID = CLOCK_ID + 1;
	public static final int CLOCK_FACE_ID = CLOCK_BG_ID + 1;
	public static final int CLOCK_LINE_ID = CLOCK_FACE_ID + 1;
	public static final int CLOCK_NUM_ID = CLOCK_LINE_ID + 1;
	public static final int COLLECT_BG_ID = CLOCK_NUM_ID + 1;
	public static final int COMOB_ID = COLLECT_BG_ID + 1;
	public static final int COMOB_NB_ID = COMOB_ID + 1;
	public static final int EXPLOSION_ID = COMOB_NB_ID + 1;
	public static final int GAME_BG_ID = EXPLOSION_ID + 1;
	public static final int GAME_BTN_ID = GAME_BG_ID + 1;
	public static final int GEM_BG_ID = GAME_BTN_ID + 1;
	public static final int GEM_DEBRIS_ID = GEM_BG_ID + 1;
	public static final int GEM_DOCK_ID = GEM_DEBRIS_ID + 1;
	public static final int HINT_JPG_ID = GEM_DOCK_ID + 1;
	public static final int HOME_TOP_ID = HINT_JPG_ID + 1;
	public static final int MAP1_DEBRIS_M_ID = HOME_TOP_ID + 1;
	public static final int MAP1_DEBRIS_S_ID = MAP1_DEBRIS_M_ID + 1;
	public static final int S_FIRE_ID = MAP1_DEBRIS_S_ID + 1;
	public static final int S_LIGHTNING_ID = S_FIRE_ID + 1;
	public static final int S_ROCK01_ID = S_LIGHTNING_ID + 1;
	public static final int S_SEA_ID = S_ROCK01_ID + 1;
	public static final int S_SNOW_ID = S_SEA_ID + 1;
	public static final int S_STAR_ID = S_SNOW_ID + 1;
	public static final int S_TORNADO_ID = S_STAR_ID + 1;
	/**
	 * Last ID, 27, so an array indexed by these IDs needs 28 slots.
	 */
	public static final int UPDATE_BG_ID = S_TORNADO_ID + 1;
	
}
