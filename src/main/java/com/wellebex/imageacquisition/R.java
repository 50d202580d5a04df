package com.wellebex.imageacquisition;

/**
 * <p>
 * 图片采集模块R
 * </p>
 *
 */
public final class R {
    private R() {
    }

    public final static class xml {

        private xml() {
        }

        public final static int imagegmu_provider_paths = 2131820548;
    }

    public final static class style {

        private style() {
        }

        public final static int hlig_dividing_line_style = 2131690027;
    }

    public final static class string {

        private string() {
        }

        public final static int hlig_album_select_more = 2131623982;

        public final static int jsapi_image = 2131624002;

        public final static int jsapi_native_imagePreview = 2131624008;

        public final static int hlig_album_select = 2131623981;

        public final static int jsapi_native_chooseImage = 2131624006;

        public final static int hlig_album_original = 2131623980;

        public final static int hlig_album_empty_tip = 2131623978;

        public final static int hlig_album_edit = 2131623977;

        public final static int hlig_album_goto_setting = 2131623979;
    }

    public final static class styleable {

        private styleable() {
        }

        public final static int[] hlig_CircleProgressView = {2130903265, 2130903266, 2130903267, 2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274, 2130903275, 2130903276, 2130903277, 2130903278, 2130903279, 2130903280, 2130903281, 2130903282, 2130903283, 2130903284};

        public final static int hlig_CircleProgressView_cpv_radius = 18;

        public final static int hlig_CircleProgressView_cpv_progressTextColor = 11;

        public final static int CustomCameraMaskView_cameraAspectRatio = 0;

        public final static int hlig_CircleProgressView_cpv_progressTextSkewX = 15;

        public final static int hlig_GmuCameraLayout_leftDownView = 2;

        public final static int hlig_CircleProgressView_cpv_innerProgressColor = 2;

        public final static int hlig_GmuCameraLayout_contentView = 1;

        public final static int hlig_CircleProgressView_cpv_progressStartArc = 9;

        public final static int hlig_CircleProgressView_cpv_progressReachColor = 7;

        public final static int hlig_CircleProgressView_cpv_progressNormalSize = 6;

        public final static int CustomCameraMaskView_maskImage = 2;

        public final static int hlig_CircleProgressView_cpv_progressNormalColor = 5;

        public final static int hlig_CircleProgressView_cpv_progressReachSize = 8;

        public final static int[] CustomCameraMaskView = {2130903156, 2130903157, 2130903573};

        public final static int hlig_CircleProgressView_cpv_outerColor = 3;

        public final static int[] hlig_GmuCameraLayout = {2130903175, 2130903256, 2130903551, 2130903696};

        public final static int hlig_SubsamplingScaleImageView_panEnabled = 1;

        public final static int hlig_GmuCameraLayout_rightUpView = 3;

        public final static int hlig_CircleProgressView_cpv_progressTextSize = 14;

        public final static int CustomCameraMaskView_cameraSWRatio = 1;

        public final static int hlig_CircleProgressView_cpv_innerBackgroundColor = 0;

        public final static int hlig_CircleProgressView_cpv_progressStyle = 10;

        public final static int hlig_SubsamplingScaleImageView_quickScaleEnabled = 2;

        public final static int hlig_SubsamplingScaleImageView_tileBackgroundColor = 4;

        public final static int hlig_SubsamplingScaleImageView_assetName = 0;

        public final static int hlig_GmuCameraLayout_centerView = 0;

        public final static int hlig_SubsamplingScaleImageView_zoomEnabled = 5;

        public final static int hlig_CircleProgressView_cpv_progressTextVisible = 17;

        public final static int hlig_CircleProgressView_cpv_reachCapRound = 19;

        public final static int[] hlig_SubsamplingScaleImageView = {2130903094, 2130903635, 2130903682, 2130903743, 2130903854, 2130903917};

        public final static int hlig_CircleProgressView_cpv_progressTextPrefix = 13;

        public final static int hlig_CircleProgressView_cpv_outerSize = 4;

