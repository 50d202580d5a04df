package com.wellebex.jsnative;

public final class R {
  private R() {
  }

  public static final class anim {
    public static final int hljsn_slide_in_bottom      = 2130772029;
    public static final int hljsn_slide_in_left        = 2130772030;
    public static final int hljsn_slide_in_right       = 2130772031;
    public static final int hljsn_slide_in_top         = 2130772032;
    public static final int hljsn_slide_out_bottom     = 2130772033;
    public static final int hljsn_slide_out_left       = 2130772034;
    public static final int hljsn_slide_out_null       = 2130772035;
    public static final int hljsn_slide_out_right      = 2130772036;
    public static final int hljsn_slide_out_top        = 2130772037;
    public static final int hljsn_tip                  = 2130772038;

    private anim() {
    }
  }

  public static final class attr {
    public static final int hljsn_matProg_barColor         = 2130903419;
    public static final int hljsn_matProg_barSpinCycleTime = 2130903420;
    public static final int hljsn_matProg_barWidth         = 2130903421;
    public static final int hljsn_matProg_circleRadius     = 2130903422;
    public static final int hljsn_matProg_fillRadius       = 2130903423;
    public static final int hljsn_matProg_linearProgress   = 2130903424;
    public static final int hljsn_matProg_progressIndeterminate = 2130903425;
    public static final int hljsn_matProg_rimColor         = 2130903426;
    public static final int hljsn_matProg_rimWidth         = 2130903427;
    public static final int hljsn_matProg_spinSpeed        = 2130903428;

    private attr() {
    }
  }

  public static final class bool {
    public static final int weex_is_right_to_left = 2130968581;

    private bool() {
    }
  }

  public static final class color {
    public static final int bg                              = 2131034145;
    public static final int hljsn_colorPlayerBlackTrans            = 2131034215;
    public static final int hljsn_colorPlayerProgress              = 2131034216;
    public static final int hljsn_colorPlayerProgressBg            = 2131034217;
    public static final int hljsn_colorPlayerProgressSecond        = 2131034218;
    public static final int hljsn_colorPlayerWhite                 = 2131034219;
    public static final int hljsn_controller_bg                    = 2131034220;
    public static final int hljsn_controller_tv_color              = 2131034221;

    private color() {
    }
  }

  public static final class dimen {
    public static final int wheeltextsize = 2131099901;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int dot_focused                     = 2131165297;
    public static final int dot_normal                      = 2131165298;
    public static final int hljsn_custom_header_search             = 2131165395;
    public static final int hljsn_hllpr_icon_full                  = 2131165396;
    public static final int hljsn_hllpr_icon_full_no               = 2131165397;
    public static final int hljsn_hllpr_icon_pause                 = 2131165398;
    public static final int hljsn_hllpr_icon_play                  = 2131165399;
    public static final int hljsn_hllpr_live_gray_dot              = 2131165400;
    public static final int hljsn_hllpr_live_red_dot               = 2131165401;
    public static final int hljsn_hllpr_live_stop                  = 2131165402;
    public static final int hljsn_loading                          = 2131165403;
    public static final int hljsn_mn_player_progress_diy           = 2131165404;
    public static final int hljsn_mn_player_thumb                  = 2131165405;
    public static final int hljsn_pr_icon_back                     = 2131165406;
    public static final int hljsn_progressbar_bg                   = 2131165407;
    public static final int mn_player_center_play                  = 2131165440;
    public static final int test_logo                       = 2131165467;
    public static final int weex_error                      = 2131165470;
    public static final int wheels                          = 2131165471;
    public static final int xui_exit                        = 2131165490;

    private drawable() {
    }
  }

  public static final class id {
    public static final int cancelButton       = 2131230862;
    public static final int container          = 2131230895;
    public static final int customSearchLL     = 2131230906;
    public static final int dot1               = 2131230942;
    public static final int dot2               = 2131230943;
    public static final int dot3               = 2131230944;
    public static final int dots               = 2131230945;
    public static final int hlwg_mp_loading_view        = 2131231042;
    public static final int iv_center_play     = 2131231085;
    public static final int iv_fullscreen      = 2131231086;
    public static final int iv_logo            = 2131231087;
    public static final int iv_play            = 2131231088;
    public static final int iv_player_ctl_bg   = 2131231089;
    public static final int ll_bottom          = 2131231119;
    public static final int mn_player_iv_play_center   = 2131231145;
    public static final int mn_player_progressBar      = 2131231146;
    public static final int mn_player_rl_progress      = 2131231147;
    public static final int mn_rl_bottom_menu          = 2131231148;
    public static final int mn_seekBar         = 2131231149;
    public static final int mn_tv_time         = 2131231150;
    public static final int sb_progress        = 2131231255;
    public static final int searchEditText     = 2131231262;
    public static final int searchFrame        = 2131231263;
    public static final int searchImageView    = 2131231264;
    public static final int searchInitEditText = 2131231265;
    public static final int searchInitImageView = 2131231266;
    public static final int tv_title           = 2131231404;
    public static final int tv_total           = 2131231405;
    public static final int tv_watched         = 2131231406;

    private id() {
    }
  }

  public static final class layout {
    public static final int activity_wxpage                = 2131427359;
    public static final int hljsn_hllpr_control_view       = 2131427425;
    public static final int hljsn_mp_loading_view          = 2131427426;
    public static final int hljsn_player_image_view        = 2131427427;
    public static final int hljsn_player_progress_view     = 2131427428;
    public static final int hljsn_search_custom_header_clicked = 2131427429;
    public static final int hljsn_search_custom_init_header    = 2131427430;
    public static final int view_controller                = 2131427490;

    private layout() {
    }
  }

  public static final class mipmap {
    public static final int bf              = 2131558400;
    public static final int hp              = 2131558401;
    public static final int k_play          = 2131558404;
    public static final int k_stop          = 2131558405;

    private mipmap() {
    }
  }

  public static final class style {
    public static final int ThemeDialog = 2131689869;

    private style() {
    }
  }

  public static final class styleable {
    public static final int HljsnProgressWheel_hljsn_matProg_barColor          = 0;
    public static final int HljsnProgressWheel_hljsn_matProg_barSpinCycleTime  = 1;
    public static final int HljsnProgressWheel_hljsn_matProg_barWidth          = 2;
    public static final int HljsnProgressWheel_hljsn_matProg_circleRadius      = 3;
    public static final int HljsnProgressWheel_hljsn_matProg_fillRadius        = 4;
    public static final int HljsnProgressWheel_hljsn_matProg_linearProgress    = 5;
    public static final int HljsnProgressWheel_hljsn_matProg_progressIndeterminate = 6;
    public static final int HljsnProgressWheel_hljsn_matProg_rimColor          = 7;
    public static final int HljsnProgressWheel_hljsn_matProg_rimWidth          = 8;
    public static final int HljsnProgressWheel_hljsn_matProg_spinSpeed         = 9;
    public static final int[] HljsnProgressWheel = { 2130903419, 2130903420, 2130903421, 2130903422, 2130903423, 2130903424, 2130903425, 2130903426, 2130903427, 2130903428 };

    private styleable() {
    }
  }
}
