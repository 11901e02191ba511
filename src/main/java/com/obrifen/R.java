package com.obrifen;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int privacy_bottom_in = 2130772009;
        public static final int privacy_bottom_out = 2130772010;

        private anim() {
        }
    }

    public static final class color {
        public static final int color_0069FF = 2131099690;
        public static final int color_00ffffff = 2131099691;
        public static final int color_333333 = 2131099692;
        public static final int color_eaeaea = 2131099693;
        public static final int color_ffffff = 2131099694;

        private color() {
        }
    }

    public static final class dimen {
        public static final int common_dimen_dp1 = 2131165277;
        public static final int common_dimen_dp13 = 2131165278;
        public static final int common_dimen_dp150 = 2131165279;
        public static final int common_dimen_dp20 = 2131165280;
        public static final int common_dimen_dp35 = 2131165281;
        public static final int common_dimen_dp4 = 2131165282;
        public static final int common_dimen_dp57 = 2131165283;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int background_short = 2131230799;
        public static final int btn_reload = 2131230809;
        public static final int btn_short_dark = 2131230810;
        public static final int btn_short_light = 2131230811;
        public static final int love_guest_return = 2131230995;
        public static final int shape_agree = 2131231009;
        public static final int shape_cancel = 2131231010;
        public static final int shape_ensure_user_pri = 2131231011;
        public static final int shape_user_protocol = 2131231012;
        public static final int sv_bar_privacy = 2131231014;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bcore_webAv_wv = 2131296332;
        public static final int bnt_exit = 2131296336;
        public static final int bnt_read = 2131296337;
        public static final int iv_back = 2131296548;
        public static final int iv_loading = 2131296549;
        public static final int ll_back = 2131296571;
        public static final int ll_content = 2131296572;
        public static final int sv_privacy = 2131296686;
        public static final int vv_loading = 2131296742;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_ensure_user_privacy = 2131492923;
        public static final int dialog_loading = 2131492924;
        public static final int dialog_privacy_sv = 2131492925;
        public static final int onesdk_splashview = 2131492956;
        public static final int onesdk_webview_activity = 2131492957;

        private layout() {
        }
    }

    public static final class string {
        public static final int agree_enter = 2131624028;
        public static final int cancel = 2131624030;
        public static final int certify_btn = 2131624031;
        public static final int certify_id_tip = 2131624032;
        public static final int certify_name_tip = 2131624033;
        public static final int certify_success = 2131624034;
        public static final int certify_tip = 2131624035;
        public static final int certify_title = 2131624036;
        public static final int com_failed_try_again = 2131624037;
        public static final int conf_certify = 2131624069;
        public static final int confirm = 2131624070;
        public static final int exit_certify = 2131624075;
        public static final int login_failed_contact_customer = 2131624110;
        public static final int logout = 2131624111;
        public static final int network_week_try_again = 2131624113;
        public static final int not_agree = 2131624115;
        public static final int pay_failed_not_real_name = 2131624116;
        public static final int quit = 2131624119;
        public static final int reload = 2131624120;
        public static final int sure_logout = 2131624125;
        public static final int sure_quit_game = 2131624126;
        public static final int user_privacy_policy = 2131624128;
        public static final int user_privacy_policy_content = 2131624129;

        private string() {
        }
    }

    public static final class style {
        public static final int privacy_dialog = 2131689833;
        public static final int update_privacy = 2131689836;

        private style() {
        }
    }
}