        public final static int hlig_CircleProgressView_cpv_progressTextOffset = 12;

        public final static int hlig_CircleProgressView_cpv_progressTextSuffix = 16;

        public final static int hlig_CircleProgressView_cpv_innerPadding = 1;

        public final static int hlig_SubsamplingScaleImageView_src = 3;
    }

    public final static class layout {

        private layout() {
        }

        public final static int hlig_plugin_camera_image_file = 2131427420;

        public final static int hlig_ctcamera_activity = 2131427405;

        public final static int hlig_local_album = 2131427417;

        public final static int hlig_item_thumb = 2131427416;

        public final static int hlig_main = 2131427418;

        public final static int hlig_item_popupwindows = 2131427414;

        public final static int hlig_item_album_select_more = 2131427412;

        public final static int hlig_item_albumfoler = 2131427413;

        public final static int hlig_item_published_singal_item = 2131427415;

        public final static int hlig_preview_activity = 2131427424;

        public final static int hlig_item_album_image = 2131427411;

        public final static int hlig_plugin_camera_select_folder = 2131427421;

        public final static int hlig_plugin_camera_album = 2131427419;

        public final static int hlig_ctcamera_confirm_result = 2131427406;

        public final static int hlig_custom_camerax_activity = 2131427408;

        public final static int hlig_gallerypriview = 2131427410;

        public final static int hlig_plugin_camera_show_all_photo = 2131427423;

        public final static int hlig_gallery = 2131427409;

        public final static int hlig_ctcamera_take_picture = 2131427407;

        public final static int hlig_plugin_camera_select_imageview = 2131427422;
    }

    public final static class id {

        private id() {
        }

        public final static int album_cancel_iv = 2131230795;

        public final static int hlig_share_image = 2131231038;

        public final static int album_tip_setting_rl = 2131230819;

        public final static int FillInnerArc = 2131230726;

        public final static int gallery_preview_cancel_iv = 2131231003;

        public final static int custom_camera_cancel_preview_iv = 2131230908;

        public final static int custom_camera_preview_capture_iv = 2131230914;

        public final static int send_button = 2131231282;

        public final static int filenum = 2131230973;

        public final static int item_album_selected_tv = 2131231073;

        public final static int choosedbt = 2131230879;

        public final static int gallery_preview_header_rl = 2131231004;

        public final static int item_album_iv = 2131231068;

        public final static int confirm_button = 2131230892;

        public final static int album_preview_header_rl = 2131230806;

        public final static int showallphoto_myGrid = 2131231304;

        public final static int item_album_mask_view = 2131231069;

        public final static int item_popupwindows_cancel = 2131231078;

        public final static int cancel = 2131230861;

        public final static int take_picture_container = 2131231364;

        public final static int showallphoto_ok_button = 2131231305;

        public final static int hlig_qii_btn_photos = 2131231035;

        public final static int toggle = 2131231391;

        public final static int item_grida_image = 2131231074;

        public final static int album_tip_setting_tv = 2131230820;

        public final static int select_iv = 2131231280;

        public final static int album_preview_bottom_ll = 2131230801;

        public final static int hlig_qii_btn_camera = 2131231034;

        public final static int custom_camera_confirm_preview_iv = 2131230910;

        public final static int hlig_save_image = 2131231037;

        public final static int item_thumb_unselected_mask_view = 2131231082;

        public final static int album_preview_thumb_rv = 2131230809;

        public final static int album_preview_origin_cb_ll = 2131230808;

        public final static int item_popupwindows_camera = 2131231077;

        public final static int custom_camera_light_iv = 2131230912;

        public final static int album_preview_check_tv = 2131230803;

        public final static int gallery_index_tv = 2131231002;

        public final static int cancel_button = 2131230864;

        public final static int fileGridView = 2131230967;

        public final static int image_view = 2131231060;

        public final static int close_button = 2131230886;

        public final static int album_origin_cb = 2131230800;

        public final static int album_rv = 2131230812;

        public final static int showallphoto_cancel = 2131231301;

        public final static int confirm_result_container = 2131230893;

