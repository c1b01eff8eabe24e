package com.selrelin.common;

public final class R {
    public static final class anim {
        public static final int toast_out = 0x7f04000c;
        public static final int toast_in = 0x7f04000b;
    }
    public static final class drawable {
        public static final int seek_thumb_pressed = 0x7f0200df;
        public static final int seek_thumb_normal = 0x7f0200de;
        public static final int moaislot_game_point_04 = 0x7f0200d4;
        public static final int moaislot_game_point_02 = 0x7f0200d2;
        public static final int moaislot_game_point_05 = 0x7f0200d5;
        public static final int mahjong_game_point_05 = 0x7f020065;
        public static final int mahjong_game_point_02 = 0x7f020062;
        public static final int mahjong_game_point_01 = 0x7f020061;
        public static final int mahjong_game_point_06 = 0x7f020066;
        public static final int moaicity_icon_prepaid_0 = 0x7f0200bc;
        public static final int moaicity_icon_prepaid_1 = 0x7f0200bd;
        public static final int seek_thumb = 0x7f0200dd;
        public static final int seek_thumb_selected = 0x7f0200e0;
        public static final int moaicity_icon_prepaid_3 = 0x7f0200bf;
        public static final int moaislot_game_point_01 = 0x7f0200d1;
        public static final int moaicity_icon_prepaid_2 = 0x7f0200be;
        public static final int moaislot_game_point_03 = 0x7f0200d3;
        public static final int mahjong_game_point_04 = 0x7f020064;
        public static final int moaislot_game_point_06 = 0x7f0200d6;
        public static final int progress_vertical = 0x7f0200dc;
        public static final int mahjong_game_point_03 = 0x7f020063;
    }
    public static final class bool {
        public static final int ga_reportUncaughtExceptions = 0x7f060000;
    }
    public static final class string {
        public static final int purchase_item_mahjong = 0x7f070004;
        public static final int purchase_item_fruitslots = 0x7f070006;
        public static final int updateutils_downloading = 0x7f070000;
        public static final int purchase_item_slambig = 0x7f070005;
        public static final int purchase_item_moaislots = 0x7f070003;
        public static final int alert_google_purchase_success = 0x7f070007;
        public static final int purchase_item_moaicoin = 0x7f070002;
        public static final int purchase_item_key = 0x7f070001;
    }
    public static final class styleable {
        public static final int SeekBar_android_thumbOffset = 1;
        public static final int ProgressBar_android_progressDrawable = 5;
        public static final int[] ProgressBar = new int[]{0x101011f,0x1010120,0x1010136,0x1010137,0x1010138,0x101013c,0x101013f,0x1010140};
        public static final int ProgressBar_android_maxWidth = 0;
        public static final int ProgressBar_android_minWidth = 6;
        public static final int Theme_android_disabledAlpha = 0;
        public static final int[] SeekBar = new int[]{0x1010142,0x1010143};
        public static final int ProgressBar_android_minHeight = 7;
        public static final int ProgressBar_android_maxHeight = 1;
        public static final int ProgressBar_android_secondaryProgress = 4;
        public static final int SeekBar_android_thumb = 0;
        public static final int[] Theme = new int[]{0x1010033};
        public static final int ProgressBar_android_max = 2;
        public static final int ProgressBar_android_progress = 3;
    }
}
