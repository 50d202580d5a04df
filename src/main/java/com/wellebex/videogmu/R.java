package com.wellebex.videogmu;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int hlvd_fade_in = 2130772041;
        public static final int hlvd_fade_out = 2130772042;
    }

    public static final class attr {
        private attr() {}

        public static final int hlvd_duration_max = 2130903429;
        public static final int hlvd_iconLeft = 2130903430;
        public static final int hlvd_iconMargin = 2130903431;
        public static final int hlvd_iconRight = 2130903432;
        public static final int hlvd_iconSize = 2130903433;
        public static final int hlvd_iconSrc = 2130903434;
    }

    public static final class drawable {
        private drawable() {}

        public static final int hlvd_bg_video_tag = 2131165415;
        public static final int hlvd_camera;
        static {
            hlvd_camera = 2131165416;
        }
        public static final int hlvd_camera_enhance_black_24dp = 2131165417;
        public static final int hlvd_flash_auto;
        static {
            hlvd_flash_auto = 2131165418;
        }
        public static final int hlvd_flash_off;
        static {
            hlvd_flash_off = 2131165419;
        }
        public static final int hlvd_flash_on;
        static {
            hlvd_flash_on = 2131165420;
        }
        public static final int hlvd_ic_play = 2131165421;
        public static final int hlvd_ic_tag_video = 2131165422;
        public static final int hlvd_icon_checked;
        static {
            hlvd_icon_checked = 2131165423;
        }
        public static final int hlvd_icon_uncheck;
        static {
            hlvd_icon_uncheck = 2131165424;
        }
        public static final int hlvd_more_tip = 2131165425;
        public static final int hlvd_photo = 2131165426;
        public static final int hlvd_progress_custom_bg = 2131165427;
        public static final int hlvd_repeat_black_24dp = 2131165428;
        public static final int hlvd_shape_circle_4686f2;
        static {
            hlvd_shape_circle_4686f2 = 2131165429;
        }
        public static final int hlvd_shape_circle_ffffff;
        static {
            hlvd_shape_circle_ffffff = 2131165430;
        }
    }

    public static final class id {
        private id() {}

        public static final int album_preview_bottom_ll = 2131230801;
        public static final int album_preview_origin_cb_ll = 2131230808;
        public static final int album_select_more;
        static {
            album_select_more = 2131230814;
        }
        public static final int album_select_more_rl;
        static {
            album_select_more_rl = 2131230815;
        }
        public static final int album_select_more_text;
        static {
            album_select_more_text = 2131230816;
        }
        public static final int album_select_more_tip_image = 2131230817;
        public static final int bottom_layout = 2131230846;
        public static final int capture_layout;
        static {
            capture_layout = 2131230865;
        }
        public static final int fouce_view;
        static {
            fouce_view = 2131230991;
        }
        public static final int hlvd_qii_btn_camera;
        static {
            hlvd_qii_btn_camera = 2131231039;
        }
        public static final int hlvd_qii_btn_photos;
        static {
            hlvd_qii_btn_photos = 2131231040;
        }
        public static final int hlvd_qii_btn_photos_mutil;
        static {
            hlvd_qii_btn_photos_mutil = 2131231041;
        }
        public static final int image_flash;
        static {
            image_flash = 2131231057;
        }
        public static final int image_photo;
        static {
            image_photo = 2131231058;
        }
        public static final int image_switch;
        static {
            image_switch = 2131231059;
        }
        public static final int item_thumb_unselected_mask_view;
        static {
            item_thumb_unselected_mask_view = 2131231082;
        }
        public static final int jcameraview;
        static {
            jcameraview = 2131231090;
        }
        public static final int layout_container;
        static {
            layout_container = 2131231098;
        }
        public static final int layout_media_folder;
        static {
            layout_media_folder = 2131231099;
        }
        public static final int media_cancel_iv;
        static {
            media_cancel_iv = 2131231129;
        }
        public static final int media_confirm_bt;
        static {
            media_confirm_bt = 2131231130;
        }
        public static final int media_empty_tv;
        static {
            media_empty_tv = 2131231131;
        }
        public static final int media_folder_list;
        static {
            media_folder_list = 2131231132;
        }
        public static final int media_header_rl;
        static {
            media_header_rl = 2131231133;
        }
        public static final int media_item_view;
        static {
            media_item_view = 2131231134;
        }
        public static final int media_origin_cb;
        static {
            media_origin_cb = 2131231135;
        }
        public static final int media_preview_tv;
        static {
            media_preview_tv = 2131231136;
        }
        public static final int media_rv;
        static {
            media_rv = 2131231137;
        }
        public static final int media_select_folder_bt;
        static {
            media_select_folder_bt = 2131231138;
        }
        public static final int pb_loading = 2131231190;
        public static final int preview_edit = 2131231203;
        public static final int preview_origin_cb;
        static {
            preview_origin_cb = 2131231204;
        }
        public static final int ps_btn_ensure;
        static {
            ps_btn_ensure = 2131231211;
        }
        public static final int ps_chose_list;
        static {
            ps_chose_list = 2131231212;
        }
        public static final int ps_img_back;
        static {
            ps_img_back = 2131231213;
        }
        public static final int ps_img_play;
        static {
            ps_img_play = 2131231214;
        }
        public static final int ps_img_preview;
        static {
            ps_img_preview = 2131231215;
        }
        public static final int ps_img_selected;
        static {
            ps_img_selected = 2131231216;
        }
        public static final int ps_img_thumbnail;
        static {
            ps_img_thumbnail = 2131231217;
        }
        public static final int ps_layout_bottom;
        static {
            ps_layout_bottom = 2131231218;
        }
        public static final int ps_layout_header;
        static {
            ps_layout_header = 2131231219;
        }
        public static final int ps_layout_select;
        static {
            ps_layout_select = 2131231220;
        }
        public static final int ps_layout_video_tag;
        static {
            ps_layout_video_tag = 2131231221;
        }
        public static final int ps_media_image;
        static {
            ps_media_image = 2131231222;
        }
        public static final int ps_media_list;
        static {
            ps_media_list = 2131231223;
        }
        public static final int ps_tv_choose;
        static {
            ps_tv_choose = 2131231224;
        }
        public static final int ps_tv_folder_item_count;
        static {
            ps_tv_folder_item_count = 2131231225;
        }
        public static final int ps_tv_folder_name;
        static {
            ps_tv_folder_name = 2131231226;
        }
        public static final int ps_tv_select;
        static {
            ps_tv_select = 2131231227;
        }
        public static final int ps_tv_title;
        static {
            ps_tv_title = 2131231228;
        }
        public static final int ps_tv_video_duration;
        static {
            ps_tv_video_duration = 2131231229;
        }
        public static final int ps_v_selected;
        static {
            ps_v_selected = 2131231230;
        }
        public static final int video_preview;
        static {
            video_preview = 2131231419;
        }
    }

    public static final class layout {
        private layout() {}

        public static final int hlvd_activity_media_album;
        static {
            hlvd_activity_media_album = 2131427438;
        }
        public static final int hlvd_activity_vedio;
        static {
            hlvd_activity_vedio = 2131427439;
        }
        public static final int hlvd_camera_view;
        static {
            hlvd_camera_view = 2131427440;
        }
        public static final int hlvd_compress_loading;
        static {
            hlvd_compress_loading = 2131427441;
        }
        public static final int hlvd_fragment_preview;
        static {
            hlvd_fragment_preview = 2131427442;
        }
        public static final int hlvd_item_media;
        static {
            hlvd_item_media = 2131427443;
        }
        public static final int hlvd_item_media_folder;
        static {
            hlvd_item_media_folder = 2131427444;
        }
        public static final int hlvd_item_preview;
        static {
            hlvd_item_preview = 2131427445;
        }
        public static final int hlvd_item_thumbnail;
        static {
            hlvd_item_thumbnail = 2131427446;
        }
        public static final int hlvd_layout_media;
        static {
            hlvd_layout_media = 2131427447;
        }
    }

    public static final class string {
        private string() {}

        public static final int jsapi_media = 2131624003;
        public static final int jsapi_video = 2131624041;
        public static final int text_ensure;
        static {
            text_ensure = 2131624061;
        }
        public static final int text_ensure_count;
        static {
            text_ensure_count = 2131624062;
        }
        public static final int text_image_all;
        static {
            text_image_all = 2131624063;
        }
        public static final int text_max_count;
        static {
            text_max_count = 2131624064;
        }
        public static final int text_mutex_info;
        static {
            text_mutex_info = 2131624065;
        }
        public static final int text_preview;
        static {
            text_preview = 2131624066;
        }
        public static final int text_preview_count;
        static {
            text_preview_count = 2131624067;
        }
        public static final int text_preview_title_count;
        static {
            text_preview_title_count = 2131624068;
        }
        public static final int text_type_all;
        static {
            text_type_all = 2131624069;
        }
        public static final int text_video_all;
        static {
            text_video_all = 2131624070;
        }
    }

    public static final class style {
        private style() {}

        public static final int dialog_style = 2131690019;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] JCameraView = { 2130903429, 2130903430, 2130903431, 2130903432, 2130903433, 2130903434 };
        public static final int JCameraView_hlvd_duration_max = 0;
        public static final int JCameraView_hlvd_iconLeft = 1;
        public static final int JCameraView_hlvd_iconMargin = 2;
        public static final int JCameraView_hlvd_iconRight = 3;
        public static final int JCameraView_hlvd_iconSize = 4;
        public static final int JCameraView_hlvd_iconSrc = 5;
    }

    public static final class xml {
        private xml() {}

        public static final int provider_paths = 2131820549;
    }
}