        public final static int headerTitle = 2131231014;

        public final static int ll_popup = 2131231120;

        public final static int take_photo_button = 2131231363;

        public final static int name = 2131231155;

        public final static int showallphoto_preview = 2131231306;

        public final static int gallery_back = 2131231000;

        public final static int progress_bar = 2131231206;

        public final static int album_preview_tv = 2131230810;

        public final static int camera_view = 2131230860;

        public final static int FillInner = 2131230725;

        public final static int album_preview_cancel_iv = 2131230802;

        public final static int file_back = 2131230968;

        public final static int light_button = 2131231108;

        public final static int item_album_select_more_tv = 2131231071;

        public final static int gallery01 = 2131230999;

        public final static int item_album_selected_fl = 2131231072;

        public final static int item_thumb_selected_bg_view = 2131231081;

        public final static int bottom_layout = 2131230846;

        public final static int album_mask_view = 2131230799;

        public final static int choose_back = 2131230878;

        public final static int hlig_qii_btn_photos_mutil = 2131231036;

        public final static int custom_camera_preview_view = 2131230916;

        public final static int noScrollgridview = 2131231161;

        public final static int custom_camera_take_photo_group = 2131230917;

        public final static int imageView = 2131231056;

        public final static int file = 2131230966;

        public final static int parent = 2131231182;

        public final static int display_image_view = 2131230940;

        public final static int headview = 2131231023;

        public final static int item_thumb_iv = 2131231080;

        public final static int llImage = 2131231118;

        public final static int local_album_list = 2131231122;

        public final static int album_empty_tv = 2131230797;

        public final static int album_title = 2131230821;

        public final static int album_preview_confirm_bt = 2131230804;

        public final static int custom_camera_mask_view = 2131230913;

        public final static int textview = 2131231382;

        public final static int album_header_rl = 2131230798;

        public final static int custom_camera_preview_group = 2131230915;

        public final static int album_confirm_bt = 2131230796;

        public final static int custom_camera_close_iv = 2131230909;

        public final static int album_preview_edit = 2131230805;

        public final static int album_preview_origin_cb = 2131230807;

        public final static int item_popupwindows_Photo = 2131231076;

        public final static int custom_camera_bottom_mask_view = 2131230907;

        public final static int album_preview_vp = 2131230811;

        public final static int Normal = 2131230729;

        public final static int gallery_del = 2131231001;

        public final static int album_select_folder_bt = 2131230813;

        public final static int custom_camera_guideline = 2131230911;

        public final static int custom_camera_take_photo_iv = 2131230918;

        public final static int album_back = 2131230794;

        public final static int album_tip_setting_iv = 2131230818;

        public final static int file_image = 2131230970;

        public final static int item_album_select_more_iv = 2131231070;

        public final static int showallphoto_back = 2131231299;

        public final static int showallphoto_bottom_layout = 2131231300;

        public final static int showallphoto_headtitle = 2131231302;

        public final static int showallphoto_headview = 2131231303;

        public final static int showallphoto_progressbar = 2131231307;

        public final static int toggle_button = 2131231392;
    }

    public final static class drawable {

        private drawable() {
        }

        public final static int hlig_list_item_divide_operate = 2131165355;

        public final static int hlig_plugin_camera_preview_focused = 2131165372;

        public final static int hlig_icon_uncheck = 2131165354;

        public final static int hlig_plugin_camera_ok_btn_state = 2131165370;

        public final static int hlig_shape_circle_4686f2 = 2131165392;

        public final static int hlig_white_gray_bg_selector = 2131165394;

        public final static int hlig_plubin_camera_del_focused = 2131165356;

        public final static int hlig_preview_index_bg = 2131165382;

        public final static int hlig_progress_icon = 2131165383;

        public final static int hlig_icon_origin_checked = 2131165352;

        public final static int hlig_icon_go = 2131165351;

        public final static int hlig_ctcamera_cancel = 2131165337;

        public final static int hlig_plugin_camera_del_state = 2131165366;

