package com.talrovio.onesdk;

public final class R {
  private R() {}

  public static final class anim {
    public static final int privacy_bottom_in = 0x7f010029;

    public static final int privacy_bottom_out = 0x7f01002a;

    private anim() {}
  }

  public static final class color {
    public static final int color_0069FF = 0x7f06002a;

    public static final int color_00ffffff = 0x7f06002b;

    public static final int color_333333 = 0x7f06002c;

    public static final int color_eaeaea = 0x7f06002d;

    public static final int color_ffffff = 0x7f06002e;

    private color() {}
  }

  public static final class dimen {
    public static final int common_dimen_dp1 = 0x7f07005d;

    public static final int common_dimen_dp13 = 0x7f07005e;

    public static final int common_dimen_dp150 = 0x7f07005f;

    public static final int common_dimen_dp20 = 0x7f070060;

    public static final int common_dimen_dp35 = 0x7f070061;

    public static final int common_dimen_dp4 = 0x7f070062;

    public static final int common_dimen_dp57 = 0x7f070063;

    private dimen() {}
  }

  public static final class drawable {
    public static final int background_short = 0x7f08004f;

    public static final int btn_reload = 0x7f080059;

    public static final int btn_short_dark = 0x7f08005a;

    public static final int btn_short_light = 0x7f08005b;

    public static final int love_guest_return = 0x7f080113;

    public static final int shape_agree = 0x7f080121;

    public static final int shape_cancel = 0x7f080122;

    public static final int shape_ensure_user_pri = 0x7f080123;

    public static final int shape_user_protocol = 0x7f080124;

    public static final int sv_bar_privacy = 0x7f080126;

    private drawable() {}
  }

  public static final class id {
    public static final int bcore_webAv_wv = 0x7f09004c;

    public static final int bnt_exit = 0x7f090050;

    public static final int bnt_read = 0x7f090051;

    public static final int iv_back = 0x7f090124;

    public static final int iv_loading = 0x7f090125;

    public static final int ll_back = 0x7f09013b;

    public static final int ll_content = 0x7f09013c;

    public static final int sv_privacy = 0x7f0901ae;

    public static final int vv_loading = 0x7f0901e6;

    private id() {}
  }

  public static final class layout {
    public static final int dialog_ensure_user_privacy = 0x7f0c003b;

    public static final int dialog_loading = 0x7f0c003c;

    public static final int dialog_privacy_sv = 0x7f0c003d;

    public static final int onesdk_splashview = 0x7f0c005c;

    public static final int onesdk_webview_activity = 0x7f0c005d;

    private layout() {}
  }

  public static final class string {
    public static final int agree_enter = 0x7f0e005c;

    public static final int cancel = 0x7f0e005e;

    public static final int certify_btn = 0x7f0e005f;

    public static final int certify_id_tip = 0x7f0e0060;

    public static final int certify_name_tip = 0x7f0e0061;

    public static final int certify_success = 0x7f0e0062;

    public static final int certify_tip = 0x7f0e0063;

    public static final int certify_title = 0x7f0e0064;

    public static final int com_failed_try_again = 0x7f0e0065;

    public static final int conf_certify = 0x7f0e0085;

    public static final int confirm = 0x7f0e0086;

    public static final int exit_certify = 0x7f0e008b;

    public static final int login_failed_contact_customer = 0x7f0e00ae;

    public static final int logout = 0x7f0e00af;

    public static final int network_week_try_again = 0x7f0e00b1;

    public static final int not_agree = 0x7f0e00b3;

    public static final int pay_failed_not_real_name = 0x7f0e00b4;

    public static final int quit = 0x7f0e00b7;

    public static final int reload = 0x7f0e00b8;

    public static final int sure_logout = 0x7f0e00bd;

    public static final int sure_quit_game = 0x7f0e00be;

    public static final int user_privacy_policy = 0x7f0e00c0;

    public static final int user_privacy_policy_content = 0x7f0e00c1;

    private string() {}
  }

  public static final class style {
    public static final int privacy_dialog = 0x7f0f0169;

    public static final int update_privacy = 0x7f0f016c;

    private style() {}
  }
}
