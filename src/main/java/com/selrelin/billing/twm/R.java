package com.selrelin.billing.twm;

public final class R {
    public static final class anim {
        public static final int toast_in = 0x7f04000b;
        public static final int toast_out = 0x7f04000c;
    }
    public static final class bool {
        public static final int ga_reportUncaughtExceptions = 0x7f060000;
    }
    public static final class drawable {
        public static final int match_market_icon = 0x7f020067;
        public static final int mahjong_game_point_01 = com.selrelin.common.R.drawable.mahjong_game_point_01;
        public static final int mahjong_game_point_02 = com.selrelin.common.R.drawable.mahjong_game_point_02;
        public static final int mahjong_game_point_03 = com.selrelin.common.R.drawable.mahjong_game_point_03;
        public static final int mahjong_game_point_04 = com.selrelin.common.R.drawable.mahjong_game_point_04;
        public static final int mahjong_game_point_05 = com.selrelin.common.R.drawable.mahjong_game_point_05;
        public static final int mahjong_game_point_06 = com.selrelin.common.R.drawable.mahjong_game_point_06;
        public static final int moaicity_icon_prepaid_0 = com.selrelin.common.R.drawable.moaicity_icon_prepaid_0;
        public static final int moaicity_icon_prepaid_1 = com.selrelin.common.R.drawable.moaicity_icon_prepaid_1;
        public static final int moaicity_icon_prepaid_2 = com.selrelin.common.R.drawable.moaicity_icon_prepaid_2;
        public static final int moaicity_icon_prepaid_3 = com.selrelin.common.R.drawable.moaicity_icon_prepaid_3;
        public static final int moaislot_game_point_01 = com.selrelin.common.R.drawable.moaislot_game_point_01;
        public static final int moaislot_game_point_02 = com.selrelin.common.R.drawable.moaislot_game_point_02;
        public static final int moaislot_game_point_03 = com.selrelin.common.R.drawable.moaislot_game_point_03;
        public static final int moaislot_game_point_04 = com.selrelin.common.R.drawable.moaislot_game_point_04;
        public static final int moaislot_game_point_05 = com.selrelin.common.R.drawable.moaislot_game_point_05;
        public static final int moaislot_game_point_06 = com.selrelin.common.R.drawable.moaislot_game_point_06;
        public static final int progress_vertical = com.selrelin.common.R.drawable.progress_vertical;
        public static final int seek_thumb = com.selrelin.common.R.drawable.seek_thumb;
        public static final int seek_thumb_normal = com.selrelin.common.R.drawable.seek_thumb_normal;
        public static final int seek_thumb_pressed = com.selrelin.common.R.drawable.seek_thumb_pressed;
        public static final int seek_thumb_selected = com.selrelin.common.R.drawable.seek_thumb_selected;
    }
    public static final class string {
        public static final int alert_google_purchase_success = com.selrelin.common.R.string.alert_google_purchase_success;
        public static final int alert_twm_login_failure = 0x7f07000f;
        public static final int alert_twm_purchase_failure = 0x7f070010;
        public static final int alert_twm_purchase_success = 0x7f070011;
        public static final int alert_notify = 0x7f07000b;
        public static final int billingtwm_dialog_paid_msg = 0x7f070016;
        public static final int billingtwm_loading = 0x7f070014;
        public static final int alert_title = 0x7f070008;
        public static final int purchase_item_moaicoin = com.selrelin.common.R.string.purchase_item_moaicoin;
        public static final int updateutils_downloading = com.selrelin.common.R.string.updateutils_downloading;
        public static final int billingtwm_dialog_purchase_title = 0x7f070015;
        public static final int alert_key_item_info = 0x7f07000e;
        public static final int alert_item_info = 0x7f07000d;
        public static final int purchase_item_key = com.selrelin.common.R.string.purchase_item_key;
        public static final int billingtwm_upgrade_auth_hint_msg = 0x7f070013;
        public static final int purchase_item_mahjong = com.selrelin.common.R.string.purchase_item_mahjong;
        public static final int alert_network_unavailable = 0x7f070009;
        public static final int alert_buy_title = 0x7f07000a;
        public static final int purchase_item_moaislots = com.selrelin.common.R.string.purchase_item_moaislots;
        public static final int alert_notify_msg = 0x7f07000c;
        public static final int billingtwm_purchase_key_success = 0x7f070017;
        public static final int purchase_item_fruitslots = com.selrelin.common.R.string.purchase_item_fruitslots;
        public static final int purchase_item_slambig = com.selrelin.common.R.string.purchase_item_slambig;
        public static final int billingtwm_auth_hint_title = 0x7f070012;
    }
    public static final class styleable {
        public static final int[] ProgressBar = com.selrelin.common.R.styleable.ProgressBar;
        public static final int ProgressBar_android_max = com.selrelin.common.R.styleable.ProgressBar_android_max;
        public static final int ProgressBar_android_maxHeight = com.selrelin.common.R.styleable.ProgressBar_android_maxHeight;
        public static final int ProgressBar_android_maxWidth = com.selrelin.common.R.styleable.ProgressBar_android_maxWidth;
        public static final int ProgressBar_android_minHeight = com.selrelin.common.R.styleable.ProgressBar_android_minHeight;
        public static final int ProgressBar_android_minWidth = com.selrelin.common.R.styleable.ProgressBar_android_minWidth;
        public static final int ProgressBar_android_progress = com.selrelin.common.R.styleable.ProgressBar_android_progress;
        public static final int ProgressBar_android_progressDrawable = com.selrelin.common.R.styleable.ProgressBar_android_progressDrawable;
        public static final int ProgressBar_android_secondaryProgress = com.selrelin.common.R.styleable.ProgressBar_android_secondaryProgress;
        public static final int[] SeekBar = com.selrelin.common.R.styleable.SeekBar;
        public static final int SeekBar_android_thumb = com.selrelin.common.R.styleable.SeekBar_android_thumb;
        public static final int SeekBar_android_thumbOffset = com.selrelin.common.R.styleable.SeekBar_android_thumbOffset;
        public static final int[] Theme = com.selrelin.common.R.styleable.Theme;
        public static final int Theme_android_disabledAlpha = com.selrelin.common.R.styleable.Theme_android_disabledAlpha;

    }
}
