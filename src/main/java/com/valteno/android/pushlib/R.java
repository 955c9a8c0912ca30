package com.valteno.android.pushlib;

public final class R {
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837611;
        public static final int common_ic_googleplayservices = 2130837612;
        public static final int common_signin_btn_icon_dark = 2130837613;
        public static final int common_signin_btn_icon_disabled_dark = 2130837614;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837615;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837616;
        public static final int common_signin_btn_icon_disabled_light = 2130837617;
        public static final int common_signin_btn_icon_focus_dark = 2130837618;
        public static final int common_signin_btn_icon_focus_light = 2130837619;
        public static final int common_signin_btn_icon_light = 2130837620;
        public static final int common_signin_btn_icon_normal_dark = 2130837621;
        public static final int common_signin_btn_icon_normal_light = 2130837622;
        public static final int common_signin_btn_icon_pressed_dark = 2130837623;
        public static final int common_signin_btn_icon_pressed_light = 2130837624;
        public static final int common_signin_btn_text_dark = 2130837625;
        public static final int common_signin_btn_text_disabled_dark = 2130837626;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837627;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837628;
        public static final int common_signin_btn_text_disabled_light = 2130837629;
        public static final int common_signin_btn_text_focus_dark = 2130837630;
        public static final int common_signin_btn_text_focus_light = 2130837631;
        public static final int common_signin_btn_text_light = 2130837632;
        public static final int common_signin_btn_text_normal_dark = 2130837633;
        public static final int common_signin_btn_text_normal_light = 2130837634;
        public static final int common_signin_btn_text_pressed_dark = 2130837635;
        public static final int common_signin_btn_text_pressed_light = 2130837636;
        public static final int ic_plusone_medium_off_client = 2130837676;
        public static final int ic_plusone_small_off_client = 2130837677;
        public static final int ic_plusone_standard_off_client = 2130837678;
        public static final int ic_plusone_tall_off_client = 2130837679;
    }
}
