package com.wellebex.gmubase;

public final class R {
    private R() {}

    public static final class attr {
        public static final int blk_alpha = 0x7f030050;
        public static final int blk_blurRadius = 0x7f030051;
        public static final int blk_cornerRadius = 0x7f030052;
        public static final int blk_downscaleFactor = 0x7f030053;
        public static final int blk_fps = 0x7f030054;

        private attr() {}
    }

    public static final class xml {
        public static final int file_paths = 0x7f110001;
        public static final int share_file_paths = 0x7f110006;

        private xml() {}
    }

    public static final class color {
        public static final int hlgb_action_sheet_item_color = 0x7f050052;
        public static final int hlgb_dark_red = 0x7f050053;
        public static final int hlgb_gray = 0x7f050054;
        public static final int hlgb_label_color = 0x7f050055;
        public static final int hlgb_negative_menu_bottom_color = 0x7f050056;
        public static final int hlgb_press_gray = 0x7f050057;
        public static final int hlgb_qii_feedback_reply_bgc = 0x7f050058;
        public static final int hlgb_qii_quote_nomal_text_color = 0x7f050059;
        public static final int hlgb_red = 0x7f05005a;
        public static final int hlgb_solid_blue = 0x7f05005b;
        public static final int hlgb_solid_green = 0x7f05005c;
        public static final int hlgb_solid_red = 0x7f05005d;
        public static final int hlgb_solid_white = 0x7f05005e;
        public static final int hlgb_solid_yellow = 0x7f05005f;
        public static final int hlgb_window_background = 0x7f050060;
        public static final int splash_text_color = 0x7f0500ab;

        private color() {}
    }

    public static final class string {
        public static final int hlgb_action_quite = 0x7f0e0024;
        public static final int hlgb_action_settings = 0x7f0e0025;
        public static final int hlgb_app_name = 0x7f0e0026;
        public static final int hlgb_copied = 0x7f0e0027;
        public static final int hlgb_hello_world = 0x7f0e0028;
        public static final int jsapi_accelerometer = 0x7f0e002f;
        public static final int jsapi_compass = 0x7f0e0033;
        public static final int jsapi_contact = 0x7f0e0034;
        public static final int jsapi_contact_list = 0x7f0e0035;
        public static final int jsapi_device_getBatteryInfo = 0x7f0e0037;
        public static final int jsapi_device_getBatteryInfoSync = 0x7f0e0038;
        public static final int jsapi_device_setThreadCount = 0x7f0e0039;
        public static final int jsapi_devicemotion = 0x7f0e003a;
        public static final int jsapi_eventchannel = 0x7f0e003b;
        public static final int jsapi_gray_close = 0x7f0e003d;
        public static final int jsapi_gray_open = 0x7f0e003e;
        public static final int jsapi_gyroscope = 0x7f0e0040;
        public static final int jsapi_native_checkAppVersion = 0x7f0e0045;
        public static final int jsapi_native_getContactInfo = 0x7f0e0047;
        public static final int jsapi_native_onUpgradeFail = 0x7f0e0049;
        public static final int jsapi_native_onUpgradeProgress = 0x7f0e004a;
        public static final int jsapi_native_showUpgradeDialog = 0x7f0e004b;
        public static final int jsapi_native_upgradeAbort = 0x7f0e004c;
        public static final int jsapi_native_upgradeCancel = 0x7f0e004d;
        public static final int jsapi_native_upgradeStart = 0x7f0e004e;
        public static final int jsapi_navigate_push = 0x7f0e0050;
        public static final int jsapi_negativemenu = 0x7f0e0051;
        public static final int jsapi_netstatus = 0x7f0e0052;
        public static final int jsapi_overlay = 0x7f0e0053;
        public static final int jsapi_ping = 0x7f0e0054;
        public static final int jsapi_push = 0x7f0e0055;
        public static final int jsapi_res = 0x7f0e0056;
        public static final int jsapi_screen_hideWaterMark = 0x7f0e0058;
        public static final int jsapi_screen_offUserCaptureScreen = 0x7f0e0059;
        public static final int jsapi_screen_onUserCaptureScreen = 0x7f0e005a;
        public static final int jsapi_screen_resetSupportScreenOrientation = 0x7f0e005b;
        public static final int jsapi_screen_setKeepScreenOn = 0x7f0e005c;
        public static final int jsapi_screen_showWaterMark = 0x7f0e005d;
        public static final int jsapi_social = 0x7f0e005f;
        public static final int jsapi_storage = 0x7f0e0060;
        public static final int jsapi_stream = 0x7f0e0061;
        public static final int jsapi_system = 0x7f0e0063;
        public static final int jsapi_tabbar = 0x7f0e0064;
        public static final int jsapi_trade = 0x7f0e0065;
        public static final int jsapi_upload = 0x7f0e0066;
        public static final int jsapi_user = 0x7f0e0067;
        public static final int jsapi_vibrator = 0x7f0e0068;

