package com.valteno.android.googlemapslib;

public final class R {
	public static final class drawable {
		public static final int common_full_open_on_phone = 0x7f02006b;
		public static final int common_ic_googleplayservices = 0x7f02006c;
		public static final int common_signin_btn_icon_dark = 0x7f02006d;
		public static final int common_signin_btn_icon_disabled_dark = 0x7f02006e;
		public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02006f;
		public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020070;
		public static final int common_signin_btn_icon_disabled_light = 0x7f020071;
		public static final int common_signin_btn_icon_focus_dark = 0x7f020072;
		public static final int common_signin_btn_icon_focus_light = 0x7f020073;
		public static final int common_signin_btn_icon_light = 0x7f020074;
		public static final int common_signin_btn_icon_normal_dark = 0x7f020075;
		public static final int common_signin_btn_icon_normal_light = 0x7f020076;
		public static final int common_signin_btn_icon_pressed_dark = 0x7f020077;
		public static final int common_signin_btn_icon_pressed_light = 0x7f020078;
		public static final int common_signin_btn_text_dark = 0x7f020079;
		public static final int common_signin_btn_text_disabled_dark = 0x7f02007a;
		public static final int common_signin_btn_text_disabled_focus_dark = 0x7f02007b;
		public static final int common_signin_btn_text_disabled_focus_light = 0x7f02007c;
		public static final int common_signin_btn_text_disabled_light = 0x7f02007d;
		public static final int common_signin_btn_text_focus_dark = 0x7f02007e;
		public static final int common_signin_btn_text_focus_light = 0x7f02007f;
		public static final int common_signin_btn_text_light = 0x7f020080;
		public static final int common_signin_btn_text_normal_dark = 0x7f020081;
		public static final int common_signin_btn_text_normal_light = 0x7f020082;
		public static final int common_signin_btn_text_pressed_dark = 0x7f020083;
		public static final int common_signin_btn_text_pressed_light = 0x7f020084;
		public static final int ic_plusone_medium_off_client = 0x7f0200ac;
		public static final int ic_plusone_small_off_client = 0x7f0200ad;
		public static final int ic_plusone_standard_off_client = 0x7f0200ae;
		public static final int ic_plusone_tall_off_client = 0x7f0200af;
	}
}
