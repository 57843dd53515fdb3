package com.zalrilin.qile;

public final class R {

    public static final class anim {
        public static final int twzw_loading = 0x7f01000e;
    }

    public static final class color {

        public static final int ww_hintTextColor = 0x7f040088;

        public static final int ww_inputTextColor = 0x7f040089;

        public static final int ww_textColorBlack = 0x7f04008a;

        public static final int ww_textColorBlue = 0x7f04008b;

        public static final int ww_textColorGray = 0x7f04008c;

        public static final int ww_textColorWhite = 0x7f04008d;

        public static final int ww_textColorYellow = 0x7f04008e;

        public static final int ww_tipsTextColor = 0x7f04008f;

        public static final int ww_titleTextColor = 0x7f040090;

        public static final int ww_transparentColor = 0x7f040091;
    }

    public static final class drawable {
        public static final int deng_lu_jing_du_tiao_01 = 0x7f06005c;
        public static final int deng_lu_jing_du_tiao_02 = 0x7f06005d;
        public static final int deng_lu_jing_du_tiao_03 = 0x7f06005e;
        public static final int dh_ui_loading_loading_1 = 0x7f06005f;
        public static final int dh_ui_loading_loading_2 = 0x7f060060;
        public static final int dh_ui_loading_xiao_bing_1 = 0x7f060061;
        public static final int dh_ui_loading_xiao_bing_10 = 0x7f060062;
        public static final int dh_ui_loading_xiao_bing_2 = 0x7f060063;
        public static final int dh_ui_loading_xiao_bing_3 = 0x7f060064;
        public static final int dh_ui_loading_xiao_bing_4 = 0x7f060065;
        public static final int dh_ui_loading_xiao_bing_5 = 0x7f060066;
        public static final int dh_ui_loading_xiao_bing_6 = 0x7f060067;
        public static final int dh_ui_loading_xiao_bing_7 = 0x7f060068;
        public static final int dh_ui_loading_xiao_bing_8 = 0x7f060069;
        public static final int dh_ui_loading_xiao_bing_9 = 0x7f06006a;
        public static final int tips_close = 0x7f0600ea;
        public static final int twzw_bg_tips = 0x7f0600ed;
        public static final int twzw_bt1 = 0x7f0600ee;
        public static final int twzw_bt2 = 0x7f0600ef;
        public static final int twzw_dh_loading = 0x7f0600f0;
        public static final int twzw_loading = 0x7f0600f1;
        public static final int version_bg = 0x7f0600f2;
        public static final int version_bg_xiyou = 0x7f0600f3;
        public static final int video_skip = 0x7f0600f4;
        public static final int video_skip_tw = 0x7f0600f5;
    }

    public static final class id {
        public static final int anim_run = 0x7f07001e;
        public static final int close = 0x7f070035;
        public static final int currentdetail = 0x7f070038;
        public static final int currentpercent = 0x7f070039;
        public static final int currenttip = 0x7f07003a;
        public static final int layout_anim_run = 0x7f07006f;
        public static final int layout_frame = 0x7f070071;
        public static final int layout_view = 0x7f070072;
        public static final int linear_updatetext = 0x7f070076;
        public static final int loading_image = 0x7f07007b;
        public static final int percent = 0x7f0700c6;
        public static final int progress = 0x7f0700c7;
        public static final int rel_updateImage = 0x7f0700d4;
        public static final int size = 0x7f0700ea;
        public static final int splash = 0x7f0700ec;
        public static final int tips = 0x7f0700fb;
        public static final int updateima1 = 0x7f070108;
        public static final int updateima2 = 0x7f070109;
        public static final int updateima3 = 0x7f07010a;
        public static final int web = 0x7f07010d;
    }

    public static final class layout {
        public static final int twzw_background = 0x7f09004f;
        public static final int twzw_background_sdk_logo = 0x7f090050;
        public static final int twzw_dialog_tips = 0x7f090051;
        public static final int twzw_loading = 0x7f090052;
        public static final int twzw_progress = 0x7f090053;
        public static final int twzw_splash = 0x7f090054;
        public static final int twzw_versioncontroller = 0x7f090055;
        public static final int twzw_versioncontroller_xiyou = 0x7f090056;
        public static final int twzw_webview = 0x7f090057;
    }