        private string() {}
    }

    public static final class menu {
        public static final int hlgb_menu_gmu = 0x7f0c0000;

        private menu() {}
    }

    public static final class layout {
        public static final int activity_gmu = 0x7f0b001c;
        public static final int activity_qii_other_guide_page = 0x7f0b001d;
        public static final int hlgb_activity_crash_test = 0x7f0b0032;
        public static final int hlgb_confirm_dialog = 0x7f0b0035;
        public static final int hlgb_customloaddialog = 0x7f0b0036;
        public static final int hlgb_menu_dialog_item = 0x7f0b0037;
        public static final int hlgb_menu_dialog_layout = 0x7f0b0038;
        public static final int hlgb_miniapp_splash = 0x7f0b0039;
        public static final int hlgb_navigation_fr = 0x7f0b003a;
        public static final int hlgb_negative_menu_bottom_bar = 0x7f0b003b;
        public static final int hlgb_permission_dialog = 0x7f0b003c;
        public static final int hlgb_permission_overlay = 0x7f0b003d;
        public static final int hlgb_presplash_point = 0x7f0b003e;
        public static final int hlgb_qii_widget_system_notification = 0x7f0b003f;
        public static final int hlgb_search_custom_header_clicked = 0x7f0b0040;
        public static final int hlgb_search_custom_init_header = 0x7f0b0041;
        public static final int hlgb_share_diaglog_gridview_item = 0x7f0b0042;
        public static final int hlgb_share_dialog = 0x7f0b0043;
        public static final int hlgb_share_loading = 0x7f0b0044;
        public static final int hlgb_slidemenu = 0x7f0b0045;
        public static final int hlgb_slidemenu_item = 0x7f0b0046;
        public static final int hlgb_toast_dialog = 0x7f0b0047;
        public static final int hlgb_vw_footer = 0x7f0b0048;
        public static final int hlgb_vw_header = 0x7f0b0049;
        public static final int hlgb_vw_scroll_view_content = 0x7f0b004a;
        public static final int hlgb_vw_xscrollview_layout = 0x7f0b004b;
        public static final int hlgb_web_gmu = 0x7f0b004c;
        public static final int layout_toast = 0x7f0b007b;

        private layout() {}
    }

