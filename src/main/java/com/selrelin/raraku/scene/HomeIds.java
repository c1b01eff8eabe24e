/*
 * Declares 33 integer ids numbered consecutively from 0 to 32, with no gaps or repeats; as
 * interface fields they are implicitly public, static and final, so they compile into constants.
 */
package com.selrelin.raraku.scene;

public interface HomeIds {
    /**
     * Each value is written out by hand, so uniqueness depends on editing with care; an id
     * appended after WALLPAPER_S_ID would take 33 to keep the run consecutive.
     */
    public static final int DOTTED_LINE_ID   = 0;
    public static final int GEM_MARKER2_ID   = 1;
    public static final int HOME_BOTTOM_ID   = 2;
    public static final int HOME_LEFT_ID     = 3;
    public static final int HOME_RIGHT_ID    = 4;
    public static final int HOME_TOP_ID      = 5;
    public static final int ICON_POCKET_CHANGE_ID      = 6;
    public static final int LOCK_01_ID       = 7;
    public static final int LOCK_02_ID       = 8;
    public static final int MAP_ID       = 9;
    public static final int MAP_BOTTOM_ID    = 10;
    public static final int MAP_MOAI_ID      = 11;
    public static final int MAP_REEL_ID      = 12;
    public static final int MAP_TITLE_ID     = 13;
    public static final int MOAI_LEFT_1_ID   = 14;
    public static final int MOAI_LEFT_2_ID   = 15;
    public static final int MOAI_LEFT_3_ID   = 16;
    public static final int MOAI_LEFT_4_ID   = 17;
    public static final int MOAI_LEFT_5_ID   = 18;
    public static final int MOAI_RIGHT_1_ID  = 19;
    public static final int MOAI_RIGHT_2_ID  = 20;
    public static final int MOAI_RIGHT_3_ID  = 21;
    public static final int MOAI_RIGHT_4_ID  = 22;
    public static final int MOAI_RIGHT_5_ID  = 23;
    public static final int MOAICITY_ID      = 24;
    public static final int NEWS_BAR_ID      = 25;
    public static final int OPTION_ID        = 26;
    public static final int SPOT_ID          = 27;
    public static final int SUN_ID           = 28;
    public static final int TITLE_ID         = 29;
    public static final int TITLE_TW_ID      = 30;
    public static final int VOICE_ID         = 31;
    public static final int WALLPAPER_S_ID   = 32;
}