        public final static int hlig_ctcamera_confirm = 2131165339;

        public final static int hlig_shape_bg_e04686f2_2r = 2131165390;

        public final static int hlig_plugin_camera_albumbackground = 2131165358;

        public final static int hlig_plugin_camera_bottom_bar = 2131165361;

        public final static int hlig_ctcamera_takephoto_highlight = 2131165342;

        public final static int hlig_ctcamera_light_on = 2131165341;

        public final static int hlig_selector_album_select = 2131165385;

        public final static int hlig_btn_ctcamera_take_photo_selector = 2131165330;

        public final static int hlig_btn_photo_cancel_sharp_selector = 2131165331;

        public final static int hlig_plugin_camera_send_pressed = 2131165376;

        public final static int hlig_btn_camera_select_down = 2131165327;

        public final static int hlig_qii_list_divider = 2131165384;

        public final static int hlig_shape_bg_4686f2_2r = 2131165387;

        public final static int hlig_plugin_camera_preview_unselected = 2131165374;

        public final static int hlig_btn_photo_sharp_selector = 2131165334;

        public final static int hlig_plugin_camera_del_unfocused = 2131165367;

        public final static int hlig_icon_album_add_more = 2131165345;

        public final static int hlig_plugin_camera_title_btn_back = 2131165379;

        public final static int hlig_btn_select_image = 2131165335;

        public final static int hlig_plugin_camera_preview_pressed = 2131165373;

        public final static int hlig_plugin_camera_back_btn = 2131165359;

        public final static int hlig_selector_origin_checked = 2131165386;

        public final static int hlig_plugin_camera_back_btn_pressed = 2131165360;

        public final static int hlig_plugin_camera_album_back = 2131165357;

        public final static int hlig_icon_down_circle = 2131165350;

        public final static int hlig_shape_bg_4c4c4c_2r = 2131165389;

        public final static int hlig_btn_select_image_down = 2131165336;

        public final static int hlig_action_sheet_corners_bg = 2131165326;

        public final static int hlig_ctcamera_close = 2131165338;

        public final static int hlig_shape_ring_ffffff = 2131165393;

        public final static int hlig_plugin_camera_send_unselected = 2131165377;

        public final static int hlig_icon_checked = 2131165348;

        public final static int hlig_plugin_camera_choosed = 2131165365;

        public final static int hlig_ctcamera_light_off = 2131165340;

        public final static int hlig_plugin_camera_send_focused = 2131165375;

        public final static int hlig_shape_border_4686f2 = 2131165391;

        public final static int hlig_icon_add_pic_unfocused = 2131165344;

        public final static int hlig_plugin_camera_title_bar = 2131165378;

        public final static int hlig_shape_bg_4c4c4c_16r = 2131165388;

        public final static int hlig_icon_close = 2131165349;

        public final static int hlig_plugin_camera_cancel = 2131165362;

        public final static int hlig_plugin_camera_choose_back = 2131165364;

        public final static int hlig_plugin_camera_title_btn_preview = 2131165381;

        public final static int hlig_plugin_camera_filenum = 2131165368;

        public final static int hlig_btn_camera_sharp_selector = 2131165329;

        public final static int hlig_plugin_camera_title_btn_cancel = 2131165380;

        public final static int hlig_plugin_camera_pic_choose_selector = 2131165371;

        public final static int hlig_ctcamera_takephoto_normal = 2131165343;

        public final static int hlig_btn_photo_select_nomal = 2131165333;

        public final static int hlig_plugin_camera_cancel_pressed = 2131165363;

        public final static int hlig_icon_album_tip_permission = 2131165346;

        public final static int hlig_icon_check = 2131165347;

        public final static int hlig_icon_origin_uncheck = 2131165353;

        public final static int hlig_plugin_camera_no_pictures = 2131165369;

        public final static int hlig_btn_photo_select_down = 2131165332;

        public final static int hlig_btn_camera_select_nomal = 2131165328;
    }

    public final static class dimen {

        private dimen() {
        }

        public final static int dividing_1 = 2131099785;

