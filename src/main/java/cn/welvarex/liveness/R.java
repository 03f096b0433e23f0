package cn.welvarex.liveness;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black;
        public static final int color_orange;
        public static final int gray_background;
        public static final int splite_line;
        public static final int text_black;
        public static final int text_color;
        public static final int text_notice_gray;
        public static final int white;

        private color() {
        }

        static {
            black = 2130968609;
            color_orange = 2130968633;
            gray_background = 2130968656;
            splite_line = 2130968702;
            text_black = 2130968712;
            text_color = 2130968713;
            text_notice_gray = 2130968714;
            white = 2130968735;
        }
    }

    public static final class drawable {
        public static final int ic_disable_sound_ext;
        public static final int ic_enable_sound_ext;
        public static final int ic_launcher_background;
        public static final int icon_request_progress;
        public static final int welvarex_alert_bg;
        public static final int welvarex_alert_btn_left_pressed;
        public static final int welvarex_alert_btn_right_pressed;
        public static final int welvarex_alert_btn_single_pressed;
        public static final int welvarex_alertdialog_left_selector;
        public static final int welvarex_alertdialog_right_selector;
        public static final int welvarex_alertdialog_single_selector;
        public static final int welvarex_dialog_icon_glasses;
        public static final int welvarex_dialog_icon_light;
        public static final int welvarex_dialog_icon_phone;
        public static final int welvarex_dialog_icon_time;
        public static final int welvarex_icon_close;
        public static final int welvarex_icon_return;
        public static final int welvarex_icon_sound_disable;
        public static final int welvarex_icon_sound_enable;
        public static final int welvarex_mask_background;
        public static final int welvarex_shape_dialog_bg;
        public static final int welvarex_trans_bg;

        private drawable() {
        }

        static {
            ic_disable_sound_ext = 2131100127;
            ic_enable_sound_ext = 2131100128;
            ic_launcher_background = 2131100130;
            icon_request_progress = 2131100144;
            welvarex_alert_bg = 2131100162;
            welvarex_alert_btn_left_pressed = 2131100163;
            welvarex_alert_btn_right_pressed = 2131100164;
            welvarex_alert_btn_single_pressed = 2131100165;
            welvarex_alertdialog_left_selector = 2131100166;
            welvarex_alertdialog_right_selector = 2131100167;
            welvarex_alertdialog_single_selector = 2131100168;
            welvarex_dialog_icon_glasses = 2131100172;
            welvarex_dialog_icon_light = 2131100173;
            welvarex_dialog_icon_phone = 2131100174;
            welvarex_dialog_icon_time = 2131100175;
            welvarex_icon_close = 2131100180;
            welvarex_icon_return = 2131100181;
            welvarex_icon_sound_disable = 2131100182;
            welvarex_icon_sound_enable = 2131100183;
            welvarex_mask_background = 2131100185;
            welvarex_shape_dialog_bg = 2131100188;
            welvarex_trans_bg = 2131100189;
        }
    }

    public static final class id {
        public static final int dialog_cancel;
        public static final int dialog_content;
        public static final int dialog_content_split;
        public static final int dialog_ok;
        public static final int dialog_title;
        public static final int lLayout_bg;
        public static final int welvarex_dialog_btn;
        public static final int welvarex_return_btn;
        public static final int liveness_face_round;
        public static final int liveness_root_layout;
        public static final int liveness_sound;
        public static final int liveness_surface_layout;

        private id() {
        }

        static {
            dialog_cancel = 2131165267;
            dialog_content = 2131165268;
            dialog_content_split = 2131165269;
            dialog_ok = 2131165270;
            dialog_title = 2131165271;
            lLayout_bg = 2131165387;
            welvarex_dialog_btn = 2131165397;
            welvarex_return_btn = 2131165398;
            liveness_face_round = 2131165401;
            liveness_root_layout = 2131165402;
            liveness_sound = 2131165403;
            liveness_surface_layout = 2131165404;
        }
    }

    public static final class layout {
        public static final int welvarex_activity_liveness;
        public static final int welvarex_dialog_liveness_detct_fail;

        private layout() {
        }

        static {
            welvarex_activity_liveness = 2131296310;
            welvarex_dialog_liveness_detct_fail = 2131296311;
        }
    }

    public static final class raw {
        public static final int welvarex_notice_blink;
        public static final int welvarex_notice_mouth;
        public static final int welvarex_notice_nod;
        public static final int welvarex_notice_yaw;

        private raw() {
        }

        static {
            welvarex_notice_blink = 2131492865;
            welvarex_notice_mouth = 2131492866;
            welvarex_notice_nod = 2131492867;
            welvarex_notice_yaw = 2131492868;
        }
    }

    public static final class string {
        public static final int dialog_detect_face_lose_tip;
        public static final int dialog_detect_fail;
        public static final int dialog_detect_fail_help_tip;
        public static final int dialog_detect_muli_face_tip;
        public static final int dialog_exit;
        public static final int dialog_light_enough;
        public static final int dialog_title_detect_fail;
        public static final int dialog_title_detect_interrupt;
        public static final int dialog_title_detect_timeout;
        public static final int dialog_try_again;
        public static final int welvarex_cancel_text;
        public static final int welvarex_failure_dialog_glasses_notice;
        public static final int welvarex_failure_dialog_light_notice;
        public static final int welvarex_failure_dialog_phone_notice;
        public static final int welvarex_ok_text;

        private string() {
        }

        static {
            dialog_detect_face_lose_tip = 2131558490;
            dialog_detect_fail = 2131558491;
            dialog_detect_fail_help_tip = 2131558492;
            dialog_detect_muli_face_tip = 2131558493;
            dialog_exit = 2131558494;
            dialog_light_enough = 2131558495;
            dialog_title_detect_fail = 2131558496;
            dialog_title_detect_interrupt = 2131558497;
            dialog_title_detect_timeout = 2131558498;
            dialog_try_again = 2131558499;
            welvarex_cancel_text = 2131558547;
            welvarex_failure_dialog_glasses_notice = 2131558548;
            welvarex_failure_dialog_light_notice = 2131558549;
            welvarex_failure_dialog_phone_notice = 2131558550;
            welvarex_ok_text = 2131558551;
        }
    }

    public static final class style {
        public static final int AlertDialogStyle;

        private style() {
        }

        static {
            AlertDialogStyle = 2131623938;
        }
    }
}
