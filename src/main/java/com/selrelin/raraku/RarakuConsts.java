/*
 * Shared constants: preference keys, integer message codes, analytics category, action and label
 * strings, page-view paths, game-progress keys and hint pairs.
 */
package com.selrelin.raraku;

public class RarakuConsts {

	public final static String PREF_FIRST_PLAY = "First_Play";
	public final static String PREF_ELEMENT_GEM = "Element_Gem";
	public final static String PREF_COLOR_GEM = "Color_Gem";
	public final static String PREF_GEM_COLLECT = "Gem_Collect";
	public final static String PREF_SPECIAL_GEM = "Special_Gem";
	
	public final static int COMPLETE_IN_HALF_TIME = 1;
	
	public final static int MIN_CONNECT_GEMS = 3;
	
	/**
	 * Message codes are distinct ints, so each one picks out a single event.
	 */
	public final static int MSG_TO_MOAICITY = 1;
	public final static int MSG_SHOW_AD = 2;
	public final static int MSG_HIDE_AD = 3;
	
	public final static int MSG_LEVEL_COMPLETE = 4;
	
	public final static int MSG_MAP_UNLOCK = 6;
	
	public final static int MSG_TEST = 7;
	
	public final static int MSG_CONNECT_GEMS = 8;
	
	public final static int MSG_SPECIAL_GEM_LINKS = 9;
	
	public final static int MSG_TIMEOUT = 10;
	
	public final static int MSG_PLAY_TIME = 11;
	
	public final static int MSG_DESTROY_GEMS = 12;
	
	public final static int MSG_PURCHASE = 13;
	
	public final static int MSG_STAGE_EXIT = 14;
	
	public final static int MSG_MUSIC_ON = 15;
	
	public final static int MSG_MUSIC_OFF = 16;
	
	public final static int MSG_SOUND_ON = 17;
	
	public final static int MSG_SOUND_OFF = 18;
	
	public final static int MSG_TO_MOREGAMES = 19;
	
	public final static int MSG_REMEMBER_STOP_LEVEL = 20;

	public final static int MSG_RATE = 21;
	
	
	public final static String GA_LABEL_UPGRADE_EXIT = "Exit";
	public final static String GA_LABEL_UPGRADE_UPGRADE = "Purchase";
	public final static String GA_ACTION_UPGRADE = "Upgrade";
	/**
	 * Concatenates to "UpgradeFrom".
	 */
	public final static String GA_ACTION_UPGRADE_PREFIX = GA_ACTION_UPGRADE + "From";
	/**
	 * Same value as the action, "Upgrade".
	 */
	public final static String GA_CATEGORY_UPGRADE = GA_ACTION_UPGRADE;
	
	public final static String GA_LABEL_WALLPAPER_PREFIX = "Wallpaper_";
	public final static String GA_ACTION_WALLPAPER = "Wallpaper";
	public final static String GA_CATEGORY_WALLPAPER = GA_ACTION_WALLPAPER;
	
	/**
	 * Takes two positional arguments, so String.format(GA_ACTION_COMPLETE, 2, 5) gives
	 * "Map_2_Level_5".
	 */
	public final static String GA_ACTION_COMPLETE = "Map_%1$s_Level_%2$s";
	public final static String GA_CATEGORY_COMPLETE = "Complete";
	public final static String GA_LABEL_COMPLETE_COMPLETE = "Complete";
	public final static String GA_LABEL_COMPLETE_TIMEOUT = "Timeout";
	public final static String GA_LABEL_COMPLETE_EXIT = "Exit";
	
	/**
	 * Uses the same pattern as GA_ACTION_COMPLETE, so play-time and completion events share their
	 * action strings.
	 */
	public final static String GA_ACTION_PLAYTIME = "Map_%1$s_Level_%2$s";
	public final static String GA_CATEGORY_PLAYTIME = "PlayTime4";
	/**
	 * Pads the first argument with zeros to four digits and adds "s": 75 gives "0075s". A value
	 * over 9999 just widens, so 12345 gives "12345s".
	 */
	public final static String GA_LABEL_PLAYTIME_POSTFIX = "%1$04ds";
	
	public final static String GA_ACTION_RATE = "Rate";
	public final static String GA_CATEGORY_RATE = "Rate";
	public final static String GA_LABEL_RATE = "RateNow";
	public final static String GA_LABEL_LATER = "Later";
	
	public final static String GA_ACTION_UNLOCK_GEM = "JoinUnlockGem";
	public final static String GA_CATEGORY_UNLOCK_GEM = "JoinUnlockGem";
	
	public final static String GP_RATE = "Rate";
	/**
	 * Concatenates to "Rated".
	 */
	public final static String GP_RATE_RATED = GP_RATE + "d";
	public final static String GP_MAP_UNLOCK = "Unlock";
	public final static String GP_LEVEL_PASSED = "Pass";
	/**
	 * Concatenates to "Pass_Perfect".
	 */
	public final static String GP_LEVEL_PASSED_PERFECT = GP_LEVEL_PASSED + "_Perfect";
	
	public final static String PREF_MUSIC = "Music";
	public final static String PREF_SOUND = "Sound";
	
	
	/**
	 * Each page-view path begins with a slash.
	 */
	public final static String PV_LOADING = "/Loading";
	public final static String PV_HOME = "/Home";
	public final static String PV_MAP = "/Map";
	public final static String PV_STAGE = "/Stage";
	public final static String PV_STAGE_MENU = "/StageMenu";
	public final static String PV_STAGE_MENU_TIP = "/StageMenuTip";
	public final static String PV_PUZZLE = "/Puzzle";
	/**
	 * Prefix that is joined to a stage-specific suffix.
	 */
	public final static String PV_STAGE_PREFIX = "/Stage_";
	public final static String PV_HOME_AWARD = "/HomeAward";
	public final static String PV_HOME_UPGRADE = "/HomeUpgrade";
	public final static String PV_GEM_CHOICE = "/GemChoice";
	public final static String PV_HOME_OPTION = "/HomeOption";
	public final static String PV_HOME_KEY = "/HomeKey";
	public final static String PV_STAGE_KEY = "/StageKey";
	
	/**
	 * Each hint is a two-element array. The first value is 0 in each of them, and the second steps
	 * by 2, from 0 up to 8.
	 */
	public final static int[] HINT_FIRST_PLAY = { 0, 0 };
	
	public final static int[] HINT_TIMEOUT = { 0, 2 };

	public final static int[] HINT_ELEMENT_GEM = { 0, 4 };
	
	public final static int[] HINT_COLOR_GEM = { 0, 6 };
	
	public final static int[] HINT_GEM_COLLECT = { 0, 8 };
	
}