    public static final class string {
        public static final int basekot_kotcrash_bt = 0x7f0a002f;
        public static final int basekot_kotcrash_title = 0x7f0a0030;
        public static final int check_config_error = 0x7f0a0034;
        public static final int check_server_error = 0x7f0a0035;
        public static final int crashhandler_show = 0x7f0a0036;
        public static final int exection_downloadfile_bt = 0x7f0a0038;
        public static final int exection_downloadfile_content = 0x7f0a0039;
        public static final int exection_downloadfile_title = 0x7f0a003a;
        public static final int exection_init_bt = 0x7f0a003b;
        public static final int exection_init_content = 0x7f0a003c;
        public static final int exection_init_title = 0x7f0a003d;
        public static final int exection_network_bt = 0x7f0a003e;
        public static final int exection_network_content = 0x7f0a003f;
        public static final int exection_network_title = 0x7f0a0040;
        public static final int exection_updatelist_bt = 0x7f0a0041;
        public static final int exection_updatelist_content = 0x7f0a0042;
        public static final int exection_updatelist_title = 0x7f0a0043;
        public static final int exection_updatelist_version_bt = 0x7f0a0044;
        public static final int exection_updatelist_version_content = 0x7f0a0045;
        public static final int exection_updatelist_version_title = 0x7f0a0046;
        public static final int exection_updateprogress_bt = 0x7f0a0047;
        public static final int exection_updateprogress_content = 0x7f0a0048;
        public static final int exection_updateprogress_title = 0x7f0a0049;
        public static final int init_fail = 0x7f0a004e;
        public static final int init_success = 0x7f0a004f;
        public static final int login_error = 0x7f0a0051;
        public static final int permission_activity_cancle_default = 0x7f0a0096;
        public static final int permission_activity_cancle_set = 0x7f0a0097;
        public static final int permission_activity_content_default = 0x7f0a0098;
        public static final int permission_activity_content_set = 0x7f0a0099;
        public static final int permission_activity_ensure_default = 0x7f0a009a;
        public static final int permission_activity_ensure_set = 0x7f0a009b;
        public static final int permission_activity_title_default = 0x7f0a009c;
        public static final int permission_activity_title_set = 0x7f0a009d;
        public static final int push_content = 0x7f0a009e;
        public static final int push_content_xiyou = 0x7f0a009f;
        public static final int push_title = 0x7f0a00a0;
        public static final int unzip_error_dialog_bt = 0x7f0a00a7;
        public static final int unzip_error_dialog_title = 0x7f0a00a8;
        public static final int unzip_error_not_equal_zip = 0x7f0a00a9;
        public static final int unzip_error_not_exist_zipfile = 0x7f0a00aa;
        public static final int unzip_error_unzipfile_exection = 0x7f0a00ab;
        public static final int unzip_error_unzipfile_fail = 0x7f0a00ac;
        public static final int unzip_file_success = 0x7f0a00ad;
        public static final int unzip_file_tip = 0x7f0a00ae;
        public static final int update_package_bt = 0x7f0a00af;
        public static final int update_package_title = 0x7f0a00b0;
        public static final int update_show_fail_tips = 0x7f0a00b1;
        public static final int update_show_percent = 0x7f0a00b2;
        public static final int update_show_size = 0x7f0a00b3;
        public static final int version_checkfile = 0x7f0a00b6;
        public static final int version_checkserver = 0x7f0a00b7;
        public static final int version_downloadfile_name = 0x7f0a00b8;
        public static final int version_downloadfile_size = 0x7f0a00b9;
        public static final int version_downloadfile_tip = 0x7f0a00ba;
        public static final int version_percent_default = 0x7f0a00bb;
        public static final int version_update_tip = 0x7f0a00bc;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0b0005;
        public static final int twzwBlackTheme = 0x7f0b0174;
        public static final int twzwDialog = 0x7f0b0175;
        public static final int twzwLightTheme = 0x7f0b0176;
        public static final int twzwTransDialog = 0x7f0b0177;
    }

    public static final class xml {
        public static final int file_paths_back = 0x7f0d0001;
    }
}
