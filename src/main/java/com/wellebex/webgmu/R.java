package com.wellebex.webgmu;

public final class R {
    private R() {
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 2131099726;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int hlwg_custom_header_search = 2131165431;

        public static final int hlwg_loading = 2131165432;

        public static final int hlwg_share = 2131165433;

        public static final int progressbar_bg = 2131165459;

        private drawable() {
        }
    }

    public static final class id {

        public static final int lv_dialog = 2131231123;

        public static final int customSearchLL = 2131230906;

        public static final int searchEditText = 2131231262;

        public static final int searchFrame = 2131231263;

        public static final int searchImageView = 2131231264;

        public static final int searchInitEditText = 2131231265;

        public static final int searchInitImageView = 2131231266;

        public static final int cancelButton = 2131230862;

        private id() {
        }
    }

    public static final class layout {

        public static final int hlwg_search_custom_init_header = 2131427450;

        public static final int hlwg_search_custom_header_clicked = 2131427449;

        public static final int hlwg_custom_dialog = 2131427448;

        private layout() {
        }
    }

    public static final class string {
        public static final int webgmu_app_name = 2131624073;

        public static final int jsapi_app = 2131623984;

        public static final int jsapi_badge = 2131623985;

        public static final int jsapi_base = 2131623986;

        public static final int jsapi_device = 2131623990;

        public static final int jsapi_head = 2131624001;

        public static final int jsapi_native = 2131624004;

        public static final int jsapi_navigate = 2131624015;

        public static final int jsapi_screen = 2131624023;

        public static final int jsapi_slide = 2131624030;

        public static final int jsapi_stream_fetchURL = 2131624034;

        public static final int webgmu_page_close = 2131624074;

        private string() {
        }
    }

    public static final class style {

        public static final int hlwg_CustomDialog = 2131690032;

        private style() {
        }
    }
}