        public final static int textsize_19 = 2131099891;

        public final static int dividing_5 = 2131099787;

        public final static int textsize_14 = 2131099886;

        public final static int padding_5 = 2131099870;

        public final static int dividing_0_5 = 2131099784;

        public final static int textsize_10 = 2131099882;

        public final static int textsize_16 = 2131099888;

        public final static int padding_3 = 2131099869;

        public final static int size_100 = 2131099877;

        public final static int dividing_10 = 2131099786;

        public final static int textsize_18 = 2131099890;

        public final static int padding_20 = 2131099868;

        public final static int padding_10 = 2131099865;

        public final static int textsize_12 = 2131099884;

        public final static int hlig_ui_10_dip = 2131099798;

        public final static int textsize_15 = 2131099887;

        public final static int padding_2 = 2131099867;

        public final static int textsize_20 = 2131099892;

        public final static int textsize_13 = 2131099885;

        public final static int textsize_17 = 2131099889;

        public final static int padding_15 = 2131099866;

        public final static int textsize_11 = 2131099883;
    }

    public final static class color {

        private color() {
        }

        public final static int gray_dividing = 2131034188;

        public final static int gray_hobby = 2131034189;

        public final static int hlig_album_select_more_bg_color = 2131034209;

        public final static int gray_bg = 2131034187;

        public final static int gray_9 = 2131034186;

        public final static int hlig_album_select_more_text_color = 2131034210;

        public final static int gray_6 = 2131034185;

        public final static int hlig_mask_view_color = 2131034211;

        public final static int blue_2 = 2131034147;

        public final static int blue_1 = 2131034146;

        public final static int gray_3 = 2131034184;

        public final static int hlig_mine_bg = 2131034212;

        public final static int white = 2131034292;

        public final static int hlig_mine_bg_selected = 2131034213;

        public final static int hlig_plugin_camera_ok_btn_color = 2131034214;
    }

    public final static class attr {

        private attr() {
        }

        public final static int maskImage = 2130903573;

        public final static int rightUpView = 2130903696;

        public final static int tileBackgroundColor = 2130903854;

        public final static int panEnabled = 2130903635;

        public final static int cameraSWRatio = 2130903157;

        public final static int cpv_progressTextColor = 2130903276;

        public final static int contentView = 2130903256;

        public final static int cpv_progressStartArc = 2130903274;

        public final static int cameraAspectRatio = 2130903156;

        public final static int cpv_progressReachColor = 2130903272;

        public final static int cpv_progressNormalSize = 2130903271;

        public final static int cpv_progressTextPrefix = 2130903278;

        public final static int quickScaleEnabled = 2130903682;

        public final static int cpv_outerSize = 2130903269;

        public final static int cpv_outerColor = 2130903268;

        public final static int cpv_progressTextVisible = 2130903282;

        public final static int cpv_progressTextSuffix = 2130903281;

        public final static int cpv_progressNormalColor = 2130903270;

        public final static int cpv_progressTextOffset = 2130903277;

        public final static int centerView = 2130903175;

        public final static int cpv_radius = 2130903283;

        public final static int cpv_reachCapRound = 2130903284;

        public final static int cpv_innerPadding = 2130903266;

        public final static int zoomEnabled = 2130903917;

        public final static int assetName = 2130903094;

        public final static int cpv_innerProgressColor = 2130903267;

        public final static int cpv_progressTextSkewX = 2130903280;

        public final static int cpv_progressReachSize = 2130903273;

        public final static int cpv_progressStyle = 2130903275;

        public final static int src = 2130903743;

        public final static int leftDownView = 2130903551;

        public final static int cpv_innerBackgroundColor = 2130903265;

        public final static int cpv_progressTextSize = 2130903279;
    }

    public final static class anim {

        private anim() {
        }

        public final static int hlig_preview_out_null = 2130772027;

        public final static int hlig_preview_in_bottom = 2130772025;

        public final static int hlig_preview_out_bottom = 2130772026;

        public final static int hlig_rotate_loading = 2130772028;
    }
}