    public static final class id {
        public static final int CommonViewPagerLL = 0x7f080002;
        public static final int CommonViewPagerVP = 0x7f080003;
        public static final int action_settings = 0x7f080045;
        public static final int btn_hello = 0x7f080086;
        public static final int cancelButton = 0x7f08008e;
        public static final int content_layout = 0x7f0800b2;
        public static final int content_list = 0x7f0800b3;
        public static final int customSearchLL = 0x7f0800ba;
        public static final int footer_arrow = 0x7f08010a;
        public static final int footer_hint_text = 0x7f08010b;
        public static final int footer_layout = 0x7f08010c;
        public static final int footer_progressbar = 0x7f08010d;
        public static final int framework_footer = 0x7f080112;
        public static final int framework_tab_bar = 0x7f080113;
        public static final int framework_tab_bar_bg = 0x7f080114;
        public static final int framework_tab_bar_sep_line = 0x7f080115;
        public static final int guide_to_setting_ll = 0x7f080125;
        public static final int header_arrow = 0x7f080127;
        public static final int header_content = 0x7f080128;
        public static final int header_hint_text = 0x7f080129;
        public static final int header_hint_time = 0x7f08012a;
        public static final int header_layout = 0x7f08012b;
        public static final int header_negative_menu_page_tv = 0x7f08012c;
        public static final int header_progressbar = 0x7f08012d;
        public static final int header_text_layout = 0x7f08012e;
        public static final int hlgb_cd_cancel = 0x7f080135;
        public static final int hlgb_cd_confirm = 0x7f080136;
        public static final int hlgb_cd_sperate = 0x7f080137;
        public static final int hlgb_cd_text = 0x7f080138;
        public static final int hlgb_hl_hybrid_tab_host = 0x7f080139;
        public static final int image = 0x7f08014f;
        public static final int itemImage = 0x7f08015a;
        public static final int itemName = 0x7f08015b;
        public static final int item_icon = 0x7f080163;
        public static final int item_red_point = 0x7f080167;
        public static final int item_title = 0x7f08016b;
        public static final int lastConfig = 0x7f080178;
        public static final int markTag = 0x7f080194;
        public static final int menu_item_lv = 0x7f0801a5;
        public static final int message = 0x7f0801a6;
        public static final int negative_menu_bottom_tv = 0x7f0801b5;
        public static final int pay_alipay_button = 0x7f0801d4;
        public static final int pay_wechat_button = 0x7f0801d5;
        public static final int permission_overlay = 0x7f0801d9;
        public static final int permission_overlay_icon = 0x7f0801da;
        public static final int permission_overlay_nextbtn = 0x7f0801db;
        public static final int permission_overlay_quitbtn = 0x7f0801dc;
        public static final int permission_overlay_title = 0x7f0801dd;
        public static final int point = 0x7f0801e0;
        public static final int quotre_bid_sell_table = 0x7f080201;
        public static final int searchEditText = 0x7f08021e;
        public static final int searchFrame = 0x7f08021f;
        public static final int searchImageView = 0x7f080220;
        public static final int searchInitEditText = 0x7f080221;
        public static final int searchInitImageView = 0x7f080222;
        public static final int separatorLine = 0x7f080233;
        public static final int setting_cancel_tv = 0x7f080234;
        public static final int setting_go_to_tv = 0x7f080236;
        public static final int setting_tip_title_tv = 0x7f080237;
        public static final int setting_tip_tv = 0x7f080238;
        public static final int share_button = 0x7f08023a;
        public static final int share_gridView = 0x7f08023b;
        public static final int share_title = 0x7f08023c;
        public static final int slideMenuContainer = 0x7f080250;
        public static final int slideMenuItemContainer = 0x7f080251;
        public static final int slideMenuListView = 0x7f080252;
        public static final int spinnerImageView = 0x7f08025b;
        public static final int system_notification_button = 0x7f080276;
        public static final int system_notification_content = 0x7f080277;
        public static final int system_notification_title = 0x7f080278;
        public static final int tag_red_point = 0x7f08027e;
        public static final int text = 0x7f080285;
        public static final int tip_content_tv = 0x7f080299;
        public static final int tip_ll = 0x7f08029a;
        public static final int tip_title_tv = 0x7f08029b;
        public static final int txtToastMessage = 0x7f0802af;
        public static final int txtToastTitle = 0x7f0802b0;
        public static final int webgmu_content = 0x7f0802bf;
        public static final int webgmu_scrollview = 0x7f0802c0;

        private id() {}
    }

    public static final class drawable {
        public static final int action_sheet_button_rect = 0x7f07005d;
        public static final int action_sheet_corners_bg = 0x7f07005e;
        public static final int common_view_pager_dot = 0x7f07006a;
        public static final int guide_dot_black = 0x7f070073;
        public static final int guide_dot_white = 0x7f070074;
        public static final int hlgb_custom_header_search = 0x7f07007b;
        public static final int hlgb_gmu_business_icon = 0x7f07007c;
        public static final int hlgb_head_right_bg = 0x7f07007d;
        public static final int hlgb_permission_tip_bg = 0x7f07007e;
        public static final int hlgb_pop_bg = 0x7f07007f;
        public static final int hlgb_progress_bg = 0x7f070080;
        public static final int hlgb_progress_custom_bg = 0x7f070081;
        public static final int hlgb_qii_list_divider = 0x7f070082;
        public static final int hlgb_round_bg_fff = 0x7f070083;
        public static final int hlgb_selector_popup_menu = 0x7f070084;
        public static final int hlgb_selector_title_search_btn = 0x7f070085;
        public static final int hlgb_selector_title_share_btn = 0x7f070086;
        public static final int hlgb_shape_negative_menu_bottom_bg = 0x7f070087;
        public static final int hlgb_spinner_0 = 0x7f070088;
        public static final int hlgb_title_search_button = 0x7f070089;
        public static final int hlgb_title_share_button = 0x7f07008a;
        public static final int hlgb_top_back = 0x7f07008b;
        public static final int hlgb_top_back_gray = 0x7f07008c;
        public static final int hlgb_x_style_rounded_rectangle_system_notification = 0x7f07008d;
        public static final int hlqb_qw_list_refresh_header_arrow = 0x7f0700e0;
        public static final int permission_overlay_leftbtnbg = 0x7f070110;
        public static final int permission_overlay_rightbtnbg = 0x7f070111;
        public static final int pushnotice_redpoint = 0x7f070114;
        public static final int qii_copy_icon = 0x7f070115;
        public static final int qii_more_icon = 0x7f070116;
        public static final int simulation_headerbg = 0x7f070117;
        public static final int simulation_headerbtnbgleft = 0x7f070118;
        public static final int simulation_headerbtnbgright = 0x7f070119;

        private drawable() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f06004e;
        public static final int activity_vertical_margin = 0x7f06004f;

        private dimen() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0f0006;
        public static final int AppTheme = 0x7f0f0007;
        public static final int Dialog_FullScreen = 0x7f0f00c8;
        public static final int PopupWindow = 0x7f0f00d7;
        public static final int dialog_style = 0x7f0f0223;
        public static final int hlgb_Custom_Progress = 0x7f0f0225;
        public static final int hlgb_Theme_NoActionBar_FullScreen = 0x7f0f0226;
        public static final int hlgb_custom_theme = 0x7f0f0227;
        public static final int hlgb_head_widget_title_button_style = 0x7f0f0228;
        public static final int hlgb_main_tab_bottom = 0x7f0f0229;
        public static final int hlgb_slidemenu_animation = 0x7f0f022a;

        private style() {}
    }

    public static final class styleable {
        public static final int[] BlurLayout = {0x7f030050, 0x7f030051, 0x7f030052, 0x7f030053, 0x7f030054};
        public static final int BlurLayout_blk_alpha = 0;
        public static final int BlurLayout_blk_blurRadius = 1;
        public static final int BlurLayout_blk_cornerRadius = 2;
        public static final int BlurLayout_blk_downscaleFactor = 3;
        public static final int BlurLayout_blk_fps = 4;

        private styleable() {}
    }

    public static final class anim {
        public static final int hlgb_activity_in_bottom = 0x7f01001c;
        public static final int hlgb_activity_in_left = 0x7f01001d;
        public static final int hlgb_activity_in_right = 0x7f01001e;
        public static final int hlgb_activity_in_top = 0x7f01001f;
        public static final int hlgb_activity_out_bottom = 0x7f010020;
        public static final int hlgb_activity_out_left = 0x7f010021;
        public static final int hlgb_activity_out_null = 0x7f010022;
        public static final int hlgb_activity_out_right = 0x7f010023;
        public static final int hlgb_activity_out_top = 0x7f010024;
        public static final int hlgb_enter_animmation = 0x7f010025;
        public static final int hlgb_exit_animation = 0x7f010026;
        public static final int hlgb_loading_animation = 0x7f010027;
        public static final int hlgb_miniapp_enter = 0x7f010028;
        public static final int hlgb_miniapp_exit = 0x7f010029;
        public static final int hlgb_miniapp_hold = 0x7f01002a;
        public static final int hlgb_slide_in_bottom = 0x7f01002b;
        public static final int hlgb_slide_in_left = 0x7f01002c;
        public static final int hlgb_slide_in_right = 0x7f01002d;
        public static final int hlgb_slide_in_top = 0x7f01002e;
        public static final int hlgb_slide_out_bottom = 0x7f01002f;
        public static final int hlgb_slide_out_left = 0x7f010030;
        public static final int hlgb_slide_out_null = 0x7f010031;
        public static final int hlgb_slide_out_right = 0x7f010032;
        public static final int hlgb_slide_out_top = 0x7f010033;
        public static final int hlgb_spinner = 0x7f010034;
        public static final int hlgb_translate_bottom_in = 0x7f010035;
        public static final int hlgb_translate_bottom_out = 0x7f010036;
        public static final int hlgb_translate_top_in = 0x7f010037;
        public static final int hlgb_translate_top_out = 0x7f010038;

        private anim() {}
    }
}
